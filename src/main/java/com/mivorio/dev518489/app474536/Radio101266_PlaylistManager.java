/*
 * Runs playlist work off the main thread as an IntentService: a LOAD intent reads a saved playlist
 * file and keeps it only if it is young enough, an EXPAND intent rebuilds the held playlist with
 * tracks taken from string-array resources, and a SAVE intent writes the held playlist to a
 * private file. Results go out as broadcasts carrying the file name or playlist id. The held
 * playlist lives in a static field, so EXPAND and SAVE depend on an earlier LOAD, or on
 * setCurrentPlaylist, having filled it. Each status change is also written to shared preferences
 * so the static readStatus helpers can report progress without a service instance. CANCEL is acted
 * on in onStartCommand on the main thread, which sets volatile flags that the worker checks after
 * loading or expanding.
 */
package com.mivorio.dev518489.app474536;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio101266_PlaylistManager extends IntentService {
    public static final String ACTION_LOAD =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.action.CANCEL";

    public static final String BROADCAST_PLAYLIST_LOADED =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR =
			"com.mivorio.dev518489.app474536.Radio101266.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys use a different prefix from the actions and broadcasts, so senders and receivers
     * should use these constants rather than rebuild the strings.
     */
    public static final String EXTRA_FILENAME =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.STATUS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev518489.app474536.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    //field names for shared preferences
    private static final String SETTINGS_FILE = "com.mivorio.dev518489.app474536.Radio101266.PlaylistManager";
    /**
     * Stores PlaylistStatus.name(), which readStatus turns back into the enum.
     */
    private static final String STATUS_PREF_FIELD = "STATUS";

    /**
     * Mirrors the last value passed to setStatus; broadcasts read this field, not the preference.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Written on the worker thread and read from onStartCommand and onDestroy on the main thread,
     * hence volatile here and on the two fields below.
     */
    private volatile PlaylistFile playlistFile;
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and not cleared anywhere in this class, so it stays set for the
     * rest of this service instance.
     */
    private volatile boolean cancelled;
    /**
     * Static, so the playlist outlives a single service instance and is what getCurrentPlaylist
     * returns anywhere in the process.
     */
    private static Playlist currentPlaylist;

    static Playlist getCurrentPlaylist() {
    	return currentPlaylist;
    }

    /**
     * Returns UNKNOWN when the key is absent; otherwise valueOf converts the stored name, so
     * stored names must match a PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences settings = contextWrapper.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(STATUS_PREF_FIELD))
                status = PlaylistStatus.valueOf(settings.getString(STATUS_PREF_FIELD, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
    	currentPlaylist = playlist;
    }

    /**
     * These helpers reread the preference on every call instead of the instance field, so they
     * work for code with no reference to the running service.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    public Radio101266_PlaylistManager() {
        super("Radio101266_PlaylistManager");
    }


    @Override
    public void onCreate() {
    	super.onCreate();
    }


    /**
     * Loading is marked cancelled only when no save is in progress, so tearing down the service
     * does not mark a write's PlaylistFile as cancelled.
     */
    @Override
    public void onDestroy() {
    	//stop playlist loading if still in progress
    	if (status != PlaylistStatus.SAVING && playlistFile != null
    			&& (playlistFile.state == TaskState.PENDING
    					|| playlistFile.state == TaskState.RUNNING)) {
    		playlistFile.state = TaskState.CANCELLED;
    	}
    	//cancel playlist expansion if in progress
    	if (expander != null && (expander.isRunning() || expander.isFinished())) {
    	    expander.cancel();
    	}
    	super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order, so a SAVE
     * queued after an EXPAND sees the expanded playlist.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
        	String action = intent.getAction();
        	if (ACTION_LOAD.equals(action)) {
            	setStatus(PlaylistStatus.LOADING);
        		String filename = intent.getStringExtra(Radio101266_PlaylistManager.EXTRA_FILENAME);
        		// Defaults to one day when the extra is missing; zero or less turns off the age
        		// check in loadPlaylist.
        		long maxAgeMillis = intent
						.getLongExtra(Radio101266_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
        		// A missing or empty file name skips loading and reports ERROR_LOADING instead.
        		if (filename != null && !"".equals(filename)) {
            		Playlist playlist = loadPlaylist(filename, maxAgeMillis);
            		// Cancellation is checked before the playlist. A cancel that lands during the load wins
            		// over a playlist that loaded successfully.
            		if (cancelled
            				|| (playlistFile != null && playlistFile.isCancelled())
            				|| (expander != null && expander.isCancelled())) {
            			setStatus(PlaylistStatus.CANCELLED_LOADING);
                		// The status was just set to CANCELLED_LOADING, which broadcastError
                		// copies into the broadcast.
                		broadcastError(filename, null);
            		} else if (playlist != null) {
                		//broadcast that the playlist is loaded
            			if (playlist != null) {
            				Intent loadedBroadcast = new Intent();
            				loadedBroadcast.setAction(BROADCAST_PLAYLIST_LOADED);
            				loadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
            				// The static playlist is replaced only on a successful load; a failed
            				// or stale load leaves any earlier playlist in place.
            				currentPlaylist = playlist;
            				loadedBroadcast.putExtra(EXTRA_FILENAME, filename);
	            			sendBroadcast(loadedBroadcast);
            			}
            		} else {
                		//broadcast that the playlist could not be loaded
            			Intent notLoadedBroadcast = new Intent();
            			notLoadedBroadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
            			notLoadedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
            			// Carries whatever status loadPlaylist set, such as STALE or NOT_FOUND, so
            			// receivers can tell why nothing loaded.
            			notLoadedBroadcast.putExtra(EXTRA_STATUS, status.name());
            			notLoadedBroadcast.putExtra(EXTRA_FILENAME, filename);
            			sendBroadcast(notLoadedBroadcast);
            		}
            	} else {
            		setStatus(PlaylistStatus.ERROR_LOADING);
            		broadcastError(filename, null);
            	}
        	} else if (ACTION_EXPAND.equals(action)) {
            	setStatus(PlaylistStatus.EXPANDING);
        		//get loaded playlist first
        		Playlist playlist = currentPlaylist;
        		// Kept outside the build so the error broadcasts after expansion can still name
        		// the playlist.
        		String playlistId = null;
        		if (playlist != null) {
        			playlistId = playlist.getId();
        			//get resource IDs
        			int filesResId = intent.getIntExtra(Radio101266_PlaylistManager.EXTRA_FILES_RES_ID, 0);
        			int titlesResId = intent.getIntExtra(Radio101266_PlaylistManager.EXTRA_TITLES_RES_ID, 0);
        			int descriptionsResId = intent.getIntExtra(Radio101266_PlaylistManager.EXTRA_DESCRIPTIONS_RES_ID, 0);
        			int trackTypesResId = intent.getIntExtra(Radio101266_PlaylistManager.EXTRA_TRACK_TYPES_RES_ID, 0);
        			String filename = intent.getStringExtra(Radio101266_PlaylistManager.EXTRA_FILENAME);
        			boolean saveAfterExpanding = false;
        			// A null file name passes this test, so saving can be requested without one;
        			// savePlaylist then reports ERROR_SAVING.
        			if (!"".equals(filename) && intent.getBooleanExtra(Radio101266_PlaylistManager.EXTRA_SAVE_AFTER_EXPANDING, false)) {
        				saveAfterExpanding = true;
        			}
        			// get arrays
        			String[] files = null;
        			String[] titles = null;
        			String[] descriptions = null;
        			String[] trackTypes = null;
        			Resources res = null;
        			// Checked once before expansion starts; a cancel that arrives during the build
        			// is seen through expander.isCancelled further down.
        			if (cancelled) {
        				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
        				broadcastError(null, playlist.getId());
        				playlist = null;
        			} else if (playlist != null) {
            			res = getResources();
            			if (res != null) {
            				//expand playlist
            				expander = new PlaylistExpander(playlist.getId(), playlist.getName());
            				if (expander != null) {
		            			// The four arrays come from the resource ids in the intent, each
		            			// defaulting to 0, and go to addTracks in files, titles,
		            			// descriptions, types order.
		            			files = res.getStringArray(filesResId);
            					titles = res.getStringArray(titlesResId);
		            			descriptions = res.getStringArray(descriptionsResId);
		            			trackTypes = res.getStringArray(trackTypesResId);
	            				// Copies description, artwork, audio folder, timestamp and type
	            				// from the loaded playlist; id and name went in through the
	            				// constructor.
	            				playlist = expander.setDescription(playlist.getDescription()).setArtwork(playlist.getArtwork())
	            						.setAudioFolder(playlist.getAudioFolder())
	            						.setTimestamp(playlist.getTimestamp()).setType(playlist.getType())
	            						.addTracks(files, titles, descriptions, trackTypes)
	            						.build();
            				} else {
            					playlist = null;
            				}
            			} else {
            				playlist = null;
            			}
        			} else {
        				playlist = null;
        			}
            		// As with LOAD, cancellation wins over a built playlist, and currentPlaylist
            		// keeps its previous value.
            		if (expander != null && expander.isCancelled()) {
            			setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, playlistId);
            		} else if (playlist != null) {
	            		setStatus(PlaylistStatus.EXPANDED);
	            		//broadcast that the playlist has been expanded
		    			if (playlist != null) {
		    				Intent expandedBroadcast = new Intent();
		    				expandedBroadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
		    				expandedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
		    				currentPlaylist = playlist;
		    				expandedBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
	            			sendBroadcast(expandedBroadcast);
		    			}
	            		// Saving runs inside the same intent after the expanded broadcast, so
	            		// receivers get EXPANDED before SAVED.
	            		if (saveAfterExpanding) {
	            			savePlaylist(playlist, filename);
	            		}
            		} else {
	            		setStatus(PlaylistStatus.ERROR_EXPANDING);
	            		broadcastError(null, playlistId);
            		}
            	} else {
            		// No playlist is held, so there is no id to put in the error broadcast.
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
            		broadcastError(null, null);
            	}
        	} else if (ACTION_SAVE.equals(action)) {
				setStatus(PlaylistStatus.SAVING);
	        	//save playlist
				savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        	} else if (ACTION_CANCEL.equals(action)) {
        		//handled in onStartCommand
        	}
        }
    }

    //also cancels loading / expanding, if running
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// Runs on the main thread as soon as the intent arrives, ahead of queued work, so a busy
    	// worker can be told to stop. The intent still goes to super, is queued, and is later
    	// handled as a no-op.
    	if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
    		cancelled = true;
    		if (playlistFile != null) {
    			playlistFile.state = TaskState.CANCELLED;
    		}
    		if (expander != null) {
    			expander.cancel();
    		}
    		// stopSelf with no id stops the service regardless of other queued start ids, which
    		// leads to onDestroy.
    		stopSelf();
    	}
    	return super.onStartCommand(intent, flags, startId);
    }

    /*Runs on the worker thread.
     * Returns a Playlist object, which should be discarded if playlist loading been cancelled.*/
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
    	Playlist playlist = null;
    	// Stored in the field before load starts so a cancel from the main thread can set its
    	// state.
    	playlistFile = new PlaylistFile();
    	if (playlistFile != null) {
    		try {
    			//use system time millis for timestamps and age calculation
    			long currentTime = System.currentTimeMillis();
    			playlistFile.load(this, filename);
    	    	// Cancelled or failed loads return null without a new status, so the status stays
    	    	// LOADING.
    	    	if (playlistFile.isCancelled() || playlistFile.state == TaskState.ERROR) {
    	    		playlist = null;
    	    	} else {
        			// Age counts from just before load began. Example: maxAgeMillis 86,400,000 and
        			// a file stamped 7,200,000 ms earlier gives age 7,200,000, so FRESH; stamped
        			// 90,000,000 ms earlier is STALE, as is a timestamp after currentTime, since
        			// age goes negative.
        			long age = currentTime - playlistFile.timestamp;
        			//check playlist age
        			if (maxAgeMillis <= 0 || (age >= 0 && age <= maxAgeMillis)) {
        				playlist = new Playlist(playlistFile, this);
                		setStatus(PlaylistStatus.FRESH);
        			} else {
                		setStatus(PlaylistStatus.STALE);
                		playlist = null;
        			}
    	    	}
        	} catch (FileNotFoundException e) {
        		// FileNotFoundException is an IOException, so it must be caught first to report
        		// NOT_FOUND rather than ERROR_LOADING.
        		setStatus(PlaylistStatus.NOT_FOUND);
        		playlist = null;
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		setStatus(PlaylistStatus.ERROR_LOADING);
	    		playlist = null;
        	}
    	} else {
    		playlist = null;
    	}
    	return playlist;
    }

    /*Runs on the worker thread. */
    private void savePlaylist(Playlist playlist, String filename) {
    	// Both a playlist and a non-empty file name are required; either missing goes straight to
    	// ERROR_SAVING.
    	if (playlist != null && filename != null && !"".equals(filename)) {
	    	setStatus(PlaylistStatus.SAVING);
	    	// Replaces any earlier PlaylistFile in the field; onDestroy leaves this one alone
	    	// because the status is SAVING.
	    	playlistFile = new PlaylistFile(playlist);
	    	try {
		    	if (playlistFile != null) {
		    		playlistFile.state = TaskState.RUNNING;
		    		DataOutputStream out = null;
		    		try {
		    			// MODE_PRIVATE replaces any existing file of that name in the app's
		    			// private files directory.
		    			out = new DataOutputStream(new BufferedOutputStream(
		    					openFileOutput(filename, MODE_PRIVATE)));
		    			playlistFile.write(out);
		    			playlistFile.state = TaskState.DONE;
		    		} catch (IOException e) {
		    			playlistFile.state = TaskState.ERROR;
		                // Rethrown so the outer catch reports ERROR_SAVING; the finally block
		                // closes the stream first.
		                throw e;
		            } finally {
		            	if (out != null) {
		            		try {
		            			// close sits in a finally so the stream is closed even when flush
		            			// throws; that failure then reaches the outer catch.
		            			out.flush();
		            		} finally {
		            			out.close();
		            		}
		            	}
		            }
		    		// Reached only when write, flush and close all succeed.
		    		setStatus(PlaylistStatus.SAVED);
		    		//broadcast that the playlist has been saved
		    		Intent savedBroadcast = new Intent();
		    		savedBroadcast.setAction(BROADCAST_PLAYLIST_SAVED);
		    		savedBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
		    		savedBroadcast.putExtra(EXTRA_FILENAME, filename);
		    		sendBroadcast(savedBroadcast);
		    	}
		    } catch (IOException e) {
		    	e.printStackTrace();
		    	setStatus(PlaylistStatus.ERROR_SAVING);
		    	broadcastError(filename, null);
		    }
    	} else {
    		//no playlist or file name to save to
    		setStatus(PlaylistStatus.ERROR_SAVING);
    		broadcastError(filename, null);
    	}
    }

    /**
     * commit writes synchronously, so a readStatus call made after this returns sees the new
     * value.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
        SharedPreferences settings = getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
        if (settings != null) {
        	SharedPreferences.Editor editor = settings.edit();
        	if (editor != null) {
        		editor.putString(STATUS_PREF_FIELD, status.name());
        		editor.commit();
        	}
        }
    }

    /**
     * Reads the status field, so callers must set the status before calling; file name and id are
     * added only when non-null.
     */
    private void broadcastError(String filename, String playlistId) {
		//broadcast that an error has occurred
		Intent errorBroadcast = new Intent();
		errorBroadcast.setAction(BROADCAST_ERROR);
		errorBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
		errorBroadcast.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			errorBroadcast.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistId != null) {
			errorBroadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		}
		sendBroadcast(errorBroadcast);
    }

}
