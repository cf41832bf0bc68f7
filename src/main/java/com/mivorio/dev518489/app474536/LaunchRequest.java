package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Intent;

/**
 * An intent to start from an activity; run starts it.
 */
final class LaunchRequest implements Runnable {
    final Activity activity;
    final Intent intent;

    LaunchRequest(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        activity.startActivity(intent);
    }
}
