/*
 * Listener event built from an event time and an audio track configuration; dispatching it through
 * a listener set calls nothing on the listener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.audio.AudioSink;

public final class AudioSinkEvent implements ListenerSet.Event {
    public AudioSinkEvent(AnalyticsListener.EventTime eventTime, AudioSink.AudioTrackConfig config) {
    }

    @Override
    public final void invoke(Object obj) {
        // Nothing is delivered to the listener.
    }
}
