package com.mivorio.dev518489.app474536;

/**
 * Receives a media query's result on the main thread; MediaResult.empty() when nothing was found.
 */
interface MediaListener {
    void onMediaResolved(MediaResult result);
}
