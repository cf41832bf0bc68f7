package com.mivorio.dev518489.app474536;

/**
 * Told on the main thread whether CacheFileDeleteTask deleted its file.
 */
interface DeleteResultListener {
    void onDeleteResult(boolean success);
}
