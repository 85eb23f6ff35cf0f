/*
 * Bundles a ListenerSet event that only casts its listener, a Function that forwards to
 * AppLovinNativeAdImpl.u, and two static helpers: one maps a code to a long, and one builds an IlO
 * with a name.
 */
package androidx.media3.exoplayer.analytics;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.ListenerSet;

import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.v4_2;
import com.bytedance.sdk.openadsdk.cl.MY.IlO;

/**
 * Helper class for converting codes to long values.
 */
public final class h_2 implements ListenerSet.Event, Function {
    public h_2(AnalyticsListener.EventTime eventTime, Exception e) {}

    @Override
    public Object apply(Object obj) {
        return AppLovinNativeAdImpl.u((v4_2) obj);
    }

    /**
     * Maps 1 to 5 onto 0 to 4, e.g. a(3) returns 2; any other code reaches throw null, which
     * throws a NullPointerException.
     */
    public static long a(int code) {
        if (code == 1) return 0L;
        if (code == 2) return 1L;
        if (code == 3) return 2L;
        if (code == 4) return 3L;
        if (code == 5) return 4L;
        throw null;
    }

    public static IlO b(String name) {
        IlO ilO = new IlO();
        ilO.MY(name);
        return ilO;
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).getClass();
    }
}
