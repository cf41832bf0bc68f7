/*
 * Shows the station's track list with transport controls and keeps the screen in step with a bound
 * AudioService and a playlist kept by Radio101266_PlaylistManager. onCreate builds the controls
 * and either asks the playlist manager to load a saved list or builds one from bundled assets; a
 * loaded list arrives at the playlist receiver, which sets the shared playlist field. onStart
 * binds the service and registers the three receivers, and onStop undoes both and saves the list,
 * so the receivers exist only between those calls. User actions mostly become intents to
 * AudioService, AudioCacheService, SetRingtoneService or the playlist manager, and the screen
 * updates from the broadcasts they send back.
 */
package com.mivorio.dev518489.app474536;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio101266 extends SherlockListActivity implements View.OnClickListener
{
	/**
	 * Extra keys on intents sent to the audio and cache services; EXTRA_TRACK_INDEX carries the
	 * playlist index to play.
	 */
	private static final String EXTRA_TRACK_INDEX = "com.mivorio.dev518489.app474536.extra.TRACK_INDEX";
	private static final String EXTRA_PLAYER_TYPE = "com.mivorio.dev518489.app474536.extra.PLAYER_TYPE";
	private static final String EXTRA_FROM_URI = "com.mivorio.dev518489.app474536.extra.FROM_URI";
	private static final String EXTRA_AUTOPLAY = "com.mivorio.dev518489.app474536.extra.AUTOPLAY";

    private static final String THEME_LOADER_DEFAULT_NAME = "classic";
    /**
     * Shared by all instances; supplies the action bar theme looked up by the default name above.
     */
    private static ThemeLoader themeHelper = new ThemeLoader();
    /**
     * -1 means not resolved yet; onCreate fills it from ActionBarHelper and it is then passed to
     * the action bar and app title helpers.
     */
    int themeId = -1;

	/**
	 * Preferences file and keys under which the shuffle and repeat choices are stored as enum
	 * names.
	 */
	private static final String PREFS_STATE = "com.mivorio.dev518489.app474536.AudioActivity";
	private static final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String KEY_REPEAT_MODE = "REPEAT_MODE";

	private static boolean initialized = true;

	/**
	 * Overwritten from PodcastPreferences on every onStart.
	 */
	private MediaMode mediaMode = MediaMode.STREAM;

	/**
	 * One toast reused by showToast, so quick mode changes replace its text instead of queuing
	 * more toasts.
	 */
	private Toast toast = null;

	/**
	 * View of dialog 2, filled by onPrepareDialog from the trackInfo fields below;
	 * onSaveInstanceState and onCreate carry those fields across recreation.
	 */
	private View trackInfoView;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	/**
	 * Cancelled and cleared in onStop.
	 */
	private LoadTask loadTask;
	/**
	 * Metadata fetch started by onPrepareDialog for dialog 3; onDestroy cancels it.
	 */
	Cancelable trackInfoTask;
	/**
	 * Set when a non-configuration instance is retained and cleared again in onPause.
	 */
	private boolean retainingInstance;
	boolean showingTrackInfo;
	/**
	 * Item whose info dialog 3 is fetching; saved as GettingTrackInfo so onCreate knows track info
	 * was under way.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Playlist shown in the list; package-visible so the receivers can replace it.
	 */
	Playlist playlist;
	/**
	 * True when a saved playlist exists; it gates reloading in onRestart and saving in onStop.
	 */
	private boolean playlistExpandable;
	/**
	 * Whether the options menu keeps the refresh item.
	 */
	private boolean needRefreshAction;

	// If this flag is set, the refresh progress indicator is shown as soon as
	// the refresh menu item becomes available.
	private boolean refreshProgressPending;
	/**
	 * Refresh item of the last built options menu, or null when that menu has none.
	 */
	private MenuItem refreshMenuItem;

	/**
	 * When set, updateList may start the first track once both playlist and service exist, and
	 * then clears it.
	 */
	boolean pendingSelection;
	CacheManager pendingFetch;
	/**
	 * serviceConnected and bindRequested guard binding to AudioService; onStart and playTrack bind
	 * only when neither is set, and onStop clears both.
	 */
	boolean serviceConnected = false;
	private boolean bindRequested = false;
	boolean cacheServiceBound;
	/**
	 * Bound service, cleared in onDestroy; most methods check it for null before use.
	 */
	AudioService audioService;
	AudioCacheService audioCacheService;
	/**
	 * Looked up lazily by resetProgress; onStop clears it so the next start finds the view again.
	 */
	SeekBar seekBar;
	TextView currentTimeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	/**
	 * Last text given to setTrackTitle, compared with the no_track string by the receivers and
	 * saved across recreation.
	 */
	String statusText;

	private Radio101266$AudioServiceReceiver audioServiceReceiver;
	private Radio101266$SetRingtoneReceiver setRingtoneReceiver;
	private Radio101266$PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Switches for the context menu items; each must be true both for its item to be added and for
	 * its action to run.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationEnabled = false;
	private boolean alarmEnabled = false;
	private boolean shareEnabled = true;

	private boolean shareActionVisible = false;

	boolean extraEnabled = false;

	/**
	 * Added to list row positions to get playlist indexes.
	 */
	private int listOffset;
	private final Handler handler = new Handler();
	/**
	 * Display rotation recorded at the end of onCreate.
	 */
	private int lastRotation = -1;
	/**
	 * List scroll state saved in onSaveInstanceState and applied once in onResume.
	 */
	private Parcelable listState;
	/**
	 * Connection used for both bindService calls and the unbind in onStop.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);

	// Blinks the current time while playback is paused.
	DelayedTicker timeBlinker = new DelayedTicker(new TimeBlinkCallback(this));

	/**
	 * Posted on currentTimeView one second later by refreshPlaybackUi while the service is
	 * playing.
	 */
	Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * Builds the listening_to line for an item: title, then album, artist and year in parentheses,
	 * then the URI when the item asks for it to be shared. With no title the URI stands alone and
	 * the extras and shared URI are skipped. Example: title A, no album, artist B and year C give
	 * A (B, C). A null item wraps empty text.
	 */
	private String buildTrackLabel(AudioItem audioItem)
	{
		String songItemText = "";
		if (audioItem != null)
		{
			songItemText = audioItem.getTitle();
			// No title falls back to the URI, or to empty text when that is missing as well.
			if ((songItemText == null) || (songItemText.length() <= 0))
			{
				String fileUri = audioItem.getUri();
				if ((fileUri != null) && (fileUri.length() > 0))
				{
					songItemText = audioItem.getUri();
				}
				else
				{
					songItemText = "";
				}
			}
			else
			{
				String albumText = audioItem.getAlbum();
				String artistText = audioItem.getArtist();
				String yearText = audioItem.getYear();
				boolean haveAlbumText = (albumText != null) && (albumText.length() > 0);
				boolean haveArtistText = (artistText != null) && (artistText.length() > 0);
				boolean haveYearText = (yearText != null) && (yearText.length() > 0);
				// Commas go only between parts that are present, so any mix of album, artist and
				// year forms a single bracketed group.
				if (haveAlbumText || haveArtistText || haveYearText)
				{
					songItemText = songItemText + " (";
					if (haveAlbumText)
					{
						songItemText = songItemText + albumText;
						if (haveArtistText)
						{
							songItemText = songItemText + ", " + artistText;
						}
						if (haveYearText)
						{
							songItemText = songItemText + ", " + yearText;
						}
					}
					else if (haveArtistText)
					{
						songItemText = songItemText + artistText;
						if (haveYearText)
						{
							songItemText = songItemText + ", " + yearText;
						}
					}
					else if (haveYearText)
					{
						songItemText = songItemText + yearText;
					}
					songItemText = songItemText + ")";
				}
				if (audioItem.shouldShareUri())
				{
					// A space is added only when text precedes the URI.
					if (songItemText.length() > 0)
					{
						songItemText = songItemText + " ";
					}
					songItemText = songItemText + audioItem.getUri();
				}
			}
		}

		return getString(R.string.listening_to, songItemText);
	}

	/**
	 * Checks each precondition in turn and toasts the first one that fails: mounted external
	 * storage, a playlist, a valid index, an item that is not a live stream and, for ringtones
	 * only, phone service. When all pass it starts SetRingtoneService with the item, the
	 * playlist's audio folder and the type.
	 */
	private void setRingtone(int mPosition, int mRingtoneType)
	{
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			if (playlist != null)
			{
				// An out-of-range index yields null and the could-not-get-item toast instead of an
				// exception.
				AudioItem item = (playlist.isValidIndex(mPosition) ? playlist.getItem(mPosition) : null);

				if (item != null)
				{
					if (item.getType().isLiveStream())
					{
						// getRingtoneTypeLabel throws for any type other than ringtone,
						// notification or alarm.
						String msg = getString(R.string.unable_to_set_live_stream, getRingtoneTypeLabel(mRingtoneType));
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					}
					else if ( ! hasPhoneService() && (mRingtoneType == RingtoneManager.TYPE_RINGTONE))
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					}
					else
					{
						final Intent intent = new Intent(Radio101266.this, SetRingtoneService.class);

						intent.putExtra("com.mivorio.dev518489.app474536.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.mivorio.dev518489.app474536.SetRingtoneService.AUDIO_FOLDER", playlist.getAudioFolder());

						intent.putExtra("com.mivorio.dev518489.app474536.SetRingtoneService.RINGTONE_TYPE", mRingtoneType);

						startService(intent);
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			String msg = getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(mRingtoneType));
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks Radio101266_PlaylistManager to load the saved JSON playlist; the answer comes back as
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED at the playlist receiver. onCreate passes a max age
	 * of 0 while restoring track info and one day otherwise, and onRestart one day.
	 */
	private void loadPlaylist(long maxAgeInMilliseconds)
	{
		final Intent intent = new Intent("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.LOAD", null, this, Radio101266_PlaylistManager.class);

		intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.FILENAME", "Radio101266_playlist.json");
		intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMilliseconds);

		startService(intent);
	}

	/**
	 * Binds the list to the current playlist, creating the adapter the first time and swapping its
	 * playlist after that, then restores the saved scroll position. A null listView makes it do
	 * nothing.
	 */
	void updateList(ListView listView)
	{
		if (listView != null)
		{
			if (this.getListAdapter()==null)
			{
				setListAdapter(new PlaylistAdapter(this, playlist));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// Restore the previous position
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);

			if (prefs != null)
			{
				// Row index and top offset written by saveListPosition; both are 0 when nothing
				// was saved.
				int ix = prefs.getInt("listIndex", 0);
				int top = prefs.getInt("listTop", 0);
				getListView().setSelectionFromTop(ix, top);
			}

			// Pending auto-play starts the first track when the service auto-plays, or auto-plays
			// on switch and holds a different list. The flag is cleared either way, so this runs
			// once per request.
			if ((pendingSelection) && (playlist != null) && (audioService != null))
			{
				boolean isThisPlaylist = playlist.matches(audioService.getPlaylist());

				boolean doPlay = (audioService.isAutoPlay());

				if (doPlay || (audioService.isAutoPlayOnSwitch() && !isThisPlaylist))
				{
					playTrack(0);
				}

				pendingSelection = false;
			}
		}
	}

	/**
	 * Applies the mode to both the screen's playlist and the service's, stores it under
	 * KEY_PLAYLIST_MODE and toasts the message if it is non-empty; the options menu passes null to
	 * stay silent.
	 */
	private void setPlaylistMode(PlaylistMode playModeNew, String message)
	{
		if (playlist != null)
		{
			playlist.setPlaylistMode(playModeNew);
		}

		Playlist audioPlaylist = (audioService != null ? audioService.getPlaylist() : null);

		if (audioPlaylist != null)
		{
			audioPlaylist.setPlaylistMode(playModeNew);
		}

		SharedPreferences prefs = getSharedPreferences(PREFS_STATE, MODE_PRIVATE);

		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString(KEY_PLAYLIST_MODE, playModeNew.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * Same pattern for repeat mode, except that it is set on the service itself rather than on the
	 * service's playlist.
	 */
	private void setRepeatMode(RepeatMode playModeNew, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(playModeNew);
		}

		if (playlist != null)
		{
			playlist.setRepeatMode(playModeNew);
		}

		SharedPreferences prefs = getSharedPreferences(PREFS_STATE, MODE_PRIVATE);

		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putString(KEY_REPEAT_MODE, playModeNew.name());
				editor.commit();
			}
		}

		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * Null or empty messages are ignored; the toast is made once with empty text and its text
	 * replaced on each call.
	 */
	private void showToast(String message)
	{
		if ((message != null) && (message.length() > 0))
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Pause shows only when isPlaying is true and the service holds this screen's playlist;
	 * otherwise play shows. When both buttons exist exactly one is visible, and each is looked up
	 * on first need.
	 */
	void updatePlayPauseButtons(boolean isPlaying)
	{
		boolean thisIsPlayer = (isPlaying && isPlayingCurrentPlaylist());

		if (playButton == null)
		{
			playButton = ((ImageButton) findViewById(R.id.play));
		}

		if (playButton != null)
		{
			if (thisIsPlayer)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null)
		{
			pauseButton = ((ImageButton) findViewById(R.id.pause));
		}

		if (pauseButton != null)
		{
			if (thisIsPlayer)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only with a bound cache service, a non-empty URI and an existing file at the path the
	 * cache service gives for it.
	 */
	boolean isTrackCached(String uri)
	{
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
				&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Makes mListViewIndex current, hands the playlist to the service with auto-resume off and
	 * sends the play action with that index. Without a connection it also binds; with one it
	 * refreshes the UI at once.
	 */
	private void playTrack(int mListViewIndex)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(mListViewIndex);
		}

		// The playlist index has already moved even when nothing is sent because the item or the
		// service is missing.
		AudioItem item = (AudioItem) getListAdapter().getItem(mListViewIndex);

		if ((item != null) && (audioService != null))
		{
			audioService.setPlaylist(playlist);
			audioService.saveState();
			audioService.setAutoResume(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, Radio101266.this, audioService.getClass());

			intent.putExtra(EXTRA_TRACK_INDEX, mListViewIndex);
			startService(intent);
			// Cleared so the next refreshPlaybackUi looks the view up again and takes the title
			// from the service, which it does only while this field is null.
			trackTitleView = null;

			// bindRequested is set first so onStart will not bind a second time while this bind is
			// pending.
			if ( ! serviceConnected)
			{
				bindRequested = true;
				bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}

	// Hands the newly loaded playlist to the audio service, carrying over the
	// current track and playback state when it is the same list.
	void applyServicePlaylist(Playlist newPlaylist)
	{
		if ((audioService != null) && (newPlaylist != null))
		{
			Playlist currentList = audioService.getPlaylist();

			if (currentList != null)
			{
				Playlist.beginUpdate();

				// When the service's list is the one this screen had, only the playback state is
				// copied. Otherwise the new list must match the service's list or the method
				// returns without handing it over; a match keeps the service's current track, by
				// index when that index still holds the current item, else by searching the new
				// list for the item and then for its URI.
				if ( ! currentList.isSameAs(playlist))
				{
					if ( ! currentList.matches(newPlaylist))
					{
						return;
					}

					int newIndex = currentList.getCurrentIndex();

					// Example: service index 4 holding an item other than the current one is
					// replaced by the item's position in newPlaylist, say 2; if neither search
					// finds it, -1 fails isValidIndex below and the new list keeps its own index.
					if ((newIndex == -1) || ! AudioItem.isSameItem(currentList.getItem(newIndex), audioService.getCurrentItem()))
					{
						AudioItem item = audioService.getCurrentItem();
						if (item != null)
						{
							newIndex = newPlaylist.indexOf(item);

							if (newIndex == -1)
							{
								newIndex = newPlaylist.indexOfUri(item.getUri());
							}
						}
						else
						{
							newIndex = -1;
						}
					}

					if (newPlaylist.isValidIndex(newIndex))
					{
						newPlaylist.setCurrentIndex(newIndex);
					}
				}

				// Copied whenever the service already had a list.
				newPlaylist.setPlaybackState(audioService.getPlaybackState());
			}

			// A service with no playlist simply receives the new one with no index or state
			// carried over.
			audioService.setPlaylist(newPlaylist);
			audioService.saveState();
		}
	}

	/**
	 * Looks up the time view on first use and does nothing if the layout lacks it.
	 */
	void setCurrentTimeText(String timeText)
	{
		if (currentTimeView == null)
		{
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}

		if (currentTimeView != null)
		{
			currentTimeView.setText(timeText);
		}
	}

	/**
	 * Maps a RingtoneManager type to its label string; any other value throws
	 * IllegalArgumentException, so callers must pass one of the three types.
	 */
	private String getRingtoneTypeLabel(int ringtoneType)
	{
		String label = "";

		switch (ringtoneType)
		{
			case RingtoneManager.TYPE_RINGTONE:
				label = getString(R.string.ringtone);
				break;

			case RingtoneManager.TYPE_NOTIFICATION:
				label = getString(R.string.notification_sound);
				break;

			case RingtoneManager.TYPE_ALARM:
				label = getString(R.string.alarm_sound);
				break;

			default:
				throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}

		return label;
	}

	/**
	 * Records the text in statusText even when the view is missing, so the receivers and saved
	 * state still see it.
	 */
	void setTrackTitle(String statusText)
	{
		this.statusText = statusText;

		if (trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}

		if (trackTitleView != null)
		{
			trackTitleView.setText(statusText);
		}
	}


	/**
	 * Rebuilds the playlist from the bundled asset description, stores it in
	 * Radio101266_PlaylistManager and asks the manager to expand it with the track resource arrays
	 * and save the result. The refresh spinner runs until PLAYLIST_EXPANDED or an ERROR_EXPANDING
	 * status arrives. If the builder returns null, a toast is shown and the list is bound to the
	 * current playlist instead.
	 */
	final void expandPlaylist()
	{
		Intent intent = new Intent("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio101266_PlaylistManager.class);

		// Playlist mode comes from the current list so a refresh keeps shuffle, while repeat
		// always starts at OFF.
		Playlist newPlaylist = new PlaylistExpander(this)
				.withAssetPath("Radio101266/radio_playlist_474536_518489_101266")
				.withExpandPolicy(ExpandPolicy.AUTOMATIC)
				.withPlaylistMode(getPlaylistMode())
				.withRepeatMode(RepeatMode.OFF)
				.withActivityName(getClass().getName())
				.build();

		if (newPlaylist != null)
		{
			// The list goes into the manager's static slot before the intent is sent; the
			// receivers later read it back from there.
			Radio101266_PlaylistManager.setCurrentPlaylist(newPlaylist);

			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.FILES_RES_ID", R.array.Radio101266_track_files);
			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio101266_track_titles);
			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio101266_track_descriptions);
			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio101266_track_types);

			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.FILENAME", "Radio101266_playlist.json");
			intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

			startService(intent);
			showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			updateList(getListView());
		}
	}

	/**
	 * Prefers the screen's playlist, then the service's, and falls back to SEQUENTIAL when neither
	 * exists.
	 */
	final PlaylistMode getPlaylistMode()
	{
		PlaylistMode result;

		if (playlist != null)
		{
			result = playlist.getPlaylistMode();
		}
		else if (audioService != null)
		{
			result = audioService.getPlaylistMode();
		}
		else
		{
			result = PlaylistMode.SEQUENTIAL;
		}

		return result;
	}

	/**
	 * Stores the first visible row and its pixel offset from the top, which updateList restores
	 * with setSelectionFromTop; with a playlist it also records the player state and current
	 * index. An empty list stores an offset of 0.
	 */
	private void saveListPosition()
	{
		int currentPosition = getListView().getFirstVisiblePosition();

		View v = getListView().getChildAt(0);
		int scrollPos = (v == null ? 0 : v.getTop());

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);

		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putInt("listIndex", currentPosition);
				editor.putInt("listTop", scrollPos);

				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				editor.commit();
			}
		}
	}

	/**
	 * True when a service is bound and its playlist matches the screen's; most playback UI updates
	 * are gated on it.
	 */
	final boolean isPlayingCurrentPlaylist()
	{
		return ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist()));
	}

	// Stops the time blinking and leaves the current time visible.
	void stopTimeBlinking()
	{
		// Has no effect until currentTimeView has been looked up.
		if ((timeBlinker != null) && (currentTimeView != null))
		{
			// Removing the queued tick and clearing running lets startTimeBlinking post again
			// later.
			timeBlinker.handler.removeCallbacks(timeBlinker.tick);
			timeBlinker.running = false;
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only a device reporting PHONE_TYPE_NONE counts as lacking phone service; a null
	 * TelephonyManager is treated as having it.
	 */
	private boolean hasPhoneService()
	{
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

		if ((telephonyManager != null) && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE))
		{
			return false;
		}

		return true;
	}

	/**
	 * Builds plain-text share text from the service's now-playing text and current item when a
	 * track is loaded, else from the playlist's current item, else from the app title. Example:
	 * now-playing text T and an item that shares its URI U give listening_to around T, a space,
	 * then U.
	 */
	private Intent createShareIntent()
	{
		String trackDesc = "";

		if ((audioService != null) && audioService.isTrackLoaded())
		{
			String trackTitle = audioService.getNowPlayingText();

			// In this branch an empty title or the no_track placeholder contributes nothing,
			// leaving only the URI if any.
			if ((trackTitle != null) && (trackTitle.length() > 0) && ! trackTitle.equals(getString(R.string.no_track)))
			{
				trackDesc = getString(R.string.listening_to, trackTitle);
			}

			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && item.shouldShareUri())
			{
				if (trackDesc.length() > 0)
				{
					trackDesc = trackDesc + " ";
				}

				trackDesc = trackDesc + item.getUri();
			}
		}
		else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
		{
			trackDesc = buildTrackLabel(playlist.getCurrentItem());
		}

		// Empty text at this point falls back to the app title.
		if (trackDesc.length() == 0)
		{
			trackDesc = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_TEXT, trackDesc);

		return intent;
	}

	/**
	 * If the menu is not built yet the request is remembered and onCreateOptionsMenu replays it.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgressPending = false;
		}
		else
		{
			refreshProgressPending = true;
		}
	}

	/**
	 * Looks up the seek bar on first use, then sets progress and time text back to zero.
	 */
	void resetProgress()
	{
		if (seekBar == null)
		{
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}

		setCurrentTimeText("0:00");
	}

	/**
	 * Clears the pending flag as well, so a menu built later will not show the spinner.
	 */
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}

		refreshProgressPending = false;
	}

	/**
	 * Syncs title, current time and buttons from the service, only for this screen's playlist. A
	 * position of -1 shows 0:00, and no loaded track also shows 0:00. While playing,
	 * progressRunnable is posted on the time view after 1000 ms.
	 */
	final void refreshPlaybackUi()
	{
		if ((audioService != null) && isPlayingCurrentPlaylist())
		{
			if (audioService.isTrackLoaded())
			{
				if (trackTitleView == null)
				{
					setTrackTitle(audioService.getNowPlayingText());
				}

				int currentTime = audioService.getCurrentPosition();

				if (currentTime != -1)
				{
					setCurrentTimeText(TimeFormatter.format(currentTime));
				}
				else
				{
					setCurrentTimeText("0:00");
				}

				if (audioService.isPlaying() && (currentTimeView != null))
				{
					currentTimeView.postDelayed(progressRunnable, 1000L);
				}
			}
			else
			{
				setCurrentTimeText("0:00");
			}

			updatePlayPauseButtons(audioService.isPlaying());
		}
	}

	/**
	 * Puts the screen's playlist in the manager's static slot and asks it to write the JSON file;
	 * the PLAYLIST_SAVED reply is received but ignored.
	 */
	final void savePlaylist()
	{
		final Intent intent = new Intent("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.SAVE", null, this, Radio101266_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev518489.app474536.PlaylistManager.extra.FILENAME", "Radio101266_playlist.json");
		Radio101266_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	// Starts blinking the current time, unless it is already blinking.
	void startTimeBlinking()
	{
		if (timeBlinker != null)
		{
			if ( ! timeBlinker.running)
			{
				// The first tick comes after intervalMs; the running flag keeps repeated calls
				// from posting extra ticks.
				timeBlinker.handler.postDelayed(timeBlinker.tick, timeBlinker.intervalMs);
				timeBlinker.running = true;
			}
		}
	}

	@Override
	/**
	 * This method is called when an activity that was started for a result
	 * returns.
	 *
	 * @param requestCode
	 *            Key of the activity that returned
	 * @param resultCode
	 *            Specifies whether the activity was successful or not
	 * @param data
	 *            Data returned from the activity
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ActivityLifecycleHelper sees the back press before the default handling finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);

		super.onBackPressed();
	}

	/**
	 * Dispatches the control buttons. Play, pause and stop go straight to the service and are
	 * ignored when it is not bound; prev and next go to the service only when it plays this list,
	 * otherwise they move the list's current index and redraw the rows.
	 */
	@Override
	public void onClick(View view)
	{
		if (view != null)
		{
			int id = view.getId();

			if (id == R.id.play)
			{
				if (audioService != null)
				{
					// The playlist is handed over first so the service plays this list at its
					// current index, or at index 0 with no playlist.
					audioService.setPlaylist(playlist);
					audioService.saveState();

					Intent intent = new Intent(audioService.getPlayAction(), null, Radio101266.this, audioService.getClass());

					intent.putExtra(EXTRA_TRACK_INDEX, ((playlist != null) ? playlist.getCurrentIndex() : 0));
					// Same player type value that onStart sends when binding.
					intent.putExtra(EXTRA_PLAYER_TYPE, 3);

					startService(intent);
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, Radio101266.this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, Radio101266.this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingCurrentPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, Radio101266.this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.moveToPrevious();
						BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();

						if (baseAdapter != null)
						{
							baseAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingCurrentPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, Radio101266.this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.moveToNext(TrackAdvance.MANUAL);
						BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();

						if (baseAdapter != null)
						{
							baseAdapter.notifyDataSetChanged();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Shuffle toggles between the two modes and toasts the new state.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF; with no
				// playlist it starts from OFF.
				RepeatMode currentMode = (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;

				switch (currentMode)
				{
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;

					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;

					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;

					default:
						break;
				}
			}
		}
	}

	/**
	 * Item ids are list row positions set by onCreateContextMenu, and the group id picks the
	 * action: ringtone, notification, alarm, share, track info (6), download and play (11),
	 * download only (12), cancel download (13), play (14 and 15), pause (16), stop (17), queue
	 * removal (18) and deleting the cached file (19). Unknown groups go to the superclass; handled
	 * ones return true.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean result;

		int itemId = item.getItemId();

		// An item id of -1 carries no row, so it goes to the superclass.
		if (itemId != -1)
		{
			// Example: listOffset 2 and row 3 give playlist index 5.
			int position = listOffset + itemId;

			switch (item.getGroupId())
			{
				case 1:
					if (ringtoneEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_RINGTONE);
					}
					break;

				case 2:
					if (notificationEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;

				case 3:
					if (alarmEnabled)
					{
						setRingtone(position, RingtoneManager.TYPE_ALARM);
					}
					break;

				case 4:
					if (shareEnabled)
					{
						Intent intent;

						if (playlist != null)
						{
							AudioItem selectedItem = playlist.getItem(position);

							// A null item toasts instead of sharing.
							if (selectedItem != null)
							{
								String trackDesc = buildTrackLabel(selectedItem);
								if (trackDesc.length() == 0)
								{
									trackDesc = getString(R.string.listening_to, ActionBarHelper.getAppTitle(this, themeId));
								}

								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");

								intent.putExtra(Intent.EXTRA_TEXT, trackDesc);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
								intent = null;
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
							intent = null;
						}

						if (intent != null)
						{
							startActivity(intent);
						}
					}
					break;

				case 6:
					if (playlist != null)
					{
						AudioItem targetItem = playlist.getItem(position);

						if (targetItem != null)
						{
							// Showing dialog 3 makes onPrepareDialog start the metadata fetch for
							// this item.
							pendingTrackItem = targetItem;
							showDialog(3);
						}
					}
					break;

				case 11:
					if (playlist != null)
					{
						final AudioItem targetItem = playlist.getItem(position);

						// Only downloadable items that are not live streams are fetched. With the
						// cache service bound the call is direct; otherwise the same request goes
						// out as an intent carrying the URI and the autoplay flag.
						if ((targetItem != null) && targetItem.isDownloadable() && ! targetItem.getType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(targetItem.getUri(), false, true);
							}
							else
							{
								Intent intent = new Intent("com.mivorio.dev518489.app474536.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra(EXTRA_FROM_URI, targetItem.getUri());
								intent.putExtra(EXTRA_AUTOPLAY, true);
								startService(intent);
							}
						}
					}
					break;

				case 12:
					if (playlist != null)
					{
						final AudioItem targetItem = playlist.getItem(position);

						if ((targetItem != null) && targetItem.isDownloadable() && ! targetItem.getType().isLiveStream())
						{
							if (audioCacheService != null)
							{
								audioCacheService.download(targetItem.getUri(), false, false);
							}
							else
							{
								Intent intent = new Intent("com.mivorio.dev518489.app474536.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra(EXTRA_FROM_URI, targetItem.getUri());
								intent.putExtra(EXTRA_AUTOPLAY, false);
								startService(intent);
							}
						}
					}
					break;

				case 13:
					// Cancelling needs the bound cache service; there is no intent route.
					if ((playlist != null) && (audioCacheService != null))
					{
						AudioItem targetItem = playlist.getItem(position);

						if (targetItem != null)
						{
							audioCacheService.cancelDownload(targetItem.getUri());
						}
					}
					break;

				case 14:
					playTrack(position);
					break;

				case 15:
					playTrack(position);
					break;

				case 16:
					// Pause and stop apply only when the row is the current track of the list the
					// service is playing; the service state is saved and auto-resume turned off
					// first.
					if ((audioService != null) && (playlist != null)
							&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.saveState();
						audioService.setAutoResume(false);
						Intent intent = new Intent(audioService.getPauseAction(), null, Radio101266.this, audioService.getClass());
						startService(intent);
					}
					break;

				case 17:
					if ((audioService != null) && (playlist != null)
							&& playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
					{
						audioService.saveState();
						audioService.setAutoResume(false);
						Intent intent = new Intent(audioService.getStopAction(), null, Radio101266.this, audioService.getClass());
						startService(intent);
					}
					break;

				case 18:
					if ((audioService != null) && (playlist != null))
					{
						boolean removed;
						// When the row is the track now current in the service, the player is
						// released and the URI leaves the cache queue if the cache service is
						// bound. Otherwise removal needs the cache service. Rows are redrawn only
						// when removed is true.
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentIndex(position))
						{
							audioService.saveState();
							audioService.setAutoResume(false);
							audioService.releasePlayer();
							if (audioCacheService != null)
							{
								audioCacheService.removeFromQueue(playlist.getUriAt(position), 0);
							}
							removed = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.removeFromQueue(playlist.getUriAt(position), 0);
							removed = true;
						}
						else
						{
							removed = false;
						}

						if (removed)
						{
							BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
							if (baseAdapter != null)
							{
								baseAdapter.notifyDataSetChanged();
							}
						}
					}
					break;

				case 19:
					if (playlist != null)
					{
						final AudioItem targetItem = playlist.getItem(position);

						if (targetItem != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteCachedFile(targetItem.getUri());
							}
							else
							{
								// Without a bound cache service the delete goes out as an intent.
								Intent intent = new Intent("com.mivorio.dev518489.app474536.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra(EXTRA_FROM_URI, targetItem.getUri());
								startService(intent);
							}
						}
					}
					break;

				default:
					return super.onContextItemSelected(item);
			}

			result = true;
		}
		else
		{
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState
	 *            If non-null, this activity is being re-initialized after
	 *            previously being shut down then this bundle contains the data
	 *            it most recently supplied in {@link #onSaveInstanceState} .
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);

		// The controls come from a ViewStub switched to the radio_controls layout.
		ViewStub controlStub = (ViewStub) findViewById(R.id.music_controls);
		if (controlStub != null)
		{
			controlStub.setLayoutResource(R.layout.radio_controls);
			// With View.NO_ID the inflated controls keep the id from their layout.
			controlStub.setInflatedId(View.NO_ID);
			View controlsView = controlStub.inflate();

			if (controlsView == null)
			{
				controlStub.setVisibility(View.GONE);
			}
			else
			{
				TextView titleView = (TextView) controlsView.findViewById(R.id.track_title);
				if (titleView != null)
				{
					// Short #RGB and #ARGB colours are widened by doubling each digit, for example
					// #abc becomes #aabbcc, because Color.parseColor needs six or eight digits;
					// seven-character values such as this one skip the switch, and an unparsable
					// one keeps the default colour.
					String controlText = "#bebebe";
					try
					{
						if (controlText.charAt(0) == '#')
						{
							switch (controlText.length())
							{
								case 4: // #RGB
								case 5: // #ARGB
									String rgb = "#";
									for (int i = 1; i < controlText.length(); i++)
									{
										rgb = rgb + controlText.charAt(i) + controlText.charAt(i);
									}
									controlText = rgb;
									break;
							}
						}

						titleView.setTextColor(Color.parseColor(controlText));
					}
					catch (IllegalArgumentException e)
					{
						// Keep the default text color
					}
				}
			}
		}


		// The buttons found here are cached in the same fields updatePlayPauseButtons fills, so it
		// needs no lookup afterwards.
		if (playButton == null)
		{
			playButton = ((ImageButton) findViewById(R.id.play));
		}

		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
		{
			pauseButton = ((ImageButton) findViewById(R.id.pause));
		}

		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}


		if (stopButton == null)
		{
			stopButton = ((ImageButton) findViewById(R.id.stop));
		}

		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}

		if (themeId == -1)
		{
            themeId = ActionBarHelper.getThemeId(this);
		}

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.applyTheme(actionBar, false, themeHelper.getTheme(this, THEME_LOADER_DEFAULT_NAME));
            ActionBarHelper.applyStyle(this, actionBar, themeId);
        }

		final ListView listView = getListView();
		// Registering makes a long press on a row call onCreateContextMenu.
		registerForContextMenu(listView);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null)
		{
			BitmapDecoder.setBitmap(backgroundImage, getResources(), R.drawable.radio101266_background_image);
		}

		boolean savedTrackInfoAvailable = false;

		// Restores the info dialog state and the flags saved in onSaveInstanceState; a pending
		// GettingTrackInfo item also counts as track info to restore, which later sets the load's
		// max age to 0.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			savedTrackInfoAvailable = showingTrackInfo;

			pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrackItem != null)
			{
				savedTrackInfoAvailable = true;
			}

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}

			refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Auto-play on load stays off for a fresh screen.
		pendingSelection = false;

		// While the manager is already loading or expanding, the result will arrive by broadcast,
		// so only flags are set; after recreation they come from the bundle instead.
		if (Radio101266_PlaylistManager.isLoadingOrExpanding(this))
		{
			if (savedInstanceState == null)
			{
				playlistExpandable = Playlist.hasSavedPlaylist(this);
				needRefreshAction = playlistExpandable;
			}

			// Only an expand in progress shows the spinner.
			if (Radio101266_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}
		else
		{
			playlistExpandable = Playlist.hasSavedPlaylist(this);
			if (playlistExpandable)
			{
				// A saved list makes the refresh menu item available.
				needRefreshAction = true;

				// The max age is 0 while restoring track info. Otherwise it is one day.
				loadPlaylist((showingTrackInfo || savedTrackInfoAvailable) ? 0L : DateUtils.DAY_IN_MILLIS);
			}
			else
			{
				// With no saved list the playlist is built from assets right away and bound; no
				// manager broadcast follows.
				playlist = new PlaylistExpander(this)
				.withAssetPath("Radio101266/radio_playlist_474536_518489_101266")
				.withContext(this)
				.withExpandPolicy(ExpandPolicy.AUTOMATIC)
				.withPlaylistMode(getPlaylistMode())
				.withRepeatMode(RepeatMode.OFF)
				.withActivityName(getClass().getName())
				.build();

				updateList(listView);
			}
		}

		// Volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityLifecycleHelper.onCreate(this);
		AppStartupHelper.run(this);

        // Reading the rotation needs the WindowManager system service.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
        {
            lastRotation = display.getRotation();
        }
	}

    @Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// Example: row 3 with listOffset 2 reads item 5, while the menu items below keep the raw
		// row 3 as their id and onContextItemSelected adds listOffset again.
		int mPosition = adapterMenuInfo.position + listOffset;

		if ((playlist != null) && playlist.isValidIndex(mPosition))
		{
			AudioItem item = playlist.getItem(mPosition);

			if (item != null)
			{
				menu.setHeaderTitle(item.getTitle());
				// Track info is offered only when the item exists; the header falls back to a
				// generic title otherwise.
				menu.add(6, adapterMenuInfo.position, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone item also needs phone service, matching the check in setRingtone.
			if (ringtoneEnabled && hasPhoneService())
			{
				menu.add(1, adapterMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
			}

			if (notificationEnabled)
			{
				menu.add(2, adapterMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
			}

			if (alarmEnabled)
			{
				menu.add(3, adapterMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled)
			{
				menu.add(4, adapterMenuInfo.position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 0 is the about box, 2 the track info view and 3 the progress shown while metadata is
	 * fetched; other ids go to the superclass. Contents are filled later in onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		AlertDialog.Builder builder = null;

		switch (id)
		{
			case 0:
				dialog = AboutDialogFactory.createAboutDialog(this);
				break;

			case 2:
				// Inflate the view for the info dialog

				LayoutInflater inflater = LayoutInflater.from(this);

				// Kept in a field so onPrepareDialog and onSaveInstanceState can reach its child
				// views.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				builder = new AlertDialog.Builder(this);

				builder.setTitle(R.string.track_info_dialog_title)
						.setView(trackInfoView)
						.setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this))
						.setOnCancelListener(new TrackInfoCancelListener(this));

				dialog = builder.create();
				break;

			case 3:
				ProgressDialog progressDialog = new ProgressDialog(this);

				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new ProgressCancelListener(this));
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;

		}

		return (dialog);
	}

	/**
	 * Builds the menu from two resources, keeps the share provider only when shareActionVisible is
	 * set and the refresh item only when needRefreshAction is set, and applies a refresh spinner
	 * requested before the menu existed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.radio_list_options_menu, menu);

		if (shareActionVisible)
		{
			MenuItem shareMenuItem = menu.findItem( R.id.share );

			if (shareMenuItem != null)
			{
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();

				if (shareActionProvider != null)
				{
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					// The share intent is built once here, so it reflects the track at the time
					// the menu was created.
					shareActionProvider.setShareIntent(createShareIntent());
				}
			}
		}
		else
		{
			menu.removeItem( R.id.share );
		}

		menuInflater.inflate(R.menu.default_options_menu, menu);

		if ( ! needRefreshAction)
		{
			// Clearing the field makes showRefreshProgress keep its request pending instead of
			// using a removed item.
			refreshMenuItem = null;
			menu.removeItem( R.id.refresh );
		}
		else
		{
			refreshMenuItem = menu.findItem( R.id.refresh );
			if (refreshProgressPending)
			{
				showRefreshProgress();
			}
		}

		return(super.onCreateOptionsMenu(menu));
	}

	/**
	 * Cancels any metadata fetch and drops references; the background image view loses its
	 * drawables.
	 */
	@Override
	protected void onDestroy()
	{
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();

		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;
		audioService = null;
		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	/**
	 * This method is called when one of the items in the list view is clicked.
	 * Its purpose is to start the AudioService playing that file.
	 *
	 * @param l
	 *            The list view that was clicked
	 * @param v
	 *            The clicked view within the list view
	 * @param position
	 *            The position of the clicked view
	 * @param id
	 *            The id of the clicked view
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Row position plus listOffset gives the playlist index; negative results are ignored.
		int trackIndex = position + listOffset;

		if (trackIndex >= 0)
		{
			playTrack(trackIndex);
		}

		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Items not handled here go first to ActionBarHelper, then to the superclass. The shuffle
	 * items leave handled false, so after changing the mode they are still offered to those
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;

		switch (item.getItemId())
		{
			case R.id.stop:
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, Radio101266.this, audioService.getClass());
					startService(intent);
				}
				handled = true;
				break;

			case R.id.refresh:
				// The scroll position is saved before expanding so updateList can restore it when
				// the expanded list arrives.
				saveListPosition();
				expandPlaylist();
				handled = true;
				break;

			case R.id.share:
				Intent shareIntent = createShareIntent();
				if (shareIntent != null)
				{
					startActivity(shareIntent);
				}
				handled = true;
				break;

			case R.id.shuffle_mode_on:
				setPlaylistMode(PlaylistMode.SHUFFLE, null);
				break;

			case R.id.shuffle_mode_off:
				setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				break;

			case R.id.repeat_mode_off:
				// Repeat items count as handled only when a playlist exists.
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;

			case R.id.goto_current_track:
				// This item only reports that there is no current track.
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;

		}

		if ( ! handled)
		{
			handled = ActionBarHelper.handleMenuItem(this, item);
		}

		if ( ! handled)
		{
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Saves the list scroll position each time the screen leaves the foreground.
	 */
	@Override
	protected void onPause()
	{
		ActivityLifecycleHelper.onPause(this);

		super.onPause();

		saveListPosition();
		retainingInstance = false;
	}

	/**
	 * For dialog 2, fills each field of the track info view, hiding a heading, line and text whose
	 * value is null or empty; for dialog 3, starts the metadata fetch for pendingTrackItem with
	 * one of three loaders.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if (id == 2)
		{
			// Fields are filled only while track info is being shown; otherwise the view keeps its
			// earlier contents.
			if (showingTrackInfo && (trackInfoView != null))
			{
				TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleView != null)
				{
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
					{
						titleView.setText(trackInfoTitle);
					}
					else
					{
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistViewHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistViewLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// Each optional field follows the same rule: a non-empty value shows all three
				// views with the text, an empty or null one hides them.
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
				{
					if (artistViewHeading != null)
					{
						artistViewHeading.setVisibility(View.VISIBLE);
					}
					if (artistViewLine != null)
					{
						artistViewLine.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null)
					{
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistViewHeading != null)
					{
						artistViewHeading.setVisibility(View.GONE);
					}
					if (artistViewLine != null)
					{
						artistViewLine.setVisibility(View.GONE);
					}
					if (artistTextView != null)
					{
						artistTextView.setVisibility(View.GONE);
					}
				}

				View albumViewHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumViewLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
				{
					if (albumViewHeading != null)
					{
						albumViewHeading.setVisibility(View.VISIBLE);
					}
					if (albumViewLine != null)
					{
						albumViewLine.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null)
					{
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumViewHeading != null)
					{
						albumViewHeading.setVisibility(View.GONE);
					}
					if (albumViewLine != null)
					{
						albumViewLine.setVisibility(View.GONE);
					}
					if (albumTextView != null)
					{
						albumTextView.setVisibility(View.GONE);
					}
				}

				View yearViewHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearViewLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
				{
					if (yearViewHeading != null)
					{
						yearViewHeading.setVisibility(View.VISIBLE);
					}
					if (yearViewLine != null)
					{
						yearViewLine.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null)
					{
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearViewHeading != null)
					{
						yearViewHeading.setVisibility(View.GONE);
					}
					if (yearViewLine != null)
					{
						yearViewLine.setVisibility(View.GONE);
					}
					if (yearTextView != null)
					{
						yearTextView.setVisibility(View.GONE);
					}
				}

				View shoutcastViewHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastViewLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
				{
					if (shoutcastViewHeading != null)
					{
						shoutcastViewHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastViewLine != null)
					{
						shoutcastViewLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastViewHeading != null)
					{
						shoutcastViewHeading.setVisibility(View.GONE);
					}
					if (shoutcastViewLine != null)
					{
						shoutcastViewLine.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setVisibility(View.GONE);
					}
				}

				View descriptionViewHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionViewLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
				{
					if (descriptionViewHeading != null)
					{
						descriptionViewHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionViewLine != null)
					{
						descriptionViewLine.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);

						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// Posted so the scroll runs after layout, once the description's
							// height is known.
							scrollView.post(new ScrollToBottomRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionViewHeading != null)
					{
						descriptionViewHeading.setVisibility(View.GONE);
					}
					if (descriptionViewLine != null)
					{
						descriptionViewLine.setVisibility(View.GONE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == 3)
		{
			AudioItem item = pendingTrackItem;

			if (item != null)
			{
				// Live streams fetch remote metadata by URI, assets are read through a file
				// descriptor and other items use the stream loader by URI. Each task is kept in
				// trackInfoTask so onDestroy can cancel it.
				if (item.getType().isLiveStream())
				{
					RemoteMetadataCallback trackInfoCallback = new RemoteMetadataCallback(this, item);
					RemoteMetadataTask task = new RemoteMetadataTask(trackInfoCallback);
					trackInfoTask = task;
					task.execute(item.getUri());
				}
				else
				{
					LocalMetadataCallback trackInfoCallback = new LocalMetadataCallback(this, item);

					if (item.isAsset())
					{
						MetadataLoader task = new MetadataLoader(trackInfoCallback);
						trackInfoTask = task;

						try
						{
							String assetPath = item.getUri();

							// Prepend the playlist's audio folder, if any.

							// A screen recreated while its saved playlist still loads has none yet.
							String audioFolder = (playlist != null) ? playlist.getAudioFolder() : null;

							// Example: folder audio and URI a.mp3 open audio/a.mp3; a null or
							// empty folder opens the URI alone.
							if ((audioFolder != null) && ! "".equals(audioFolder))
							{
								assetPath = audioFolder + "/" + assetPath;
							}

							AssetFileDescriptor assetFileDescriptor = getAssets().openFd(assetPath);

							task.execute(assetFileDescriptor);
						}
						catch (IOException e)
						{
							// A missing asset clears the pending state and reports the error
							// through the handler instead of inside onPrepareDialog.
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrackItem = null;

							if (handler != null)
							{
								handler.post(new ItemErrorRunnable(this, item));
							}
						}
					}
					else
					{
						StreamMetadataTask task = new StreamMetadataTask(trackInfoCallback);
						trackInfoTask = task;
						task.execute(item.getUri());
					}
				}
			}
			else
			{
				// Make sure that we don't show the progress dialog again.

				if (handler != null)
				{
					handler.post(new NullItemRunnable(this));
				}
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For a saved playlist, re-reads the manager's last status: EXPANDED starts a new expand,
	 * SAVED reloads with a one-day max age, and other statuses do nothing.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();

		if (playlistExpandable)
		{
			ActivityLifecycleHelper.onRestart();

			PlaylistStatus playlistStatus = Radio101266_PlaylistManager.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (playlistStatus == PlaylistStatus.SAVED)
			{
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Kept until onResume, which applies it to the list view.
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Applied once and cleared, so later resumes keep the current scroll.
		if (listState != null)
		{
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}

		ActivityLifecycleHelper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that the activity is being recreated with retained state.
		retainingInstance = true;
		return (super.onRetainNonConfigurationInstance());
	}

	/**
	 * Saves the list scroll state, the info dialog state and fields, the menu flags and the title;
	 * onCreate and onRestoreInstanceState read them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);

		if (pendingTrackItem != null)
		{
			outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		}

		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The info dialog's scroll offset is captured only while it is showing.
		if (showingTrackInfo && (trackInfoView != null))
		{
			View scrollViewView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollViewView != null)
			{
				trackInfoScrollY = scrollViewView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}

		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	/**
	 * Binds AudioService unless bound or pending, registers each of the three receivers once and
	 * refreshes the playback UI. The receivers live only until onStop, so broadcasts sent while
	 * stopped are not seen.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		ActivityLifecycleHelper.onStart(this);

		ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);

		mediaMode = PodcastPreferences.getMediaMode(this);

		if ( ! serviceConnected && ! bindRequested)
		{
			bindRequested = true;
			Intent intent = new Intent("com.mivorio.dev518489.app474536.audio.action.START", null, this, AudioService.class);
			intent.putExtra(EXTRA_PLAYER_TYPE, 3);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null)
		{
			final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev518489.app474536.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			audioServiceReceiver = new Radio101266$AudioServiceReceiver(this);

			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}

		if (setRingtoneReceiver == null)
		{
			final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev518489.app474536.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev518489.app474536.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			setRingtoneReceiver = new Radio101266$SetRingtoneReceiver(this);

			if (setRingtoneReceiver != null)
			{
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}

		if (playlistManagerReceiver == null)
		{
			final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistManagerReceiver = new Radio101266$PlaylistManagerReceiver(this);

			if (playlistManagerReceiver != null)
			{
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}

		// Does nothing while the service is not yet bound.
		refreshPlaybackUi();
	}

	/**
	 * Reverses onStart: saves an expandable playlist unless the manager is already saving or
	 * expanding, cancels loading, unbinds, unregisters the receivers and clears cached views.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		if (playlistExpandable)
		{
			if ( ! Radio101266_PlaylistManager.isSavingOrExpanding(this))
			{
				savePlaylist();
			}
		}

		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		// Both flags reset so the next onStart binds again. A bind still waiting for its
		// connection is undone too.
		if (serviceConnected || bindRequested)
		{
			// Both flags are reset afterwards so the next onStart binds again.
			unbindService(audioServiceConnection);
			serviceConnected = false;
			bindRequested = false;
		}

		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		if (setRingtoneReceiver != null)
		{
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}

		if (playlistManagerReceiver != null)
		{
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Cleared so setTrackTitle and resetProgress look the views up again after the next start.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityLifecycleHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}
}
