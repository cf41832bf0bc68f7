package com.mivorio.dev518489.app474536;

/**
 * Where a cache entry stands. READY: known, with no download running.
 */
public enum CacheStatus {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR
}
