package com.mivorio.dev518489.app474536;

import android.os.Binder;

/**
 * Hands a bound client the AudioService (or SoundboardService) itself.
 */
final class ServiceBinder extends Binder {
    private final AudioService service;

    ServiceBinder(AudioService service) {
        this.service = service;
    }

    AudioService getService() {
        return service;
    }
}
