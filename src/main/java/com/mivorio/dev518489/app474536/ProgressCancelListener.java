/*
 * Cancel handler for the radio screen's metadata progress dialog: it stops any running track-info
 * task, forgets the item that was waiting for it, and drops the dialog so that the next showDialog
 * builds it fresh.
 */
package com.mivorio.dev518489.app474536;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog cancels the metadata task and forgets its item.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Radio101266 activity;

    ProgressCancelListener(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            // cancel(true) may interrupt the worker, and clearing the field afterwards stops later
            // code from treating the task as still running.
            activity.trackInfoTask.cancel(true);
            activity.trackInfoTask = null;
        }
        activity.pendingTrackItem = null;
        activity.removeDialog(3);
    }
}
