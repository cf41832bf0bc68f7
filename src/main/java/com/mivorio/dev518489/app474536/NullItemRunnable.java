package com.mivorio.dev518489.app474536;

/**
 * Removes the progress dialog when there is no item to fetch track info for.
 */
final class NullItemRunnable implements Runnable {
    final Radio101266 activity;

    NullItemRunnable(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.dismissDialog(3);
        activity.removeDialog(3);
    }
}
