/*
 * Runs one of four actions chosen by kind on the first and second values. Kind 0 forwards a
 * nullable exception to a video renderer listener. Kind 1 passes an ad display listener and a
 * string to l2_2.F. Kind 2 adds an app event to the state kept for its access-token key, then
 * either flushes at once or schedules one delayed flush. Any other kind runs a task's b, records
 * the task in the executor's f, and then runs the executor's e.
 */
package androidx.media3.exoplayer.video

import com.applovin.impl.l2_2
import com.applovin.sdk.AppLovinAdDisplayListener
import com.facebook.appevents.d0
import com.facebook.appevents.w_2
import guard.ErrorGuard
import java.util.concurrent.TimeUnit

class n_2(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (first as VideoRendererEventListener.a_2).b.n(second as Exception?)
            }
            1 -> {
                l2_2.F(first as AppLovinAdDisplayListener, second as String?)
            }
            2 -> {
                val accessTokenAppId = first as com.facebook.appevents.a_2
                val appEvent = second as com.facebook.appevents.d_2
                // While ErrorGuard blocks k_2, the event is dropped without being stored.
                if (!ErrorGuard.isBlocked(com.facebook.appevents.k_2::class.java)) {
                    try {
                        val collection = com.facebook.appevents.k_2.c
                        // The lookup and the add happen under the collection's lock, so concurrent
                        // adds cannot interleave. An event whose key has no state is discarded.
                        synchronized(collection) {
                            val state: d0? = collection.c(accessTokenAppId)
                            if (state != null) {
                                state.a(appEvent)
                            }
                        }
                        // An immediate flush happens only when o_2.a_2.d() is not 2 and c.b() is
                        // greater than k_2.b.
                        if (com.facebook.appevents.o_2.a_2.d() != 2
                            && com.facebook.appevents.k_2.c.b() > com.facebook.appevents.k_2.b
                        ) {
                            com.facebook.appevents.k_2.d(w_2.EVENT_THRESHOLD)
                        } else if (com.facebook.appevents.k_2.e == null) {
                            com.facebook.appevents.k_2.e = com.facebook.appevents.k_2.d.schedule(
                                com.facebook.appevents.k_2.f,
                                15L, TimeUnit.SECONDS
                            )
                        }
                    } catch (e: Throwable) {
                        // Any throwable goes to ErrorGuard.handle instead of escaping the
                        // runnable.
                        ErrorGuard.handle(com.facebook.appevents.k_2::class.java, e)
                    }
                }
            }
            else -> {
                val executor = first as com.tekartik.sqflite.g_2
                val task = second as com.tekartik.sqflite.f_2
                // The order is fixed: task.b runs first, f is set to the task, and only then does
                // e run.
                task.b.run()
                executor.f = task
                executor.e.run()
            }
        }
    }
}
