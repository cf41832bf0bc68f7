package com.mivorio.dev518489.app474536;

/**
 * Why the playlist moves on: the user asked for it, or the player finished the current item.
 * Only an automatic advance honours RepeatMode.ONE_TRACK and stops at the end with RepeatMode.OFF.
 */
enum TrackAdvance {
    MANUAL,
    AUTOMATIC;
}
