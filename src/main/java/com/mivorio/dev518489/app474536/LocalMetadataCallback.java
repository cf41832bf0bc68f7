package com.mivorio.dev518489.app474536;

import android.widget.Toast;

/**
 * Hands a bundled clip's or a URI's metadata to the radio screen's info dialog.
 */
final class LocalMetadataCallback implements MetadataListener {
    final Radio101266 activity;
    final AudioItem item;

    LocalMetadataCallback(Radio101266 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MediaMetadata metadata) {
        show(activity, item, metadata, R.string.error_accessing_audio_file);
    }

    /**
     * Ends the progress dialog and the task, then shows the info dialog with the metadata, the
     * item's own title and description standing in where it has none. Empty metadata shows the
     * error message instead. The progress dialog is removed, not only dismissed, so that the next
     * showDialog(3) prepares it again and starts a new task.
     */
    static void show(Radio101266 activity, AudioItem item, MediaMetadata metadata, int errorId) {
        activity.dismissDialog(3);
        activity.removeDialog(3);
        activity.trackInfoTask = null;
        activity.pendingTrackItem = null;
        if (metadata == null || metadata == MediaMetadata.empty()) {
            Toast.makeText(activity, errorId, Toast.LENGTH_LONG).show();
            return;
        }
        activity.trackInfoTitle = metadata.getTitle().length() > 0 ? metadata.getTitle() : item.getTitle();
        activity.trackInfoArtist = metadata.getArtist();
        activity.trackInfoAlbum = metadata.getAlbum();
        activity.trackInfoYear = metadata.getYear();
        activity.trackInfoShoutcast = metadata.getShoutcast();
        activity.trackInfoDescription = metadata.getDescription().length() > 0 ? metadata.getDescription() : item.getArtist();
        // New info scrolls to its bottom; only a dialog restored after a rotation keeps its place.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
