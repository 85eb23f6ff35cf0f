/*
 * Sets the media duration, in milliseconds, on a platform playback metrics builder, changing that
 * builder in place.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackMetrics;

public final class MediaDurationHelper {
    public static void applyMediaDuration(PlaybackMetrics.Builder builder, long mediaDurationMillis) {
        builder.setMediaDurationMillis(mediaDurationMillis);
    }
}
