package com.mivorio.dev518489.app474536;

/**
 * Builder for CacheItem. state starts null and complete starts false unless copied.
 */
public final class CacheItemBuilder {
    boolean complete;
    int count;
    String path;
    CacheStatus state;

    public CacheItemBuilder() {
        this.path = "";
        this.count = 0;
    }

    /**
     * initial must be non-null. Its fields overwrite the defaults set just above.
     */
    public CacheItemBuilder(CacheItem initial) {
        this.path = "";
        this.count = 0;
        this.count = initial.count;
        this.state = initial.state;
        this.complete = initial.complete;
        this.path = initial.path;
    }

    public final CacheItem build() {
        return new CacheItem(this, (byte) 0);
    }
}
