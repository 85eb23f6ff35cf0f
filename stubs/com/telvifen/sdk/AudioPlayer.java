// Stand-in for the Live2D renderer's lip-sync audio player (see Live2DView): it reports the sound
// ready, then its end, on the view's next main-loop turns; stop ends it with no end event.
package com.telvifen.sdk;

import android.view.View;

public class AudioPlayer {
    public interface OnPlaybackListener {
        void onPlayBackReady(AudioPlayer player);

        void onPlaybackEnd(AudioPlayer player);
    }

    public final String path;
    private final OnPlaybackListener listener;
    private boolean playing;

    public AudioPlayer(String path, OnPlaybackListener listener) {
        this.path = path;
        this.listener = listener;
    }

    void play(View view) {
        playing = true;
        view.post(() -> {
            if (playing) {
                listener.onPlayBackReady(this);
                view.post(() -> {
                    if (playing) {
                        playing = false;
                        listener.onPlaybackEnd(this);
                    }
                });
            }
        });
    }

    void stop() {
        playing = false;
    }
}
