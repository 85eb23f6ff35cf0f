/*
 * Connects a Flutter method channel to continuous speech recognition with the Azure Speech SDK.
 * onAttachedToEngine creates the channel and a recorder controller, then hands incoming calls to a
 * handler that is given this plugin. startRecognition builds a recognizer whose audio input is the
 * same push stream that is installed as the recorder, starts recognition on an IO coroutine, and
 * replies on the main thread. stopRecognition stops the recorder, then stops and closes the
 * recognizer, and passes resultText to a callback. The recognizing flag, recognizer and collected
 * text are shared across these calls.
 */
package com.ai.plugin

import android.util.Log
import audio.PushAudioStream
import audio.RecorderController
import com.microsoft.cognitiveservices.speech.SpeechConfig
import com.microsoft.cognitiveservices.speech.SpeechRecognizer
import com.microsoft.cognitiveservices.speech.audio.AudioConfig
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeechRecognitionPlugin(flutterEngine: FlutterEngine): FlutterPlugin {
    var channel: MethodChannel? = null
    var audioSession: RecorderController? = null
    var speechConfig: SpeechConfig? = null
    var recognizer: SpeechRecognizer? = null
    /**
     * Becomes true only after continuous recognition has started, and false once a stop finishes
     * or finds no recognizer.
     */
    var recognizing: Boolean = false
    /**
     * Unknown codes fall back to en-US. For example, "it" gives en-US.
     */
    val languageCodes = mapOf(
        "en" to "en-US",
        "de" to "de-DE",
        "fr" to "fr-FR",
        "ja" to "ja-JP",
        "pt" to "pt-PT",
        "es" to "es-ES",
        "zh" to "zh-CN",
    )
    /**
     * Both are cleared at each start, and stopRecognition reports resultText.
     */
    val resultSegments = arrayListOf<String>()
    var resultText = ""

    fun startRecognition(pToken: String,pSavePath: String, pLanguage: String?, result: MethodChannel.Result) {
        // An active session is stopped first, and the restart runs in the stop callback whatever
        // the stop outcome was, so only the restarted call answers the Dart result.
        if (recognizing) {
            stopRecognition{isSuccess: Boolean, resultText: String, error: String ->
                startRecognition(pToken,pSavePath, pLanguage, result)
            }
            return
        }
        val config = try {
            // Any exception here is printed and turned into null, which is then reported as a
            // failed result.
            SpeechConfig.fromAuthorizationToken(pToken,"eastus").apply {
                // A null language uses the device locale. For example, a fr_FR locale gives "fr",
                // which maps to fr-FR.
                val languageCode = pLanguage ?: Locale.getDefault().language
                this.speechRecognitionLanguage = languageCodes[languageCode] ?: "en-US"
            }
        } catch (e: Exception) {
            println(e.message)
            null
        }

        if (config == null) {
            sendResult(result, "", "initSpeechRecognition failed", false)
            return
        }
        speechConfig = config
        try {
            resultText = ""
            resultSegments.clear()

            // One stream is both the recognizer's audio input and the session's recorder, so
            // recorded audio reaches the recognizer.
            val pushAudioStream = PushAudioStream()
            val audioConfig = AudioConfig.fromStreamInput(pushAudioStream)
            val reco = SpeechRecognizer(config,audioConfig)
            reco.recognizing.addEventListener(RecognizingListener(this))
            reco.recognized.addEventListener(RecognizedListener(this))

            Log.i("STTPluginAndroid","startSpeechRecognition ----1")

            audioSession?.apply {
                this.recorder = pushAudioStream
                this.recorder.listener = this.listener
                // The save path is kept in tag so that stopRecognition can read it back as the
                // audio path.
                this.tag = pSavePath
                pushAudioStream.start(pSavePath)
            }

            Log.i("STTPluginAndroid","startSpeechRecognition ----2")

            // The recognizer is stored before starting completes, so a later stop can reach it.
            recognizer = reco
            // get() blocks until the start future completes, so it runs on IO, and the reply is
            // then sent on Main.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    reco.startContinuousRecognitionAsync().get()
                }
                withContext(Dispatchers.Main) {
                    recognizing = true
                    Log.e("STTPluginAndroid","startSpeechRecognition success(true)")
                    sendResult(result,"","",true)
                    Log.i("STTPluginAndroid","startSpeechRecognition ----3")
                }
            }
        } catch (e: Exception) {
            Log.e("STTPluginAndroid", "startSpeechRecognition error:" + e.message)
            sendResult(result, "", e.message.toString(), false)
        }
    }

    /**
     * The callback gets success, text and error. When nothing is running, it gets false with "reco
     * is not start".
     */
    fun stopRecognition(callback:(Boolean, String, String) -> Unit) {
        if (recognizing) {
            var audioPath = ""
            audioSession?.apply {
                // The recorder is stopped before the recognizer, so no more audio is pushed during
                // shutdown.
                this.recorder.stopRecording()
                audioPath = this.tag ?: ""
            }
            val stopRecognition = recognizer
            if (stopRecognition != null) {
                GlobalScope.launch {
                    withContext(Dispatchers.IO) {
                        stopRecognition.stopContinuousRecognitionAsync().get()
                        // close runs only after the stop future has completed.
                        stopRecognition.close()
                    }
                    withContext(Dispatchers.Main) {
                        Log.e("STTPluginAndroid","Continuous recognition stopped. resultText:${resultText}, $audioPath")
                        recognizing = false
                        // Success means some text was collected. An empty resultText gives false
                        // with an empty error.
                        val isSuccess = resultText.isNotEmpty()
                        callback(isSuccess, resultText, "")
                    }
                }
            }else {
                recognizing = false
                callback(false, "", "reco is null")
            }
        }else {
            callback(false, "", "reco is not start")
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {

    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // This channel name must match the one used on the Dart side.
        channel = MethodChannel(binding.binaryMessenger, "com.chat/stt")
        audioSession = RecorderController(binding.applicationContext)
        channel?.setMethodCallHandler(SttMethodHandler(this))
    }

    companion object {

        @JvmStatic
        fun sendResult(result: MethodChannel.Result, resultText: String, error: String, isSuccess: Boolean) {
            val map = mapOf<String, Any>("isSuccess" to isSuccess,"error" to error,"resultText" to resultText)
            result.success(map)
        }
    }
}
