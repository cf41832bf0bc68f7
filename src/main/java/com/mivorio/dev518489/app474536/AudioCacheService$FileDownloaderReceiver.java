package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    /**
     * Cache is not null-checked here, which relies on onDestroy unregistering this receiver before
     * it nulls the cache. Updates for uris the current cache does not contain are dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                String toPath = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.TO_PATH");
                this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                this.service.broadcastDownloading(fromUri, toPath);
            }
        }

        // The DOWNLOADING check above is a separate if. The actions differ, so at most one branch
        // runs.
        if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                String toPath = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.TO_PATH");
                // Playable is set first, so the entry is already playable by the time its status
                // reads DOWNLOADED.
                this.service.cache.setPlayable(fromUri, true);
                this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                boolean autoplay = intent.getBooleanExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", false);
                this.service.broadcastDownloaded(fromUri, toPath, autoplay);
            }
        } else if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.CANCELLED".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                // A cancelled download only updates the status; no broadcast is sent.
                this.service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
            }
        } else if("com.mivorio.dev518489.app474536.FileDownloader.broadcast.ERROR".equals(action)) {
            String fromUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
            if(fromUri != null && fromUri.length() > 0 && this.service.cache.contains(fromUri)) {
                this.service.cache.setStatus(fromUri, CacheStatus.ERROR);
                String errorMessage = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.ERROR_MESSAGE");
                // With a message, the error broadcast carries it in FILE; without one, FILE is
                // empty.
                if(errorMessage != null && errorMessage.length() > 0) {
                    this.service.broadcastFileError(errorMessage);
                } else {
                    this.service.broadcastError();
                }
            }
        }

    }
}
