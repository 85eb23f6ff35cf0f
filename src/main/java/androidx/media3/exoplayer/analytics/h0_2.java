package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class h0_2 implements ListenerSet.Event {
    public final AnalyticsListener.EventTime a;
    public final androidx.media3.exoplayer.source.MediaLoadData b;

    /**
     * Both the event time and the media load data are stored and passed to h.
     */
    public h0_2(AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.source.MediaLoadData mediaLoadData) {
        this.a = eventTime;
        this.b = mediaLoadData;
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).h(this.a, this.b);
    }
}
