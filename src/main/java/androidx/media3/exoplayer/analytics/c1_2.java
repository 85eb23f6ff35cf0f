package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting audio sample rate.
 */
public final class c1_2 {
    /**
     * Passes the sample rate unchanged to the track change builder.
     */
    public static void a(TrackChangeEvent.Builder builder, int sampleRate) {
        builder.setAudioSampleRate(sampleRate);
    }
}
