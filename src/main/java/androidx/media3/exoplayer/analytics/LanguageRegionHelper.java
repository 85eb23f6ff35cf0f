/*
 * Sets the language region on a TrackChangeEvent builder in place; the caller's builder is changed
 * and nothing is returned.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting language region.
 */
public final class LanguageRegionHelper {
    /**
     * Passes the region unchanged to the track change builder.
     */
    public static void applyLanguageRegion(TrackChangeEvent.Builder builder, String region) {
        builder.setLanguageRegion(region);
    }
}
