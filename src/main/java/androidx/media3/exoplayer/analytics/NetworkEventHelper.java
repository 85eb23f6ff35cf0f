/*
 * Creates a fresh platform network event builder on each call, and queues a surface transaction so
 * that it is applied with the attached view's next draw rather than at once.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.NetworkEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public final class NetworkEventHelper {
    public static NetworkEvent.Builder createNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static void applyTransaction(AttachedSurfaceControl view, SurfaceControl.Transaction transaction) {
        view.applyTransactionOnDraw(transaction);
    }
}
