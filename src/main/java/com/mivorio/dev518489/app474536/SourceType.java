package com.mivorio.dev518489.app474536;

/**
 * Where an AudioItem's url points: a web file (URI), a file in the playlist's asset folder
 * (ASSET), a live ICY stream (STREAM) or a .pls/.m3u playlist naming a live stream (PLAYLIST).
 * The Radio101266_track_types array names these constants.
 */
enum SourceType {
    URI,
    ASSET,
    STREAM,
    PLAYLIST;

    final boolean isLiveStream() {
        return this == STREAM || this == PLAYLIST;
    }
}
