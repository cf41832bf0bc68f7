package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What this release offers for setting a wallpaper, as Gallery60170's Set as wallpaper asks it.
 */
final class WallpaperSupport {
    /**
     * Whether a photo can go to the ACTION_ATTACH_DATA chooser: from API 5 on.
     */
    static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * Whether a release has no ACTION_ATTACH_DATA chooser at all, leaving the system's wallpaper
     * picker (openChooser) as the way.
     */
    static boolean isChooserMissing() {
        return !isSupported();
    }

    static void openChooser(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
