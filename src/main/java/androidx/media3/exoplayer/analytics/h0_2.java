package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class h0_2 implements ListenerSet.Event {
    public final AnalyticsListener.a_2 a;
    public final androidx.media3.exoplayer.source.u_2 b;

    /**
     * Both the event time and the media period id are stored and passed to h.
     */
    public h0_2(AnalyticsListener.a_2 eventTime, androidx.media3.exoplayer.source.u_2 mediaPeriodId) {
        this.a = eventTime;
        this.b = mediaPeriodId;
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).h(this.a, this.b);
    }
}
