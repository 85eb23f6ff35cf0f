/*
 * Sets the player name on a PlaybackMetrics builder and returns what the platform setter returns,
 * so further setters can be chained.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

/**
 * Helper class for setting player name.
 */
public final class PlayerNameHelper {
    /**
     * The player name is a fixed string, the same for every builder.
     */
    public static PlaybackMetrics.Builder applyPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }
}
