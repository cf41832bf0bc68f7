/*
 * Reacts to broadcasts from Radio101266_PlaylistManager about loading, expanding and saving, and
 * installs the resulting playlist in the activity. A loaded or expanded list is read from the
 * manager's getCurrentPlaylist(), given repeat mode OFF and the activity's current playlist mode,
 * handed to the audio service and shown in the list. A list that could not be loaded triggers an
 * expand, and both an expand result and an expand error hide the refresh progress indicator.
 */
package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio101266$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Radio101266 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Worked out before activity.playlist is replaced: true when the service has no
			// playlist yet or its playlist matches the one this screen showed, and only then does
			// the new list become the service's own playlist below.
			boolean thisPlayer = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist)));
			RepeatMode repeatMode = RepeatMode.OFF;

			// Read before the replacement as well, so the shuffle setting of the old list carries
			// over; with no list it comes from the service or defaults to SEQUENTIAL.
			PlaylistMode playModeNew = activity.getPlaylistMode();

			Playlist loadedPlaylist = Radio101266_PlaylistManager.getCurrentPlaylist();

			// A null result leaves the current playlist and list untouched.
			if (loadedPlaylist != null)
			{
				activity.playlist = loadedPlaylist;

				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playModeNew);

				activity.applyServicePlaylist(activity.playlist);

				activity.updateList(activity.getListView());
				// Only the loaded case saves here, writing the list back through the manager with
				// the modes just applied.
				activity.savePlaylist();

				if (thisPlayer)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.saveState();
				}

				activity.refreshPlaybackUi();

				// A service paused on this list gets the blinking time back, since
				// refreshPlaybackUi only sets the text and buttons.
				if ((activity.audioService != null) && activity.isPlayingCurrentPlaylist()
						&& (activity.audioService.getPlaybackState() == PlaybackState.Paused))
				{
					activity.startTimeBlinking();
				}
			}
		}
		else if ("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Need to expand the playlist.

			activity.expandPlaylist();
		}
		else if ("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			// Same steps as the loaded case, except that it neither saves nor refreshes the
			// playback UI.
			boolean thisPlayer = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist)));

			RepeatMode repeatMode = RepeatMode.OFF;
			PlaylistMode playModeNew = activity.getPlaylistMode();
			Playlist loadedPlaylist = Radio101266_PlaylistManager.getCurrentPlaylist();

			if (loadedPlaylist != null)
			{
				activity.playlist = loadedPlaylist;

				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playModeNew);

				activity.applyServicePlaylist(activity.playlist);

				activity.updateList(activity.getListView());

				if (thisPlayer)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.saveState();
				}
			}

			// Runs even when no playlist came back, so the spinner stops after any expand
			// broadcast.
			activity.hideRefreshProgress();
		}
		else if ("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String statusName = intent.getStringExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.STATUS");

			if (statusName != null)
			{
				PlaylistStatus status;

				try
				{
					// Unknown status names are ignored, and only ERROR_EXPANDING has an effect,
					// clearing the spinner that expandPlaylist started.
					status = PlaylistStatus.valueOf(statusName);
				}
				catch (IllegalArgumentException e)
				{
					return;
				}

				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;

					default:
						break;
				}
			}
		}
	}

	public Radio101266$PlaylistManagerReceiver(Radio101266 radio)
	{

		super();
		activity = radio;
	}
}
