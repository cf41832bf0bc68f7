package com.mivorio.dev518489.app474536;

/**
 * Stored by name() in the radio screen's preferences.
 */
enum PlaylistMode {
    SEQUENTIAL,
    SHUFFLE;
}
