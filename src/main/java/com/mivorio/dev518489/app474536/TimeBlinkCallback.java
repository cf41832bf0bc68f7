package com.mivorio.dev518489.app474536;

import android.view.View;

/**
 * The time blinker's task: shows the current time when hidden and hides it when shown.
 */
final class TimeBlinkCallback implements Runnable {
    final Radio101266 activity;

    TimeBlinkCallback(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            activity.currentTimeView.setVisibility(
                    activity.currentTimeView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
