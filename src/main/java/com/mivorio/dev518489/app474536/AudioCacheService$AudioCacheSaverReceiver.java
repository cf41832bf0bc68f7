package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    /**
     * Only results for savingFileName are accepted. Saved, cancelled or failed, the save counts as
     * finished: the markers are cleared and any load deferred by requestLoad starts now. A failed
     * save therefore does not block the load.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.SAVED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.savingFileName)) {
                this.service.broadcastSaved(fileName);
                this.service.saving = false;
                // savingFileName is cleared before the deferred load starts, so a later save of
                // the same file is not skipped as a duplicate.
                this.service.savingFileName = "";
                if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                    this.service.loadCache(this.service.pendingLoadFileName);
                    this.service.pendingLoadFileName = "";
                }
            }
        } else if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.savingFileName)) {
                this.service.broadcastCancelled(fileName);
                this.service.saving = false;
                this.service.savingFileName = "";
                if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                    this.service.loadCache(this.service.pendingLoadFileName);
                    this.service.pendingLoadFileName = "";
                }
            }
        } else if("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast.ERROR".equals(action)) {
            String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
            if(fileName != null && fileName.equals(this.service.savingFileName)) {
                this.service.broadcastError();
                this.service.saving = false;
                this.service.savingFileName = "";
                if(this.service.pendingLoadFileName != null && this.service.pendingLoadFileName.length() > 0) {
                    this.service.loadCache(this.service.pendingLoadFileName);
                    this.service.pendingLoadFileName = "";
                }
            }
        }

    }
}
