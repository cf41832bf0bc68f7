package com.mivorio.dev518489.app474536;

final class ReceiverCacheListener implements CacheListener {
    final AudioCacheService$AudioCacheLoaderReceiver receiver;

    ReceiverCacheListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onStatusChanged(String fileName, CacheStatus status) {
        receiver.service.broadcastStatusChange(fileName, status);
        if (receiver.service.listener != null) {
            receiver.service.listener.onStatusChanged(fileName, status);
        }
    }
}
