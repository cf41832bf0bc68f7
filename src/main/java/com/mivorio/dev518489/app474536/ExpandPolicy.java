package com.mivorio.dev518489.app474536;

/**
 * How a playlist gets its tracks: AUTOMATIC playlists are rebuilt from the bundled track arrays.
 */
enum ExpandPolicy {
    AUTOMATIC;
}
