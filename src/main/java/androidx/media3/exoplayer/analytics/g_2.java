/*
 * A ListenerSet event that keeps neither argument; invoking it only casts the listener to
 * AnalyticsListener and calls getClass.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class g_2 implements ListenerSet.Event {
    public g_2(AnalyticsListener.EventTime eventTime, androidx.media3.common.u_2 trackFormat) {
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }
}
