/*
 * A ListenerSet event for a device-info change that drops both constructor arguments and, when
 * invoked, only casts the listener to AnalyticsListener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.DeviceInfo;
import androidx.media3.common.util.ListenerSet;

public final class f_2 implements ListenerSet.Event {
    public f_2(AnalyticsListener.EventTime eventTime, DeviceInfo deviceInfo) {
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        analyticsListener.getClass();
    }
}
