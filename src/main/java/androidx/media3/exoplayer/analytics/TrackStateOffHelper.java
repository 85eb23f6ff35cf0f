/*
 * Marks a TrackChangeEvent builder's track as off in place. TrackStateOnHelper is its counterpart,
 * and the last of the two called on a builder decides the state.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting track state.
 */
public final class TrackStateOffHelper {
    /**
     * Always sets the state to off, whatever the builder held before.
     */
    public static void applyTrackStateOff(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }
}
