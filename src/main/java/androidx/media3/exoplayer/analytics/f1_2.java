package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting video frame rate.
 */
public final class f1_2 {
    /**
     * Passes the frame rate unchanged to the track change builder.
     */
    public static void a(TrackChangeEvent.Builder builder, float frameRate) {
        builder.setVideoFrameRate(frameRate);
    }
}
