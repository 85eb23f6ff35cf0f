/*
 * Captures an event time, a window index and a position, then passes them to an analytics listener
 * when a listener set invokes the event.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class IndexedTimeEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final int windowIndex;
    public final long positionMs;

    public IndexedTimeEvent(AnalyticsListener.EventTime time, int index, long position, long extraValue) {
        eventTime = time;
        windowIndex = index;
        positionMs = position;
    }

    @Override
    public final void invoke(Object obj) {
        // The listener receives the three values exactly as they were captured at construction.
        long position = positionMs;
        ((AnalyticsListener) obj).k(eventTime, windowIndex, position);
    }
}
