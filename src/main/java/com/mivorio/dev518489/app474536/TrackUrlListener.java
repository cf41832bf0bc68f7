/*
 * Reacts to track changes for AudioService. A usable track URL, or failing that a usable title
 * URL, updates the current item when it differs. It then schedules the next track-info check while
 * the retry count is under its limit, and always loads the track metadata last.
 */
package com.mivorio.dev518489.app474536;

final class TrackUrlListener implements TrackInfoSource {
    final AudioService service;

    TrackUrlListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onTrackChanged(String newTrackUrl, String titleUrl) {
        // 10000 ms is the floor. For example, a track delay of 5000 ms leaves 10000 ms, while
        // 15000 ms replaces it.
        long delay = 10000L;
        boolean connected = ConnectionUtil.isConnected(this.service);
        long trackDelay;
        if (connected) {
            trackDelay = AudioService.TRACK_DELAY_CONNECTED;
        } else {
            trackDelay = AudioService.TRACK_DELAY_DEFAULT;
        }
        // Never check more often than every ten seconds.
        if (trackDelay >= 10000L) {
            delay = trackDelay;
        }
        // A URL is usable only if it is non-null, non-empty and not "unspecified" in any letter
        // case.
        if (newTrackUrl != null && !"".equals(newTrackUrl) && !"unspecified".equalsIgnoreCase(newTrackUrl)) {
            if (this.service.currentItem == null || !newTrackUrl.equals(this.service.currentItem.getUrl())) {
                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.url = newTrackUrl;
                this.service.currentItem = builder.build();
                this.service.updateNotification(this.service.buildNotification());
                this.service.notifyItemChanged();
            }
            AudioService.resetRetryCount(this.service);
        } else {
            if (titleUrl != null && !"".equals(titleUrl) && !"unspecified".equalsIgnoreCase(titleUrl)
                    && (this.service.currentItem == null || !titleUrl.equals(this.service.currentItem.getUrl()))) {
                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.url = titleUrl;
                this.service.currentItem = builder.build();
                this.service.updateNotification(this.service.buildNotification());
                this.service.notifyItemChanged();
            }
            // Each call without a usable track URL adds one retry, even when the title URL updated
            // the item.
            this.service.retryCount++;
            if (connected) {
                delay = AudioService.RETRY_DELAY_CONNECTED;
            } else {
                delay = AudioService.RETRY_DELAY_DEFAULT;
            }
            // Retry at least once a minute.
            if (delay > 60000L) {
                // For example, a retry delay of 90000 ms is cut to 60000 ms.
                delay = 60000L;
            }
        }
        // Called whether or not a new check is scheduled below.
        this.service.stopTrackInfoTask();
        int maxRetries;
        if (connected) {
            maxRetries = AudioService.MAX_RETRIES_CONNECTED;
        } else {
            maxRetries = AudioService.MAX_RETRIES_DEFAULT;
        }
        // With a limit of 3 and a count starting at 0, the third miss in a row raises the count to
        // 3, and no further check is scheduled.
        if (this.service.retryCount < maxRetries) {
            this.service.scheduleTrackInfo(this.service.currentItem.getLocation(), delay);
        }
        // Runs on every call, after the scheduling decision.
        AudioService.loadTrackMetadata(this.service);
    }
}
