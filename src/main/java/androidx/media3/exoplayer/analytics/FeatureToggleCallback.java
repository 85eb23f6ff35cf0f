/*
 * Combines a mapping function that passes each input to a static converter with a feature callback
 * that sets a static SDK flag when the feature is enabled. The listener event side is empty.
 */
package androidx.media3.exoplayer.analytics;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.ListenerSet;

import com.applovin.impl.a3_2;
import com.applovin.impl.v4_2;
import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;

public final class FeatureToggleCallback implements ListenerSet.Event, Function, FeatureManager.Callback {
    public FeatureToggleCallback(AnalyticsListener.EventTime eventTime, String name, long firstValue, long secondValue) {
    }

    @Override
    public Object apply(Object obj) {
        // The input must be of the type the converter accepts, or the cast throws
        // ClassCastException.
        return a3_2.h((v4_2) obj);
    }

    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            // The flag is only ever set to true here; a disabled result leaves it at whatever
            // value it already had.
            FacebookSdk.q = true;
        } else {
            FacebookSdk sdk = FacebookSdk.a;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
