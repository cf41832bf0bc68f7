/*
 * Applies loaded metadata to AudioService. Non-empty metadata replaces the current item's URL,
 * then refreshes the notification and notifies listeners. The now-playing text is sent after that.
 */
package com.mivorio.dev518489.app474536;

final class TrackInfoListener implements MetadataListener {
    final AudioService service;

    TrackInfoListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMetadataLoaded(MediaMetadata metadata) {
        // Only non-empty metadata replaces the URL. The sendNowPlayingText call below runs in every case.
        if (!(metadata == null || metadata == MediaMetadata.empty())) {
            // A new AudioItem is built from a copy rather than changing the current item in place.
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.url = metadata.getUrl();
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.buildNotification());
            this.service.notifyItemChanged();
        }
        this.service.sendNowPlayingText();
    }
}
