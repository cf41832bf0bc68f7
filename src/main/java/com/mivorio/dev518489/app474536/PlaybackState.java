/*
 * Playback states; StreamCheckListener sets Stopped after resetting the media controller.
 */
package com.mivorio.dev518489.app474536;

enum PlaybackState {
    Stopped,
    Preparing,
    Playing,
    Paused;
}
