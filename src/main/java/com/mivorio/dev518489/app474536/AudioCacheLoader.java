package com.mivorio.dev518489.app474536;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads an AudioCacheMap from the app's file named FILENAME and broadcasts LOADED with the map in
 * AUDIO_CACHE, or ERROR when the file is missing or unreadable, each with FILENAME.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FILENAME");
        Intent broadcast = new Intent("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.LOADED");
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(fileName)))) {
            broadcast.putExtra("com.mivorio.dev518489.app474536.extra.AUDIO_CACHE", new AudioCacheMap(in));
        } catch (IOException | IllegalArgumentException ex) {
            ex.printStackTrace();
            broadcast.setAction("com.mivorio.dev518489.app474536.AudioCacheLoader.broadcast.ERROR");
        }
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev518489.app474536.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }
}
