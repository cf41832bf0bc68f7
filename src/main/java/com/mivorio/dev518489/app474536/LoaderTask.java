package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Drains the loader's pending queue on the loader thread.
 */
final class LoaderTask implements Runnable {
    final ImageLoader loader;

    LoaderTask(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        // Every thread ImageLoader starts shares this one task. Locking on it makes a replacement
        // thread wait for the previous drain to finish.
        synchronized (this) {

            // The thread ends once the queue is empty. The next getBitmap call starts a new one.
            while (loader.pendingRequests.size() > 0) {
                ImageRequest request = loader.pendingRequests.remove(0);

                // A null request stops the whole drain, and later requests wait for the next
                // start.
                if (request == null) {
                    return;
                }

                if (loader.cache.contains(request.url)) {
                    // bitmap is already in the cache, it might
                    // have been garbage collected already though. If so
                    // the get call below returns null.
                    Bitmap bmp = loader.cache.get(request.url);
                    if (bmp != null) {
                        // The bitmap is not passed along; BitmapDelivery reads the cache again on
                        // the handler thread.
                        loader.handler.post(new BitmapDelivery(this, request));
                        continue;
                    }
                }

                Context context = null;

                // The context is held weakly. Once it is collected, requests are dropped without a
                // callback.
                if (loader.contextRef != null)
                    context = loader.contextRef.get();

                // not in the cache or has been removed already,
                // we need to load it from the assets.
                if (context != null) {
                    try {
                        // The request url is used as an asset path.
                        InputStream stream = context.getResources().getAssets().open(request.url);
                        try {
                            Bitmap bmp = BitmapDecoder.decode(stream);
                            // If decoding yields null, nothing is cached or delivered.
                            if (bmp != null) {
                                loader.cache.put(request.url, bmp);
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                loader.handler.post(new DrawableDelivery(this, request, drawable));
                            }
                        } finally {

                            stream.close();
                        }
                    } catch (IOException e) {
                        // IOException means there was either
                        // an error closing the input stream or
                        // the asset could not be opened. We just
                        // drop the request.
                    }
                }
            }
        }
    }
}
