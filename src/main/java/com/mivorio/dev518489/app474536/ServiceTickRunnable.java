/*
 * Wraps AudioService.tick as a Runnable so that it can be posted to a Handler.
 */
package com.mivorio.dev518489.app474536;

final class ServiceTickRunnable implements Runnable {
    final AudioService service;

    ServiceTickRunnable(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.tick();
    }
}
