/*
 * A ListenerSet event for a load that stores none of its three arguments; invoking it only casts
 * the listener to AnalyticsListener and calls getClass, so the listener receives none of the
 * event's data.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class j0_2 implements ListenerSet.Event {
    public j0_2(AnalyticsListener.EventTime eventTime,
                                               androidx.media3.exoplayer.source.LoadEventInfo loadEventInfo,
                                               androidx.media3.exoplayer.source.MediaLoadData mediaLoadData) {
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }
}
