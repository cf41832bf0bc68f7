package com.mivorio.dev518489.app474536;

/**
 * Told on the main thread whether CacheFileCheckTask deleted its file.
 */
interface DeleteResultListener {
    void onDeleteResult(boolean success);
}
