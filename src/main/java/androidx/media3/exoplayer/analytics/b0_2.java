/*
 * Carries a DecoderCounters value into a ListenerSet event and hands it to each AnalyticsListener
 * through f.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class b0_2 implements ListenerSet.Event {
    public final androidx.media3.exoplayer.DecoderCounters a;

    /**
     * Only the counters are kept; the event time is dropped.
     */
    public b0_2(AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters holder) {
        this.a = holder;
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).f(this.a);
    }
}
