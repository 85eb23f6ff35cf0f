/*
 * The hypothesis is appended to a copy of the segment list, so the list itself is untouched. For
 * example, segments [hello] with partial "wor" give "hello wor", and the next final result
 * replaces it.
 */
package com.ai.plugin

import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs
import com.microsoft.cognitiveservices.speech.util.EventHandler

/** A hypothesis of the segment being spoken: resultText is the recognized segments plus it. */
class RecognizingListener(private val plugin: SpeechRecognitionPlugin) : EventHandler<SpeechRecognitionEventArgs> {
    override fun onEvent(sender: Any?, e: SpeechRecognitionEventArgs) {
        val partial = e.result.text
        if (!partial.isNullOrEmpty()) {
            plugin.resultText = (plugin.resultSegments + partial).joinToString(" ")
        }
    }
}
