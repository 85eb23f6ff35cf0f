/*
 * Sets the language on a TrackChangeEvent builder in place; no value comes back, so the caller
 * builds from the same builder.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting language.
 */
public final class LanguageHelper {
    /**
     * Passes the language unchanged to the track change builder.
     */
    public static void applyLanguage(TrackChangeEvent.Builder builder, String language) {
        builder.setLanguage(language);
    }
}
