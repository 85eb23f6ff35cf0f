package com.ai.record

/**
 * Receives prepared, start, error and stop notifications for a recording.
 */
interface StateListener {
    fun onRecordingStarted()
    fun onRecordingPrepared()
    fun onRecordingError()
    fun onRecordingStopped()
}
