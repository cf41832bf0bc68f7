package com.mivorio.dev518489.app474536;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Decodes images for image views and the image loader.
 */
final class BitmapDecoder {
    static void setBitmap(ImageView view, Resources res, int resId) {
        view.setImageBitmap(BitmapFactory.decodeResource(res, resId));
    }

    /**
     * Returns null when the stream holds no image it can decode.
     */
    static Bitmap decode(InputStream stream) {
        return BitmapFactory.decodeStream(stream);
    }
}
