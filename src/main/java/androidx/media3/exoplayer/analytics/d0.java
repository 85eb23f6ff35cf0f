package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import java.io.IOException;

public final class d0 implements ListenerSet.Event {
    public final androidx.media3.exoplayer.source.u_2 a;

    public d0(
            AnalyticsListener.a_2 eventTime,
            androidx.media3.exoplayer.source.s_2 loadEventInfo,
            androidx.media3.exoplayer.source.u_2 mediaPeriodId,
            IOException e,
            boolean wasCanceled) {
        // Only the media period id is kept; load info, exception and the cancel flag are dropped.
        this.a = mediaPeriodId;
    }

    @Override
    public final void invoke(Object listener) {
        androidx.media3.exoplayer.source.u_2 mediaPeriodId = this.a;
        ((AnalyticsListener) listener).e(mediaPeriodId);
    }
}
