/*
 * Receives audio focus changes from AudioFocusHelper; canDuck is true when playback may continue
 * at lower volume.
 */
package com.mivorio.dev518489.app474536;

public interface FocusCallback {
    public abstract void onFocusGained();

    public abstract void onFocusLost(boolean canDuck);
}
