/*
 * Thin wrappers over android.util.Log that log only while ShineKit.options.logEnable is true and
 * otherwise return at once.
 */
package com.cydelor.network.shine.utils

import android.util.Log
import com.cydelor.network.shine.ShineKit

object ShineLog {
    /**
     * The default tag is read from ShineKit.options on every call, so a changed logTag applies to
     * later messages.
     */
    fun d(tag: String = ShineKit.options.logTag, msg: Any) {
        // When logging is off, msg.toString() is never called.
        if (!ShineKit.options.logEnable) return
        Log.d(tag, msg.toString())
    }

    fun e(tag: String = ShineKit.options.logTag, msg: Any) {
        if (!ShineKit.options.logEnable) return
        Log.e(tag, msg.toString())
    }

    fun i(tag: String = ShineKit.options.logTag, msg: Any) {
        if (!ShineKit.options.logEnable) return
        Log.i(tag, msg.toString())
    }

    fun v(tag: String = ShineKit.options.logTag, msg: Any) {
        if (!ShineKit.options.logEnable) return
        Log.v(tag, msg.toString())
    }

    fun w(tag: String = ShineKit.options.logTag, msg: Any) {
        if (!ShineKit.options.logEnable) return
        Log.w(tag, msg.toString())
    }


}
