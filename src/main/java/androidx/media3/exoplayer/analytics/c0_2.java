/*
 * Combines a ListenerSet event that only casts its listener, two small static helpers and a
 * FeatureManager callback that switches on EventGate.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import com.facebook.internal.FeatureManager;

import eventgate.EventGate;
import guard.ErrorGuard;

public final class c0_2 implements ListenerSet.Event, FeatureManager.Callback {
    public c0_2(AnalyticsListener.EventTime eventTime, int first, int second) {}

    /**
     * Rescales the difference, e.g. a(5, 3, 2, 1) gives (5 - 3) * 2 + 1 = 5.
     */
    public static float a(float val1, float val2, float scale, float offset) {
        return (val1 - val2) * scale + offset;
    }

    /**
     * Any code other than 1 or 2 yields the literal text "null", not a null reference.
     */
    public static String b(int type) {
        if (type == 1) return "EXPONENTIAL";
        if (type == 2) return "LINEAR";
        return "null";
    }

    /** Enables the event gate and loads its events once the feature is available. */
    @Override
    public void c(boolean enabled) {
        if (enabled) {
            EventGate eventGate = EventGate.INSTANCE;
            // Nothing runs when ErrorGuard reports EventGate as disabled, and a failure from the
            // flag or the load goes to ErrorGuard rather than being thrown.
            if (!ErrorGuard.isDisabled(EventGate.class)) {
                try {
                    // The flag is set before loading, so it stays true even if loadGatedEvents
                    // throws.
                    EventGate.enabled = true;
                    EventGate.INSTANCE.loadGatedEvents();
                } catch (Throwable e) {
                    ErrorGuard.handleError(EventGate.class, e);
                }
            }
        }
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
