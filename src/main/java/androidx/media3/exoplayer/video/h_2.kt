/*
 * Runs one of three actions chosen by kind on the first and second values. Kind 0 reports a
 * dropped frame to a video sink listener. Kind 1 fires a progress callback. Any other kind runs an
 * operation against a database object and keeps its current transaction id in field l, with
 * counter k handing out ids.
 */
package androidx.media3.exoplayer.video

import com.facebook.GraphRequestBatch
import com.tekartik.sqflite.operation.Operation

class h_2(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (second as VideoSink.Listener).onFrameDropped()
            }
            1 -> {
                ((first as GraphRequestBatch.Callback) as GraphRequestBatch.OnProgressCallback).b()
            }
            else -> {
                val database = first as com.tekartik.sqflite.e_2
                val operation = second as Operation
                val inTransaction = operation.c()
                // This is true only when c() returns exactly true and b() is also true; a null c()
                // never starts a transaction here.
                val beginsTransaction = inTransaction == true && operation.b()
                // A new transaction takes the next id.
                if (beginsTransaction) {
                    database.l = ++database.k
                }
                // When g rejects the operation, an id just handed out is cleared again while k
                // stays advanced. For example, k at 3 becomes 4, l returns to null, and the next
                // new transaction gets 5.
                if (!database.g(operation)) {
                    if (beginsTransaction) {
                        database.l = null
                    }
                } else if (beginsTransaction) {
                    val map = HashMap<String, Any?>()
                    map["transactionId"] = database.l
                    operation.f(map)
                } else {
                    // Only an explicit false clears l; a null c() leaves the current id in place.
                    if (inTransaction == false) {
                        database.l = null
                    }
                    operation.f(null)
                }
            }
        }
    }
}
