/*
 * OK on the info dialog does what Back does: it clears showingTrackInfo and removes the managed
 * dialog, so the next request rebuilds it.
 */
package com.mivorio.dev518489.app474536;

import android.content.DialogInterface;

/**
 * OK closes the info dialog.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Radio101266 activity;

    TrackInfoOkListener(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
        activity.removeDialog(2);
    }
}
