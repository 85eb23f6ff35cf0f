/*
 * Listener event built from an event time and decoder counters; invoking it through a listener set
 * calls nothing on the listener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class ExoPlayerEvent implements ListenerSet.Event {
    public ExoPlayerEvent(AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.DecoderCounters data) {
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
