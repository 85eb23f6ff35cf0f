/*
 * Two fields serve two roles. As an IterationFinishedEvent it reports a player and its events to
 * each AnalyticsListener through i. As an SDK initialization listener it forwards the
 * configuration to AppLovinMAX.b.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

import com.applovin.applovin_max.AppLovinMAX;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import io.flutter.plugin.common.MethodChannel;

public final class j_2 implements ListenerSet.IterationFinishedEvent, AppLovinSdk.SdkInitializationListener {
    public final Object a;
    public final Object b;

    /**
     * Field a is read as u0_2 or AppLovinMAX, and b as Player or MethodChannel.Result, so the
     * caller must pass the pair that matches the role used.
     */
    public j_2(Object plugin, Object result) {
        this.a = plugin;
        this.b = result;
    }

    @Override
    public final void a(Object listener, androidx.media3.common.j_2 events) {
        u0_2 playerObj = (u0_2) this.a;
        Player player = (Player) this.b;
        ((AnalyticsListener) listener).i(player, new AnalyticsListener.b_2(events, playerObj.e));
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        AppLovinMAX.b((AppLovinMAX) this.a, (MethodChannel.Result) this.b, configuration);
    }
}
