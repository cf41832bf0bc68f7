/*
 * Back on the info dialog clears the screen's showingTrackInfo flag and removes the managed
 * dialog, so a later showDialog rebuilds it instead of reusing it.
 */
package com.mivorio.dev518489.app474536;

import android.content.DialogInterface;

/**
 * Back closes the info dialog.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Radio101266 activity;

    TrackInfoCancelListener(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
        activity.removeDialog(2);
    }
}
