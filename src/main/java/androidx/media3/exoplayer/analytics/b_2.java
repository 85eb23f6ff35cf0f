/*
 * Joins a ListenerSet event that only casts its listener with a helper that builds a string map of
 * two entries.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import java.util.HashMap;

public final class b_2 implements ListenerSet.Event {
    public b_2(AnalyticsListener.EventTime eventTime, Exception e) {}

    /**
     * If key1 equals key2, the second put overwrites the first, so the map holds one entry with
     * value2.
     */
    public static HashMap a(String key1, String value1, String key2, String value2) {
        HashMap<String, String> params = new HashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return params;
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
