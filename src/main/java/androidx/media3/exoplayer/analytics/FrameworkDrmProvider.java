/*
 * Provides media DRM instances by trying to build a framework-backed DRM for the requested scheme
 * UUID; when that throws, it logs and returns a substitute instance. It also holds a pixel scaling
 * helper and a helper that appends text and logs the buffer through an adapter.
 */
package androidx.media3.exoplayer.analytics;

import android.media.UnsupportedSchemeException;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Log;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.UnsupportedDrmException;

import com.applovin.mediation.adapters.ByteDanceMediationAdapter;

import java.util.UUID;

public final class FrameworkDrmProvider implements ListenerSet.Event, ExoMediaDrm.Provider {
    @Override // androidx.media3.exoplayer.drm.ExoMediaDrm.Provider
    public ExoMediaDrm acquireExoMediaDrm(UUID uuid) {
        try {
            // Both inner catches wrap the failure in UnsupportedDrmException so the outer handler
            // deals with one type; the UnsupportedSchemeException clause has to come before the
            // general Exception one.
            try {
                return new FrameworkMediaDrm(uuid);
            } catch (UnsupportedSchemeException e) {
                throw new UnsupportedDrmException(e);
            } catch (Exception e2) {
                throw new UnsupportedDrmException(e2);
            }
        } catch (UnsupportedDrmException drmException) {
            // Any Exception from construction ends here, so the caller gets a non-null fallback
            // rather than an exception.
            Log.c("FrameworkMediaDrm", "Failed to instantiate a FrameworkMediaDrm for uuid: " + uuid + ".");
            return new androidx.media3.exoplayer.drm.j_2();
        }
    }

    public FrameworkDrmProvider(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig config) {
    }

    public static int toScaledPixels(float f) {
        // Scales f using the context taken from the shared controller instance.
        return com.mbridge.msdk.foundation.tools.t0_2.a(com.mbridge.msdk.foundation.controller.c_2.m().d(), f);
    }

    public static void appendAndLog(StringBuilder sb, String str, ByteDanceMediationAdapter instance) {
        sb.append(str);
        // The whole builder is logged, not only str, so anything already in sb is logged again on
        // each call.
        instance.log(sb.toString());
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
