/*
 * Holds two untyped values and serves two callbacks: as a listener event it hands the second value
 * to the analytics listener, and as a consent update failure listener it forwards both values with
 * the form error to a static handler.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentFailureListener implements ListenerSet.Event, ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final Object target;
    public final Object data;

    @Override
    public void invoke(Object obj) {
        notifyListener(obj);

    }

    /**
     * The data field must hold the value type the listener expects, or the cast throws
     * ClassCastException before anything is delivered.
     */
    private void notifyListener(Object obj) {
        ((AnalyticsListener) obj).a((androidx.media3.common.v_2) data);
        int i = ((androidx.media3.common.v_2) data).a;
    }

    public ConsentFailureListener(Object obj, Object obj2) {
        target = obj;
        data = obj2;
    }

    @Override // com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener
    public void onConsentInfoUpdateFailure(FormError formError) {
        // Here target and data are cast to different types than in notifyListener, so the values
        // given at construction decide which of the two roles an instance can fill.
        com.applovin.impl.privacy.cmp.a_2.f((com.applovin.impl.privacy.cmp.a_2) target,
                (com.applovin.impl.privacy.cmp.a_2.a_3) data, formError);
    }
}
