/*
 * Listener event built from an event time and a data value; dispatching it leaves the listener
 * untouched.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class FormatEvent implements ListenerSet.Event {
    public FormatEvent(AnalyticsListener.EventTime eventTime, androidx.media3.common.p_2 data) {
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
