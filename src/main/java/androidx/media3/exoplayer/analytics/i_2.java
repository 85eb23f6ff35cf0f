/*
 * Combines a ListenerSet event that only casts its listener, a Consumer that calls release on the
 * b field of each SampleQueue.b_2 it receives, and a helper that stamps a Bundle with a time
 * value.
 */
package androidx.media3.exoplayer.analytics;

import android.os.Bundle;

import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.source.SampleQueue;

import com.google.android.gms.ads.internal.zzv;

public final class i_2 implements ListenerSet.Event, Consumer {
    public i_2(AnalyticsListener.EventTime eventTime,
                                          androidx.media3.exoplayer.source.LoadEventInfo loadEventInfo,
                                          androidx.media3.exoplayer.source.MediaLoadData mediaLoadData) {
    }

    public static void a(Bundle bundle, String key) {
        // The value is zzv.zzD().currentTimeMillis(), and putLong replaces any entry already
        // stored under key.
        bundle.putLong(key, zzv.zzD().currentTimeMillis());
    }

    @Override
    public void accept(Object obj) {
        ((SampleQueue.b_2) obj).b.release();
    }

    @Override
    public void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        analyticsListener.getClass();
    }
}
