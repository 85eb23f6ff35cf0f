/*
 * Listener event that keeps the object passed at construction in a public field; invoking it calls
 * nothing on the listener, so the value is reachable only through that field.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

public final class StoredValueEvent implements ListenerSet.Event {
    public final Object value;

    public StoredValueEvent(AnalyticsListener.EventTime eventTime, Object obj, long time) {
        value = obj;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
