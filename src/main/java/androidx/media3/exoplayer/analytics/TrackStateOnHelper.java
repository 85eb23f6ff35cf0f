/*
 * Marks a TrackChangeEvent builder's track as on in place; if TrackStateOffHelper runs on the same
 * builder afterwards, off wins.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting track state on.
 */
public final class TrackStateOnHelper {
    /**
     * Always sets the state to on, whatever the builder held before.
     */
    public static void applyTrackStateOn(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON);
    }
}
