package com.cydelor.network.shine.utils

import android.util.Log
import com.cydelor.network.shine.ShineKit

object ShineLog {
    /**
     * The tag default reads ShineKit.options on each call, so a changed logTag applies to later
     * lines.
     */
    fun d(tag: String = ShineKit.options.logTag, log: Any) {
        // When logging is off, log.toString() is never called.
        if (!ShineKit.options.logEnable) return
        Log.d(tag, log.toString())
    }

    fun e(tag: String = ShineKit.options.logTag, log: Any) {
        if (!ShineKit.options.logEnable) return
        Log.e(tag, log.toString())
    }

    fun i(tag: String = ShineKit.options.logTag, log: Any) {
        if (!ShineKit.options.logEnable) return
        Log.i(tag, log.toString())
    }

    fun v(tag: String = ShineKit.options.logTag, log: Any) {
        if (!ShineKit.options.logEnable) return
        Log.v(tag, log.toString())
    }

    fun w(tag: String = ShineKit.options.logTag, log: Any) {
        if (!ShineKit.options.logEnable) return
        Log.w(tag, log.toString())
    }


}
