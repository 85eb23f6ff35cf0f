/*
 * Wrappers over android.util.Log for each log level; each method passes the tag and message to the
 * matching Log call only while isDebug is true.
 */
package com.cydelor.moblie.universal_track

import android.util.Log

object UTLog {

  /**
   * False by default, so nothing is logged until a caller sets this to true.
   */
  var isDebug = false


  fun i(tag: String?, msg: String) {
    if (isDebug) {
      Log.i(tag, msg)
    }
  }

  fun d(tag: String?, msg: String) {
    if (isDebug) {
      Log.d(tag, msg)
    }
  }

  fun e(tag: String?, msg: String) {
    if (isDebug) {
      Log.e(tag, msg)
    }
  }

  fun w(tag: String?, msg: String) {
    if (isDebug) {
      Log.w(tag, msg)
    }
  }

  fun v(tag: String?, msg: String) {
    if (isDebug) {
      Log.v(tag, msg)
    }
  }
}
