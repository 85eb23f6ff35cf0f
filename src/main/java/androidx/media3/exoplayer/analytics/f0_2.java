/*
 * Implements four callback interfaces on one stateless class: a ListenerSet event that only casts
 * its listener, a FeatureManager callback that fills EventNameCache from fetched app settings, a
 * TextInputLayout length counter and an Adjust tracking-success listener. The last two forward to
 * static methods.
 */
package androidx.media3.exoplayer.analytics;

import android.text.Editable;

import androidx.media3.common.util.ListenerSet;

import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.facebook.FacebookSdk;
import com.facebook.internal.FeatureManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.cydelor.moblie.universal_track.trackchannel.impl.AdjustTrackChannelImpl;

import java.util.HashSet;

import org.json.JSONArray;

import eventcache.EventNameCache;
import guard.ErrorGuard;

public final class f0_2 implements ListenerSet.Event, FeatureManager.Callback, TextInputLayout.LengthCounter, OnEventTrackingSucceededListener {
    public f0_2(AnalyticsListener.EventTime eventTime, androidx.media3.exoplayer.source.MediaLoadData mediaLoadData) {}

    /**
     * Codes other than 1 and 2 return the text "null", e.g. a(3) gives "null".
     */
    public static String a(int type) {
        if (type == 1) return "RUN_AS_NON_EXPEDITED_WORK_REQUEST";
        if (type == 2) return "DROP_WORK_REQUEST";
        return "null";
    }

    /** Loads the event names from the fetched app settings and enables the cache when any exist. */
    @Override
    public void c(boolean enabled) {
        if (enabled) {
            EventNameCache eventNameCache = EventNameCache.INSTANCE;
            // All work is skipped when EventNameCache is disabled, and any throwable that escapes
            // the block goes to ErrorGuard.
            if (!ErrorGuard.isDisabled(EventNameCache.class)) {
                try {
                    // Loading repeats on each enabled callback until EventNameCache.enabled
                    // becomes true, which happens only after a set holding at least one name has
                    // been stored.
                    if (!EventNameCache.enabled) {
                        EventNameCache eventNameCache2 = EventNameCache.INSTANCE;
                        eventNameCache2.getClass();
                        if (!ErrorGuard.isDisabled(eventNameCache2)) {
                            try {
                                // FacebookSdk.b() and false are passed to
                                // FetchedAppSettingsManager.k, and a null result leaves the stored
                                // names untouched.
                                com.facebook.internal.l_2 appSettings = FetchedAppSettingsManager.k(FacebookSdk.b(), false);
                                if (appSettings != null) {
                                    JSONArray eventNames = appSettings.u;
                                    HashSet<String> names;
                                    if (!ErrorGuard.isDisabled(eventNameCache2)) {
                                        try {
                                            try {
                                                // A null result or an Exception from Utility.f
                                                // yields an empty set, so a missing event list is
                                                // stored as empty instead of aborting.
                                                names = Utility.f(eventNames);
                                                if (names == null) {
                                                    names = new HashSet<>();
                                                }
                                            } catch (Exception e) {
                                                names = new HashSet<>();
                                            }
                                        } catch (Throwable e) {
                                            ErrorGuard.handleError(eventNameCache2, e);
                                            // Only a Throwable that is not an Exception reaches
                                            // here; it is reported to ErrorGuard and null is
                                            // stored as the names.
                                            names = null;
                                        }
                                    } else {
                                        // When the cache is disabled at this point, null is stored
                                        // as the names.
                                        names = null;
                                    }
                                    EventNameCache.names = names;
                                }
                            } catch (Throwable e) {
                                ErrorGuard.handleError(eventNameCache2, e);
                            }
                        }
                        // Enabled becomes true only if the stored set has at least one name, e.g.
                        // an empty event list leaves it false, so the next callback tries again.
                        EventNameCache.enabled = !EventNameCache.names.isEmpty();
                    }
                } catch (Throwable e) {
                    ErrorGuard.handleError(EventNameCache.class, e);
                }
            }
        }
    }

    @Override
    public int countLength(Editable editable) {
        // The count is whatever TextInputLayout.b computes for the editable.
        return TextInputLayout.b(editable);
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }

    @Override
    public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccess) {
        // Every success is passed unchanged to the static handler on AdjustTrackChannelImpl.
        AdjustTrackChannelImpl.onEventTrackingSucceeded(eventSuccess);
    }
}
