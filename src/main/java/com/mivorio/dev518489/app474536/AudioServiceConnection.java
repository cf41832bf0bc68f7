package com.mivorio.dev518489.app474536;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The radio screen's binding to AudioService: keeps audioService and serviceConnected in step,
 * hands the service the screen's playlist and brings the controls up to date.
 */
final class AudioServiceConnection implements ServiceConnection {
    final Radio101266 activity;

    AudioServiceConnection(Radio101266 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Anything but this app's ServiceBinder connects nothing.
        if (!(binder instanceof ServiceBinder)) {
            return;
        }
        activity.audioService = ((ServiceBinder) binder).getService();
        activity.serviceConnected = true;
        // A service without a playlist gets the screen's; one with the same list carries its
        // track and state over to the screen's copy.
        if (activity.playlist != null) {
            activity.applyServicePlaylist(activity.playlist);
        }
        activity.refreshPlaybackUi();
        if (activity.isPlayingCurrentPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            activity.startTimeBlinking();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.audioService = null;
        activity.serviceConnected = false;
    }
}
