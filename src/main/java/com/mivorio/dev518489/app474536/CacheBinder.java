/*
 * Wraps one AudioCacheService so that a client binding to it gets that same service object back
 * from getService.
 */
package com.mivorio.dev518489.app474536;

import android.os.Binder;

/**
 * Hands bound clients the AudioCacheService itself.
 */
final class CacheBinder extends Binder {
    private final AudioCacheService service;

    CacheBinder(AudioCacheService service) {
        this.service = service;
    }

    AudioCacheService getService() {
        return service;
    }
}
