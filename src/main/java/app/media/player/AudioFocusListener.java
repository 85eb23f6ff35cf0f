/*
 * Runs the stored callback only when the reported focus change is AUDIOFOCUS_GAIN; every other
 * change, such as a loss or ducking, does nothing beyond the owner check.
 */
package app.media.player;

import android.media.AudioManager;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

public final class AudioFocusListener
        implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusOwner owner;
    public final Function0 callback;

    public AudioFocusListener(
            AudioFocusOwner owner,
            MediaPlayerOwner.PlaybackResumeAction callback
    ) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onAudioFocusChange(int result) {
        // Throws NullPointerException on each change if the listener was built with a null owner.
        Objects.requireNonNull(owner);

        if (result == AudioManager.AUDIOFOCUS_GAIN) {
            this.callback.invoke();
        }

    }

}
