/*
 * Keeps three objects for a consent-info success callback that passes them to a static method; its
 * ListenerSet event side only casts the listener.
 */
package androidx.media3.exoplayer.analytics;

import android.app.Activity;

import androidx.media3.common.util.ListenerSet;

import com.google.android.ump.ConsentInformation;

public final class k0_2 implements ListenerSet.Event, ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final Object a;
    public final Object b;
    public final Object c;

    public k0_2(Object cmpManager, Object activity, Object callback) {
        this.a = cmpManager;
        this.b = activity;
        this.c = callback;
    }

    @Override
    public final void invoke(Object listener) {
        AnalyticsListener analyticsListener = (AnalyticsListener) listener;
        analyticsListener.getClass();
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // The stored objects are cast to the a_2 manager, an Activity and the a_2.a_3 callback
        // type, so a mismatched constructor argument fails here with ClassCastException.
        com.applovin.impl.privacy.cmp.a_2 cmpManager = (com.applovin.impl.privacy.cmp.a_2) this.a;
        com.applovin.impl.privacy.cmp.a_2.d(cmpManager, (Activity) this.b, (com.applovin.impl.privacy.cmp.a_2.a_3) this.c);
    }
}
