/*
 * Declaration order sets the comparison that Logger uses, and NONE, being last, silences every
 * message.
 */
package com.android.library.common.billinglib

/** Logger levels, lowest first. */
enum class LogLevel {
    DEBUG, INFO, ERROR, NONE
}
