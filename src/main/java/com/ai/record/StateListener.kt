package com.ai.record

/**
 * Receives start, stop, pause and resume notifications for a recording.
 */
interface StateListener {
    fun onRecordingStarted()
    fun onRecordingStopped()
    fun onRecordingPaused()
    fun onRecordingResumed()
}
