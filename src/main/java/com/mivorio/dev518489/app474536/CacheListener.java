package com.mivorio.dev518489.app474536;

public interface CacheListener {
    /**
     * The key is the URI of the cache entry whose status changed.
     */
    public abstract void onStatusChanged(String uri, CacheStatus status);
}
