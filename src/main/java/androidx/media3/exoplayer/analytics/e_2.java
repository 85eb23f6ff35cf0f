/*
 * Holds a ListenerSet event that only casts its listener, plus a static check that compares a name
 * against a value reached through two calls on an lEW object.
 */
package androidx.media3.exoplayer.analytics;

import android.text.TextUtils;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import com.bytedance.sdk.component.adexpress.dynamic.tV.lEW;

/**
 * Helper class for name matching.
 */
public final class e_2 implements ListenerSet.Event {
    public e_2(AnalyticsListener.EventTime eventTime, Player.Commands commands) {}

    public static boolean a(lEW player, String name) {
        // TextUtils.equals treats two nulls as equal, so a null name matches a null result.
        return TextUtils.equals(player.NV().MY(), name);
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
