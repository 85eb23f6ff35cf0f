/*
 * Takes on three unrelated callback roles plus two static helpers: a ListenerSet event that only
 * casts its listener, a FeatureManager callback that turns on DeprecatedEventFilter, and a
 * window-insets listener that returns what ConsentLayerDialog.a gives. No fields are kept, so
 * every instance behaves the same.
 */
package androidx.media3.exoplayer.analytics;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.common.util.ListenerSet;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.facebook.internal.FeatureManager;

import net.norrorel.cm_sdk_android_v3.ConsentLayerDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import app.events.filter.DeprecatedEventFilter;
import guard.ErrorGuard;

/**
 * Helper class for window insets and JSON operations.
 */
public final class e0_2 implements ListenerSet.Event, FeatureManager.Callback, OnApplyWindowInsetsListener {
    public e0_2(AnalyticsListener.EventTime eventTime, Exception e) {}

    /**
     * Appends the long in decimal form, e.g. a("id", 42) returns "id42".
     */
    public static String a(String str1, long str2) {
        return new StringBuilder(str1).append(str2).toString();
    }

    /**
     * A new empty JSONArray is built as the third argument on every call, so no array is shared
     * between calls.
     */
    public static JSONArray b(JSONObject jsonObject, String key) {
        return JsonUtils.getJSONArray(jsonObject, key, new JSONArray());
    }

    /** Enables the deprecated event filter and loads its events once the feature is available. */
    @Override
    public void c(boolean enabled) {
        if (enabled) {
            DeprecatedEventFilter deprecatedEventFilter = DeprecatedEventFilter.INSTANCE;
            // The work is skipped when ErrorGuard has disabled DeprecatedEventFilter, and any
            // throwable from enabling or loading goes to ErrorGuard instead of propagating.
            if (!ErrorGuard.isDisabled(DeprecatedEventFilter.class)) {
                try {
                    // The enabled flag is set before loading and is not reset if
                    // loadDeprecatedEvents throws.
                    DeprecatedEventFilter.enabled = true;
                    DeprecatedEventFilter.INSTANCE.loadDeprecatedEvents();
                } catch (Throwable e) {
                    ErrorGuard.handleError(DeprecatedEventFilter.class, e);
                }
            }
        }
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The insets are not changed here; the result is whatever ConsentLayerDialog.a returns for
        // this view and these insets.
        return ConsentLayerDialog.a(view, insets);
    }
}
