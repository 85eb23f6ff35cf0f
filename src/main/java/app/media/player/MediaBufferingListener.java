package app.media.player;

import android.media.MediaPlayer;

public final class MediaBufferingListener
        implements MediaPlayer.OnBufferingUpdateListener {
    public final MediaPlayerOwner owner;

    public MediaBufferingListener(MediaPlayerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        MediaPlayerOwner owner = this.owner;
        owner.getClass();

    }

}
