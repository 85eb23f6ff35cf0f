/*
 * Wraps a Flutter MethodChannel.Result so that only the first success or error reaches Flutter.
 * The replied flag makes every later call return without effect.
 */
package flutter.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ResultWrapper(call: MethodCall, result: MethodChannel.Result) {
    var replied: Boolean = false
    val call: MethodCall
    val result: MethodChannel.Result

    init {
        this.call = call
        this.result = result
    }

    fun success(result: Any?) {
        if (replied) {
            return
        }
        replied = true
        // Posting to the main looper lets callers reply from any thread, since Flutter expects
        // results on the platform thread.
        mainHandler.post { this.result.success(result) }
    }

    fun error(code: String, errorMessage: String?, errorDetails: Any?) {
        if (replied) {
            return
        }
        replied = true
        mainHandler.post { result.error(code, errorMessage, errorDetails) }
    }

    companion object {
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())
    }
}
