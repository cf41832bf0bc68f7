package com.mivorio.dev518489.app474536;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AudioCacheMap in AUDIO_CACHE to the app's file named FILENAME, then broadcasts
 * SAVED, or CANCELLED when there is no map to write, or ERROR, each with FILENAME.
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
        AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev518489.app474536.extra.AUDIO_CACHE");
        String result = "SAVED";
        if (cache == null) {
            result = "CANCELLED";
        } else {
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(fileName, Context.MODE_PRIVATE)))) {
                cache.write(out);
            } catch (IOException ex) {
                ex.printStackTrace();
                result = "ERROR";
            }
        }
        Intent broadcast = new Intent("com.mivorio.dev518489.app474536.AudioCacheSaver.broadcast." + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }
}
