package com.mivorio.dev518489.app474536;

import android.widget.Toast;

/**
 * Ends the progress dialog and tells the user that the item could not be opened.
 */
final class ItemErrorRunnable implements Runnable {
    final Radio101266 activity;
    final AudioItem item;

    ItemErrorRunnable(Radio101266 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.dismissDialog(3);
        activity.removeDialog(3);
        Toast.makeText(activity, activity.getString(R.string.unable_to_open_item, item.getTitle()), Toast.LENGTH_LONG).show();
    }
}
