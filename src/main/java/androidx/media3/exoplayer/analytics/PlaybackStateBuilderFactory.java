/*
 * Returns a new, empty platform playback state event builder on every call, so callers never share
 * a builder.
 */
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackStateEvent;

public final class PlaybackStateBuilderFactory {
    public static PlaybackStateEvent.Builder createPlaybackStateBuilder() {
        return new PlaybackStateEvent.Builder();
    }
}
