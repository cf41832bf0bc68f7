package com.mivorio.dev518489.app474536;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Queries a media URL on a background thread: a playlist URL is resolved to its stream, then the
 * stream is asked whether it is on the air (it answers 200 with an audio type). Delivers on the
 * main thread to a MediaListener, or as a track check to a TrackInfoSource (the stream's URL when
 * it is on the air). A playlist that can't be read gives MediaResult.empty(). A cancelled task
 * never delivers.
 */
final class MediaQueryTask extends AsyncTask<String, Void, MediaResult> {
    private final MediaListener listener;
    private final TrackInfoSource source;

    MediaQueryTask(MediaListener listener) {
        this.listener = listener;
        this.source = null;
    }

    MediaQueryTask(TrackInfoSource source) {
        this.listener = null;
        this.source = source;
    }

    @Override
    protected MediaResult doInBackground(String... params) {
        String url;
        try {
            url = StreamUrlResolver.resolve(params[0]);
        } catch (IOException ex) {
            return MediaResult.empty();
        }
        boolean online = false;
        try {
            HttpURLConnection conn = HttpDownloader.openConnection(url, null, null, 10000, 10000);
            try {
                String type = conn.getContentType();
                online = conn.getResponseCode() == HttpURLConnection.HTTP_OK && type != null && type.startsWith("audio/");
            } finally {
                conn.disconnect();
            }
        } catch (IOException ex) {
            // Not reachable: off the air.
        }
        return new MediaResult(url, online);
    }

    @Override
    protected void onPostExecute(MediaResult result) {
        if (listener != null) {
            listener.onMediaResolved(result);
        } else {
            source.onTrackChanged(result.isOnline() ? result.getUrl() : null, null);
        }
    }
}
