/*
 * Bitmaps keyed by URL; ImageLoader and LoaderTask check, read and fill it.
 */
package com.mivorio.dev518489.app474536;

import android.graphics.Bitmap;

public interface BitmapCache {
    public boolean contains(String url);

    public void put(String url, Bitmap bitmap);

    public Bitmap get(String url);
}
