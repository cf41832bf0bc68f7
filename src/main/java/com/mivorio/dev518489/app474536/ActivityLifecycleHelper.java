package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle hooks every screen calls: create, start and stop reach the ad networks through
 * AdDispatcher; the other hooks have nothing to do. Also starts the launches of ActivityLauncher.
 */
final class ActivityLifecycleHelper {
    static void onCreate(Activity activity) {
        AdDispatcher.notifyCreate(activity);
    }

    static void onStart(Activity activity) {
        AdDispatcher.notifyStart(activity);
    }

    static void onStop(Activity activity) {
        AdDispatcher.notifyStop(activity);
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onRestart() {
    }

    static void onBackPressed(Activity activity) {
    }

    /**
     * Asks the ad networks for a banner inside the screen's content layout.
     */
    static void attachLayout(Activity activity, LinearLayout layout) {
        new AdDispatcher().getNextFallbackNetwork(activity, layout);
    }

    /**
     * Called before each launch; nothing needs readying.
     */
    static void prepare() {
    }

    static void launch(Activity activity, LaunchRequest request) {
        request.run();
    }
}
