package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class j0_2 implements ListenerSet.Event {
    /**
     * All constructor arguments are discarded; invoke only checks the listener's type.
     */
    public j0_2(AnalyticsListener.a_2 eventTime,
                                               androidx.media3.exoplayer.source.s_2 loadEventInfo,
                                               androidx.media3.exoplayer.source.u_2 mediaLoadData) {
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).getClass();
    }
}
