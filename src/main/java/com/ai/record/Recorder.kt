package com.ai.record

/**
 * Starts and stops a recording; the output path may be passed as null.
 */
interface Recorder {
    fun setOutputPath(path: String?)
    fun startRecording()
    fun stopRecording()
}
