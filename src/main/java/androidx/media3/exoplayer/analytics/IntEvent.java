/*
 * Listener event created from an event time and an int; invoking it calls nothing on the listener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class IntEvent implements ListenerSet.Event {
    public IntEvent(AnalyticsListener.EventTime eventTime, int value) {
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
