/*
 * Keeps the discontinuity reason and, when invoked, reports it to each AnalyticsListener through
 * onPositionDiscontinuity.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

public final class d_2 implements ListenerSet.Event {
    public final int a;

    /**
     * Both position infos and the event time are dropped, so listeners receive only the reason
     * code.
     */
    public d_2(int reason, Player.PositionInfo oldPosition,
                                      Player.PositionInfo newPosition, AnalyticsListener.EventTime eventTime) {
        this.a = reason;
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        analyticsListener.getClass();
        analyticsListener.onPositionDiscontinuity(this.a);
    }
}
