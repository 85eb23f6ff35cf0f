/*
 * Keeps the playback exception given at construction and reports it to an analytics listener each
 * time a listener set invokes the event.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.ExoPlaybackException;

public final class PlaybackErrorEvent implements ListenerSet.Event {
    public final PlaybackException error;

    public PlaybackErrorEvent(AnalyticsListener.EventTime eventTime, ExoPlaybackException exoPlaybackException) {
        error = exoPlaybackException;
    }

    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).d(error);
    }
}
