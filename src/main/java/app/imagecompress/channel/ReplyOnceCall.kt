/*
 * Base for channel calls that must answer Flutter once: later reply calls are ignored, and the
 * answer is delivered on the main thread.
 */
package app.imagecompress.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.io.Serializable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 只能回复一次结果
 */
abstract class ReplyOnceCall(result: MethodChannel.Result?) {
    companion object {
        val mainHandler = Handler(Looper.getMainLooper())
        const val THREAD_COUNT = 8
        val executor: ExecutorService = Executors.newFixedThreadPool(THREAD_COUNT)
    }

    var result: MethodChannel.Result? = result
    var replied = false

    fun reply(value: Serializable?) {
        if (replied) {
            return
        }
        replied = true
        val r = result
        // Dropping the reference lets the Result be released once the posted success has run.
        result = null
        mainHandler.post { r!!.success(value) }
    }
}
