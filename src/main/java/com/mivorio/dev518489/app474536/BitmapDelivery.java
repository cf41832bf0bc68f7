/*
 * Hands an already cached bitmap to a request's callback; LoaderTask posts it to the loader's
 * Handler on a cache hit.
 */
package com.mivorio.dev518489.app474536;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class BitmapDelivery implements Runnable {
    final LoaderTask loaderTask;
    final ImageRequest request;

    BitmapDelivery(LoaderTask loaderTask, ImageRequest request) {
        this.loaderTask = loaderTask;
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.callback != null) {
            // The bitmap is read again at run time; if the cache returns null by then, the
            // callback is not called.
            Bitmap bitmap = loaderTask.loader.cache.get(request.url);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);

                request.callback.onImageLoaded(drawable);
            }
        }
    }
}
