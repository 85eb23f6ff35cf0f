/*
 * Filters messages by comparing enum order with the configured level before writing them to
 * logcat.
 */
package com.android.library.common.billinglib

import android.util.Log

/** Prints to logcat under "[IAP]" the messages at or above its level (INFO by default). */
class Logger : ILogger {
    private var logLevel = LogLevel.INFO

    override fun debug(message: String) {
        // With the default INFO, INFO <= DEBUG is false, so debug messages are dropped until
        // setLogLevel lowers the level.
        if (logLevel <= LogLevel.DEBUG) Log.d(TAG, message)
    }

    override fun info(message: String) {
        if (logLevel <= LogLevel.INFO) Log.i(TAG, message)
    }

    fun error(message: String) {
        if (logLevel <= LogLevel.ERROR) Log.e(TAG, message)
    }

    override fun setLogLevel(logLevel: LogLevel) {
        this.logLevel = logLevel
    }

    private companion object {
        const val TAG = "[IAP]"
    }
}
