/*
 * On each buffering update, checks that the owner is non-null and throws NullPointerException if
 * it is null; nothing else is done with the player or the percent.
 */
package app.media.player;

import android.media.MediaPlayer;

import java.util.Objects;

public final class MediaBufferingListener
        implements MediaPlayer.OnBufferingUpdateListener {
    public final MediaPlayerOwner owner;

    public MediaBufferingListener(MediaPlayerOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Objects.requireNonNull(owner);

    }

}
