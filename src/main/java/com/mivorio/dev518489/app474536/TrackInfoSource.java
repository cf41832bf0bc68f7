package com.mivorio.dev518489.app474536;

/**
 * Receives the result of a track check on the main thread: the track's URL and the URL of its
 * title, each null when unknown.
 */
interface TrackInfoSource {
    void onTrackChanged(String newTrackUrl, String titleUrl);
}
