/*
 * startRecognition hands the plugin the channel's result to answer itself, while stopRecognition
 * waits for the plugin's callback and answers through sendResult. A missing token or savePath
 * becomes an empty string, a missing language stays null, and any other method name gets
 * notImplemented.
 */
package com.ai.plugin

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Serves "com.chat/stt": startRecognition(token, savePath, language) and stopRecognition. */
class SttMethodHandler(private val plugin: SpeechRecognitionPlugin) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startRecognition" -> plugin.startRecognition(
                call.argument<String>("token") ?: "", call.argument<String>("savePath") ?: "",
                call.argument<String>("language"), result
            )
            "stopRecognition" -> plugin.stopRecognition { isSuccess, resultText, error ->
                SpeechRecognitionPlugin.sendResult(result, resultText, error, isSuccess)
            }
            else -> result.notImplemented()
        }
    }
}
