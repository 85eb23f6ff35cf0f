package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import java.io.IOException;

public final class d0 implements ListenerSet.Event {
    public final androidx.media3.exoplayer.source.MediaLoadData a;

    public d0(
            AnalyticsListener.EventTime eventTime,
            androidx.media3.exoplayer.source.LoadEventInfo loadEventInfo,
            androidx.media3.exoplayer.source.MediaLoadData mediaLoadData,
            IOException e,
            boolean wasCanceled) {
        // Only the media load data is kept; load info, exception and the cancel flag are dropped.
        this.a = mediaLoadData;
    }

    @Override
    public final void invoke(Object listener) {
        androidx.media3.exoplayer.source.MediaLoadData mediaLoadData = this.a;
        ((AnalyticsListener) listener).e(mediaLoadData);
    }
}
