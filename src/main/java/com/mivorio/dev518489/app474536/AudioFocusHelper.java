package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and releases audio focus for STREAM_MUSIC and maps focus changes onto two callbacks.
 */
public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    FocusCallback callback;

    public AudioFocusHelper(Context ctx, FocusCallback cb) {
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        callback = cb;
    }

    /**
     * duration is one of the AUDIOFOCUS_GAIN constants. Returns true only when focus is granted.
     */
    public final boolean requestFocus(int duration) {
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, duration)) {
            return true;
        }
        return false;
    }

    public final boolean abandonFocus() {
        // Must be called on the same instance that requested focus, because this object is the
        // registered listener.
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this)) {
            return true;
        }
        return false;
    }


    @Override
    public final void onAudioFocusChange(int focusChange) {
        // With no callback, every focus change is ignored. Codes not listed below are ignored as
        // well.
        if (callback != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // focus regained
                    callback.onFocusGained();
                    break;
                // Permanent and transient loss report the same value; only the duck case passes
                // true.
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time
                    callback.onFocusLost(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop
                    // playback
                    callback.onFocusLost(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    callback.onFocusLost(true);
                    break;
            }
        }
    }
}
