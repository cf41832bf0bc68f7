/*
 * The gallery registers this receiver. It sets the gallery's settingWallpaper flag back to false
 * only when the broadcast's action is ACTION_WALLPAPER_CHANGED, and ignores other actions it may
 * get.
 */
package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ends the gallery's settingWallpaper once the system reports the wallpaper changed.
 */
final class WallpaperSetReceiver extends BroadcastReceiver {
    final Gallery60170 gallery;

    WallpaperSetReceiver(Gallery60170 gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent.getAction())) {
            gallery.settingWallpaper = false;
        }
    }
}
