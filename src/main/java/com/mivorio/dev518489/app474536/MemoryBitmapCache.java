/*
 * Keeps bitmaps behind soft references in a map guarded by the instance lock, so the caller's
 * thread and the loader thread can share it.
 */
package com.mivorio.dev518489.app474536;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class MemoryBitmapCache implements BitmapCache {
    private final HashMap<String, SoftReference<Bitmap>> bitmaps;

    public MemoryBitmapCache() {
        bitmaps = new HashMap<>();
    }

    @Override
    public final synchronized Bitmap get(String url) {
        // Callers check contains first: a URL never put makes bitmaps.get return null and this
        // line throws NullPointerException, while a collected bitmap returns null.
        return bitmaps.get(url).get();
    }

    @Override
    public final synchronized void put(String url, Bitmap bitmap) {
        bitmaps.put(url, new SoftReference<>(bitmap));
    }

    @Override
    public final synchronized boolean contains(String url) {
        return bitmaps.containsKey(url);
    }
}
