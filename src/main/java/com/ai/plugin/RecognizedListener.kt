/*
 * Only results with reason RecognizedSpeech and non-empty text count, so no-match and empty
 * results leave the plugin's text unchanged. Segments are joined with single spaces: "hello" and
 * then "world" give "hello world".
 */
package com.ai.plugin

import com.microsoft.cognitiveservices.speech.ResultReason
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.util.EventHandler

/** A segment's final text: it joins resultSegments, and resultText is all the segments. */
class RecognizedListener(private val plugin: SpeechRecognitionPlugin) : EventHandler<SpeechRecognitionEventArgs> {
    override fun onEvent(sender: Any?, e: SpeechRecognitionEventArgs) {
        val text = e.result.text
        if (e.result.reason == ResultReason.RecognizedSpeech && !text.isNullOrEmpty()) {
            plugin.resultSegments.add(text)
            plugin.resultText = plugin.resultSegments.joinToString(" ")
        }
    }
}
