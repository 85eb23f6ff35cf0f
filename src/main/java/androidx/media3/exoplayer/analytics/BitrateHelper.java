/*
 * Sets the bitrate on a platform media metrics track change event builder, changing that builder
 * in place.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

public final class BitrateHelper {
    public static void applyBitrate(TrackChangeEvent.Builder builder, int bitrate) {
        builder.setBitrate(bitrate);
    }
}
