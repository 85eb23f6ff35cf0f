package com.android.library.common.billinglib

/**
 * Filtered logging.
 */
interface ILogger {
    /**
     * Logs `message` at the [LogLevel.DEBUG] level.
     */
    fun debug(message: String)

    /**
     * Logs `message` at the [LogLevel.INFO] level.
     */
    fun info(message: String)

    /**
     * Sets the minimum level at or above which the logger will print messages.
     */
    fun setLogLevel(logLevel: LogLevel)
}
