/*
 * Turns playback broadcasts from the audio service into updates on the Radio101266 screen: play
 * and pause buttons, seek bar, current time, track title and list rows. Every action is handled
 * only while isPlayingCurrentPlaylist() holds, so events about another playlist leave the screen
 * alone. The activity creates and registers this receiver in onStart and unregisters it in onStop,
 * passing itself through the constructor.
 */
package com.mivorio.dev518489.app474536;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio101266$AudioServiceReceiver extends BroadcastReceiver
{
	final Radio101266 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// With no bound service or no playlist this check fails too, so nothing below runs.
		if (activity.isPlayingCurrentPlaylist())
		{
			if ("com.mivorio.dev518489.app474536.broadcast.STATE_CHANGED".equals(action))
			{
				String stateValue = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.STATE");

				// A missing state extra, or a name with no PlaybackState constant, ends handling
				// here, so the list adapter is not refreshed either.
				if (stateValue == null)
				{
					return;
				}

				PlaybackState state;

				try
				{
					state = PlaybackState.valueOf(stateValue);
				}
				catch (IllegalArgumentException e)
				{
					return;
				}

				switch (state)
				{
					// A new track is starting: the title comes from the service, pause shows,
					// blinking stops and the progress goes back to 0:00.
					case Preparing:
						if (activity.audioService != null)
						{
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlinking();
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTimeText("0:00");
						break;

					case Stopped:
						activity.resetProgress();
						activity.updatePlayPauseButtons(false);
						activity.stopTimeBlinking();
						// The title is blanked only when it is not already the no_track text, so a
						// no track message stays on screen.
						if ((activity.statusText != null) && ! activity.statusText.equals(activity.getString(R.string.no_track)))
						{
							activity.setTrackTitle("");
						}
						break;

					case Playing:
						// refreshPlaybackUi re-reads the position from the service and, while
						// playing, posts the progress runnable.
						activity.refreshPlaybackUi();
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlinking();
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startTimeBlinking();
						break;

					default:
						break;
				}

				// Rows are redrawn after every parsed state so the list can show the new state of
				// its current item.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev518489.app474536.broadcast.POSITION_CHANGED".equals(action))
			{
				if (activity.seekBar != null)
				{
					// The seek position defaults to 0 when the extra is absent; the seek bar moves
					// only once it has been looked up, while the time text is set in both
					// branches.
					int seekPosition = intent.getIntExtra("com.mivorio.dev518489.app474536.extra.SEEK_POSITION", 0);

					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
				}
				else
				{
					int currentTime = intent.getIntExtra("com.mivorio.dev518489.app474536.extra.SEEK_POSITION", 0);
					activity.setCurrentTimeText(TimeFormatter.format(currentTime));
				}
			}
			else if ("com.mivorio.dev518489.app474536.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String trackTitle = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.NOW_PLAYING_TEXT");

				// A missing or empty title becomes the no_track string. A real title is blanked
				// when the service reports Stopped and the shown title is not no_track, the same
				// rule as the Stopped state branch.
				if ((trackTitle == null) || (trackTitle.length() == 0))
				{
					trackTitle = activity.getString(R.string.no_track);
				}
				else if ((activity.audioService != null)
						&& (activity.audioService.getPlaybackState() == PlaybackState.Stopped)
						&& (activity.statusText != null)
						&& ! activity.statusText.equals(activity.getString(R.string.no_track)))
				{
					trackTitle = "";
				}

				activity.setTrackTitle(trackTitle);
			}
			else if ("com.mivorio.dev518489.app474536.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev518489.app474536.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.ERROR_MESSAGE");

				// Only a non-null message replaces the title.
				if (errorMessage != null)
				{
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}

	/**
	 * Keeps the activity whose fields and methods each branch reads and calls.
	 */
	public Radio101266$AudioServiceReceiver(Radio101266 radio)
	{

		super();
		activity = radio;
	}
}
