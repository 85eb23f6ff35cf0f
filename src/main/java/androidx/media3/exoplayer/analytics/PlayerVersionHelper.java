/*
 * Sets the player version on a PlaybackMetrics builder and returns the setter's result, so the
 * call can sit inside a chain of setters.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

/**
 * Helper class for setting player version.
 */
public final class PlayerVersionHelper {
    public static PlaybackMetrics.Builder applyPlayerVersion(PlaybackMetrics.Builder builder) {
        // The version is a fixed string, not read from any runtime value.
        return builder.setPlayerVersion("1.5.1");
    }
}
