/*
 * Forwards cache status changes to the service reached through a loader receiver: it broadcasts
 * the change first, then passes it to the service's listener when one is set.
 */
package com.mivorio.dev518489.app474536;

final class ReceiverCacheListener implements CacheListener {
    final AudioCacheService.AudioCacheLoaderReceiver receiver;

    ReceiverCacheListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStatusChanged(String uri, CacheStatus status) {
        receiver.service.broadcastStatusChange(uri, status);
        if (receiver.service.listener != null) {
            receiver.service.listener.onStatusChanged(uri, status);
        }
    }
}
