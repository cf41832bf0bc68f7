/*
 * Per-key state of cached media, reached by string key: the item, its status, playability,
 * progress and file paths, with one CacheListener receiving status changes.
 */
package com.mivorio.dev518489.app474536;

public interface CacheManager {
    CacheItem getItem(String key);

    CacheStatus getStatus(String key);

    boolean contains(String key);

    boolean isCached(String key);

    String getPath(String key);

    String getUri(String key);

    String getTempPath(String key);

    String getCacheDirPath();

    void setPlayable(String key, boolean playable);

    void setStatus(String key, CacheStatus status);

    void setPath(String key, String path);

    void setProgress(String key, int progress);

    /**
     * Sets progress and status in one call.
     */
    void setProgressStatus(String key, int progress, CacheStatus status);

    void setListener(CacheListener listener);
}
