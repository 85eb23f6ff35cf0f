/*
 * A ListenerSet event that stores the given list in a but, when invoked, only casts the listener
 * to AnalyticsListener and never passes the list.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import java.util.List;

public final class k_2 implements ListenerSet.Event {
    public final List a;

    /**
     * The list reference is kept as given, so later changes by the caller show through a.
     */
    public k_2(AnalyticsListener.EventTime eventTime, List items) {
        this.a = items;
    }

    @Override
    public final void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
