/*
 * Listener event built from an int, a long time and an event time; invoking it calls nothing on
 * the listener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class ParameterizedEvent implements ListenerSet.Event {
    public ParameterizedEvent(int value, long time, AnalyticsListener.EventTime eventTime) {
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
