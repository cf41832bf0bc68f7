/*
 * One pending image load: the loader, the asset path that also serves as cache key, and the
 * callback that receives the drawable.
 */
package com.mivorio.dev518489.app474536;

final class ImageRequest {
    public ImageRequest(ImageLoader loader, String url, ImageLoadCallback callback) {
        this.loader = loader;
        this.url = url;
        this.callback = callback;
    }

    final ImageLoader loader;
    final String url;
    final ImageLoadCallback callback;
}
