/*
 * Sets the video frame rate on a TrackChangeEvent builder in place; the float is passed as given,
 * with no rounding or range check.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting video frame rate.
 */
public final class VideoFrameRateHelper {
    /**
     * Passes the frame rate unchanged to the track change builder.
     */
    public static void applyVideoFrameRate(TrackChangeEvent.Builder builder, float frameRate) {
        builder.setVideoFrameRate(frameRate);
    }
}
