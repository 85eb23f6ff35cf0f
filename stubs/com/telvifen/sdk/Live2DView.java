// Stand-in for the Live2D (Cubism) renderer's view: its native library, OpenGL and the model files
// can't be had here. It keeps what it was told and raises the events the plugin listens for: a
// motion's end, and a sound's ready and end.
package com.telvifen.sdk;

import android.content.Context;
import android.view.View;

public class Live2DView extends View {
    public String modelDirectory;
    public String modelFile;
    public String background;
    public String motion;
    public String expression;
    public String lastTouch;
    public AudioPlayer player;
    public boolean created;
    public boolean paused = true;
    private OnLive2DEventListener listener;

    public Live2DView(Context context) {
        super(context);
    }

    public void onCreate() {
        created = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        created = false;
        stopSoundWithLipSync();
    }

    public void setOnLive2DEventListener(OnLive2DEventListener listener) {
        this.listener = listener;
    }

    public void touchEvent(String eventName, float x, float y) {
        lastTouch = eventName + " " + x + "," + y;
    }

    public void loadModel(String directory, String fileName) {
        modelDirectory = directory;
        modelFile = fileName;
    }

    public void setBackground(String path) {
        background = path;
    }

    /** The motion plays through at once: its end is reported on the next main-loop turn. */
    public void playMotion(final String group, final int index, final int priority) {
        motion = group + "_" + index;
        post(() -> {
            if (motion != null && listener != null) {
                listener.onMotionFinished(group, index, priority);
            }
            motion = null;
        });
    }

    public void stopPlayMotion() {
        motion = null;
    }

    public void playExpression(String name) {
        expression = name;
    }

    public void playSoundWithLipSync(String path, AudioPlayer.OnPlaybackListener playbackListener) {
        stopSoundWithLipSync();
        player = new AudioPlayer(path, playbackListener);
        player.play(this);
    }

    public void stopSoundWithLipSync() {
        if (player != null) {
            player.stop();
            player = null;
        }
    }
}
