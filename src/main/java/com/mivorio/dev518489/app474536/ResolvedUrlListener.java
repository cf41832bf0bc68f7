/*
 * Handles a resolved media result for AudioService. A usable URL updates the current item if it
 * changed and schedules the next query, so querying repeats while results keep coming. Otherwise
 * the service loads the fallback source.
 */
package com.mivorio.dev518489.app474536;

final class ResolvedUrlListener implements MediaListener {
    final AudioService service;

    ResolvedUrlListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onMediaResolved(MediaResult result) {
        // Runs before any check, so the service learns the query finished even when the result is
        // unusable.
        this.service.onQueryFinished();
        // MediaResult.empty() is compared by identity, as a sentinel value.
        if (result != null && result != MediaResult.empty()) {
            String mediaUrl = result.getUrl();
            if (mediaUrl != null && !"".equals(mediaUrl)) {
                // The item, notification and listeners are touched only when the URL differs from
                // the current one.
                if (this.service.currentItem == null || !mediaUrl.equals(this.service.currentItem.getUrl())) {
                    AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.url = mediaUrl;
                    this.service.currentItem = builder.build();
                    this.service.updateNotification(this.service.buildNotification());
                    this.service.notifyItemChanged();
                }
                // The delay is chosen by connectivity and passed with the current item's location
                // to the next scheduled query.
                long delay = ConnectionUtil.isConnected(this.service)
                        ? AudioService.QUERY_DELAY_CONNECTED : AudioService.QUERY_DELAY_DEFAULT;
                this.service.scheduleQuery(this.service.currentItem.getLocation(), delay);
                return;
            }
        }
        // No usable result: fall back to the configured source.
        if (this.service.fallbackSource != null) {
            // No follow-up query is scheduled on this path.
            this.service.loadAudio(this.service.fallbackSource.getUrl());
        }
    }
}
