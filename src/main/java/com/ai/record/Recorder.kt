package com.ai.record

/**
 * Starts and stops a recording; the output path may be passed as null. The listener hears its
 * states.
 */
interface Recorder {
    var listener: StateListener?
    fun setOutputPath(path: String?)
    fun startRecording()
    fun stopRecording()
}
