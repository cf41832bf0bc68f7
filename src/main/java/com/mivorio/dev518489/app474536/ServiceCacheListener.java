/*
 * Same forwarding as ReceiverCacheListener, but holding the service directly: a status broadcast,
 * then the service's listener if one is set.
 */
package com.mivorio.dev518489.app474536;

final class ServiceCacheListener implements CacheListener {
    final AudioCacheService service;

    ServiceCacheListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public final void onStatusChanged(String uri, CacheStatus status) {
        service.broadcastStatusChange(uri, status);
        if (service.listener != null) {
            service.listener.onStatusChanged(uri, status);
        }
    }
}
