/*
 * Sets the stream source on a PlaybackMetrics builder in place; the int is not checked here, so
 * its meaning comes from the caller.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

/**
 * Helper class for setting stream source metrics.
 */
public final class StreamSourceHelper {
    /**
     * Passes the source value unchanged to the platform playback metrics builder.
     */
    public static void applyStreamSource(PlaybackMetrics.Builder builder, int source) {
        builder.setStreamSource(source);
    }
}
