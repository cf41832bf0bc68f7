/*
 * Mutable holder for CacheItem fields that CacheItem's constructor reads through build(). It
 * starts either from defaults or from a copy of an existing CacheItem.
 */
package com.mivorio.dev518489.app474536;

public final class CacheItemBuilder {
    boolean complete;
    int progress;
    String path;
    CacheStatus state;

    /**
     * path starts empty and progress at zero; complete stays false and state stays null until they
     * are set.
     */
    public CacheItemBuilder() {
        this.path = "";
        this.progress = 0;
    }

    /**
     * initial must be non-null. Every field is copied from it.
     */
    public CacheItemBuilder(CacheItem initial) {
        this.progress = initial.progress;
        this.state = initial.state;
        this.complete = initial.complete;
        this.path = initial.path;
    }

    public final CacheItem build() {
        return new CacheItem(this);
    }
}
