package com.mivorio.dev518489.app474536;

/**
 * Hands a live stream's metadata to the radio screen's info dialog; empty metadata means the
 * station is offline.
 */
final class RemoteMetadataCallback implements MetadataListener {
    final Radio101266 activity;
    final AudioItem item;

    RemoteMetadataCallback(Radio101266 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MediaMetadata metadata) {
        LocalMetadataCallback.show(activity, item, metadata, R.string.shoutcast_stream_offline);
    }
}
