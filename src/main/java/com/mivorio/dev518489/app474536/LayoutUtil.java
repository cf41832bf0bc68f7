package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.provider.Settings;

final class LayoutUtil {
    private LayoutUtil() {
    }

    /**
     * False when the device's animator duration scale turns animations off.
     */
    static boolean shouldAnimate(Activity activity) {
        return Settings.Global.getFloat(activity.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }
}
