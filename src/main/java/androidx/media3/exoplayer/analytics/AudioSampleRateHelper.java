/*
 * Sets the sample rate on a TrackChangeEvent builder in place; nothing is returned, so the caller
 * keeps using its own builder.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting audio sample rate.
 */
public final class AudioSampleRateHelper {
    /**
     * Passes the sample rate unchanged to the track change builder.
     */
    public static void applyAudioSampleRate(TrackChangeEvent.Builder builder, int sampleRate) {
        builder.setAudioSampleRate(sampleRate);
    }
}
