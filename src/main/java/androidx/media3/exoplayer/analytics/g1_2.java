package androidx.media3.exoplayer.analytics;

import android.media.metrics.TrackChangeEvent;

/**
 * Helper class for setting track state.
 */
public final class g1_2 {
    /**
     * Always sets the state to off, whatever the builder held before.
     */
    public static void a(TrackChangeEvent.Builder builder) {
        builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF);
    }
}
