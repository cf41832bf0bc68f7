package com.mivorio.dev518489.app474536;

public interface CacheListener {
    /**
     * In the shown callers the key is a file name.
     */
    public abstract void onStatusChanged(String key, CacheStatus status);
}
