/*
 * Everything runs on the IntentService worker thread. onHandleIntent reads the item, asset folder
 * and ringtone type from extras named with PREFIX, then calls setRingtone. Any IOException or
 * RuntimeException it throws becomes the ERROR broadcast. setRingtone picks the shared folder from
 * the type and opens the source. It copies that source through MediaStore from Android Q on, or
 * into a public file before it. Then it registers the entry and makes it the default for the type.
 */
package com.mivorio.dev518489.app474536;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Copies an item (an asset of the audio folder, or the cached file of a downloaded item) to the
 * shared Ringtones, Notifications or Alarms folder as a MediaStore entry and makes it the default
 * sound of that type. Broadcasts RINGTONE_SET, or ERROR when that fails or the item is a live
 * stream.
 */
public class SetRingtoneService extends IntentService {
    /**
     * Extras and result actions all share this prefix, e.g. PREFIX + "RINGTONE_SET" is the success
     * broadcast.
     */
    private static final String PREFIX = "com.mivorio.dev518489.app474536.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // When the extra is absent, the type falls back to TYPE_RINGTONE.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        String result = "RINGTONE_SET";
        try {
            setRingtone(item, folder, type);
        } catch (IOException | RuntimeException ex) {
            ex.printStackTrace();
            // A missing AUDIO_ITEM extra also lands here, because item.getType() then throws
            // NullPointerException.
            result = "ERROR";
        }
        Intent broadcast = new Intent(PREFIX + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(broadcast);
    }

    private void setRingtone(AudioItem item, String folder, int type) throws IOException {
        // This check runs before any stream is opened or MediaStore row inserted, so a refused
        // live stream leaves nothing behind.
        if (item.getType().isLiveStream()) {
            throw new IllegalArgumentException("A live stream cannot be a ringtone");
        }
        // Any type other than notification or alarm, for example TYPE_ALL, is filed under
        // Ringtones.
        String dirName = type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
        String name;
        InputStream in;
        if (item.isAsset()) {
            // The asset's display name is its last path segment, e.g. "sub/chime.wav" gives
            // "chime.wav", while the open joins folder and uri.
            name = new File(item.getUri()).getName();
            in = getAssets().open(folder + "/" + item.getUri());
        } else {
            // A downloaded item is read from the file the shared cache keeps for its URI, and its
            // name is guessed from the URL, e.g. ".../clip.wav" gives "clip.wav".
            name = URLUtil.guessFileName(item.getUri(), null, null);
            in = new FileInputStream(AudioCacheMap.defaultCache.getTempPath(item.getUri()));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        // The MIME type comes from the name's extension and is null when the extension is unknown.
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(name));
        values.put(MediaStore.Audio.AudioColumns.ARTIST, item.getArtist());
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        Uri uri = null;
        // Try-with-resources closes the source even when opening or writing the output throws.
        try (InputStream from = in) {
            OutputStream out;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Scoped storage: MediaStore creates the file in the shared folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);
                uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                // The row is inserted first and its content written afterwards, so uri is already
                // set when the copy ends.
                out = getContentResolver().openOutputStream(uri);
            } else {
                File file = new File(Environment.getExternalStoragePublicDirectory(dirName), name);
                // mkdirs makes sure the public folder exists, and the DATA column lets the later
                // insert point the new row at this file.
                file.getParentFile().mkdirs();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                out = new FileOutputStream(file);
            }
            try (OutputStream to = out) {
                byte[] buffer = new byte[16384];
                for (int n; (n = from.read(buffer)) != -1; ) {
                    to.write(buffer, 0, n);
                }
            }
        }
        // Only the pre-Q branch gets here with a null uri, so the row is added only after the file
        // has been fully written.
        if (uri == null) {
            uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
    }
}
