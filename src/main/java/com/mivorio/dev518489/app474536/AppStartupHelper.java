package com.mivorio.dev518489.app474536;

import android.app.Activity;

/**
 * Start-up work a screen runs at the end of onCreate: readies the ad networks.
 */
final class AppStartupHelper {
    static void run(Activity activity) {
        AdDispatcher.initialize();
    }
}
