/*
 * Receives a loaded image; ImageLoader delivers it through its Handler.
 */
package com.mivorio.dev518489.app474536;

import android.graphics.drawable.BitmapDrawable;

public interface ImageLoadCallback {
    public void onImageLoaded(BitmapDrawable drawable);
}
