package com.mivorio.dev518489.app474536;

import android.app.Activity;

final class ActivityUtil {
    private ActivityUtil() {
    }

    /**
     * An activity may get a banner while it is not finishing.
     */
    static boolean isEligible(Activity activity) {
        return !activity.isFinishing();
    }
}
