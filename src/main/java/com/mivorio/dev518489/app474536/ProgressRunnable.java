package com.mivorio.dev518489.app474536;

/**
 * Refreshes the radio screen's time and buttons; refreshPlaybackUi posts it again while playing.
 * Its other pending posts are dropped first, so one chain runs however often it was posted.
 */
final class ProgressRunnable implements Runnable {
    final Radio101266 activity;

    ProgressRunnable(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            activity.currentTimeView.removeCallbacks(this);
        }
        activity.refreshPlaybackUi();
    }
}
