package com.mivorio.dev518489.app474536;

import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls the info dialog back to where it was before a rotation, or else to its bottom.
 */
final class ScrollToBottomRunnable implements Runnable {
    final Radio101266 activity;
    final ScrollView scrollView;

    ScrollToBottomRunnable(Radio101266 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        if (activity.trackInfoScrollY > 0) {
            scrollView.scrollTo(0, activity.trackInfoScrollY);
        } else {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
