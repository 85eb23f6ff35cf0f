package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

/**
 * Helper class for setting player name.
 */
public final class e2_2 {
    /**
     * The player name is a fixed string, the same for every builder.
     */
    public static PlaybackMetrics.Builder a(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }
}
