/*
 * Creates a fresh TrackChangeEvent builder on every call, which the helpers in this package that
 * take such a builder can then fill in.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for creating track change builder.
 */
public final class TrackChangeBuilderFactory {
    /**
     * The type is passed straight to the platform builder constructor.
     */
    public static TrackChangeEvent.Builder createTrackChangeBuilder(int type) {
        return new TrackChangeEvent.Builder(type);
    }
}
