package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves bitmaps from a memory cache, or else queues them for one background thread. The Handler
 * posts results to the thread that created the loader.
 */
public class ImageLoader {
    final Handler handler = new Handler();
    final BitmapCache cache;
    final List<ImageRequest> pendingRequests;
    WeakReference<Context> contextRef = null;
    static final String TAG = ImageLoader.class.getName();
    private final LoaderTask loaderTask = new LoaderTask(this);
    private Thread loaderThread = new Thread(loaderTask);

    private ImageLoader(BitmapCache cache, Context context) {
        this.cache = cache;
        // Added to on the caller's thread and drained on the loader thread.
        pendingRequests = Collections.synchronizedList(new ArrayList<>());
        contextRef = new WeakReference<>(context);
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(new MemoryBitmapCache(), context);
    }

    /**
     * On a cache hit the drawable is returned at once. Otherwise this returns null and the
     * callback receives the image later. A cached key whose bitmap was reclaimed counts as a miss.
     */
    public final BitmapDrawable getBitmap(String url, ImageLoadCallback callback) {
        if (cache.contains(url)) {
            Bitmap bmp = cache.get(url);

            if (bmp != null) {
                return new BitmapDrawable(bmp);
            }
        }

        pendingRequests.add(new ImageRequest(this, url, callback));

        // A started thread cannot be restarted, and a running one may already have found the queue
        // empty, so each later miss starts a fresh thread. LoaderTask's lock makes it wait for the
        // previous drain and then drain what is left.
        if (loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        } else {
            loaderThread = new Thread(loaderTask);
            loaderThread.start();
        }

        return null;


    }
}
