package com.mivorio.dev518489.app474536;

import android.os.AsyncTask;

/**
 * Reads a URI's metadata on a background thread and delivers it on the main thread, as
 * MetadataLoader does for an asset. A cancelled task never delivers.
 */
abstract class MetadataTask extends AsyncTask<String, Integer, MediaMetadata> implements CancelableTask {
    private MetadataListener listener;

    MetadataTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(MediaMetadata result) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataLoaded(result);
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }
}
