package com.mivorio.dev518489.app474536;

/**
 * Receives the result of a metadata task on the main thread; MediaMetadata.empty() when nothing
 * could be read.
 */
public interface MetadataListener {
    void onMetadataLoaded(MediaMetadata metadata);
}
