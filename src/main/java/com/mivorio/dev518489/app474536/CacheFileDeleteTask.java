package com.mivorio.dev518489.app474536;

import android.os.AsyncTask;
import java.io.File;

/**
 * Deletes the file at the given path off the main thread, then tells the listener on the main
 * thread whether it is gone.
 */
final class CacheFileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final DeleteResultListener listener;

    CacheFileDeleteTask(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        return new File(paths[0]).delete();
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        listener.onDeleteResult(deleted);
    }
}
