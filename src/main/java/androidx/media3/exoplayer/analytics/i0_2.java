/*
 * Handles a Flutter channel message by calling initialize on the stored video player API and
 * replying with the outcome; its ListenerSet event side only casts the listener.
 */
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.util.ListenerSet;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.videoplayer.Messages;

import java.util.ArrayList;

/**
 * Event for initializing video player.
 */
public final class i0_2 implements ListenerSet.Event,
                                                 BasicMessageChannel.MessageHandler {
    public final Object a;

    public i0_2(Object videoPlayerApi) {
        this.a = videoPlayerApi;
    }

    @Override
    public final void b(Object message, io.flutter.plugin.common.a_2 reply) {
        Messages.AndroidVideoPlayerApi videoPlayerApi = (Messages.AndroidVideoPlayerApi) this.a;
        // On success the reply is a list of one element holding null; on any Throwable it is the
        // list that Messages.a builds from the exception, so a reply is sent on both paths.
        ArrayList<Object> wrapped = new ArrayList<>();
        try {
            videoPlayerApi.initialize();
            wrapped.add(0, null);
        } catch (Throwable exception) {
            wrapped = Messages.a(exception);
        }
        reply.a(wrapped);
    }

    @Override
    public final void invoke(Object obj) {
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        analyticsListener.getClass();
    }
}
