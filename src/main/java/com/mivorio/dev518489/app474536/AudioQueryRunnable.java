/*
 * Wraps a call to AudioService.queryAudio with a fixed URL as a Runnable, so the query can be
 * posted or scheduled and run later.
 */
package com.mivorio.dev518489.app474536;

final class AudioQueryRunnable implements Runnable {
    final String mediaUrl;
    final AudioService service;

    AudioQueryRunnable(AudioService service, String mediaUrl) {
        this.service = service;
        this.mediaUrl = mediaUrl;
    }

    @Override
    public final void run() {
        this.service.queryAudio(this.mediaUrl);
    }
}
