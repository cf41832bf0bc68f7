/*
 * Wraps a call to AudioService.loadAudio with a fixed URL as a Runnable, so the load can be posted
 * or scheduled and run later.
 */
package com.mivorio.dev518489.app474536;

final class AudioLoadRunnable implements Runnable {
    final String mediaUrl;
    final AudioService service;

    AudioLoadRunnable(AudioService service, String mediaUrl) {
        this.service = service;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public final void run() {
        this.service.loadAudio(this.mediaUrl);
    }
}
