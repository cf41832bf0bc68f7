/*
 * Passes a drawable decoded by LoaderTask to its request's callback. LoaderTask posts it to the
 * loader's Handler, so the callback runs on that Handler's thread, and a null callback drops the
 * image.
 */
package com.mivorio.dev518489.app474536;

import android.graphics.drawable.BitmapDrawable;

final class DrawableDelivery implements Runnable {
    final LoaderTask loaderTask;
    final ImageRequest request;
    final BitmapDrawable drawable;

    DrawableDelivery(LoaderTask loaderTask, ImageRequest request, BitmapDrawable drawable) {
        this.loaderTask = loaderTask;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (request.callback != null) request.callback.onImageLoaded(drawable);
    }
}
