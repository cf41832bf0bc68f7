package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    /**
     * Results count only when FILENAME matches loadingFileName, so stale or unrelated results are
     * dropped. Every accepted outcome clears the loading markers, so the same file can be loaded
     * again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.LOADED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                // The loaded file becomes the save target, so the next requestLoad or onDestroy
                // writes the cache back to it.
                this.service.pendingSaveFileName = fileName;
                this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev518489.app474536.extra.AUDIO_CACHE");
                if(fileName.equals(this.service.pendingLoadFileName)) {
                    this.service.pendingLoadFileName = "";
                }

                // The listener is attached again because the parcelled map replaces the old one,
                // which held the previous listener.
                this.service.cache.setListener(new ReceiverCacheListener(this));
                this.service.broadcastLoaded(fileName);
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        } else if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                this.service.broadcastCancelled(fileName);
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        } else if("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.loadingFileName)) {
                this.service.broadcastError();
                this.service.loading = false;
                this.service.loadingFileName = "";
            }
        }

    }
}
