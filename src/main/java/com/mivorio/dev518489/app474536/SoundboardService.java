/*
 * Plays audio through AudioService, reporting STREAM_RING as its stream type and STREAM_SYSTEM as
 * the alternate, with every cleanup and source hook left empty. onStartCommand maps its own action
 * strings to the base playback calls. It also requests transient duckable focus and restarts a
 * clip from the start when play arrives while already playing.
 */
package com.mivorio.dev518489.app474536;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

	@Override
	protected final void onPlayCleanup() { }
	@Override
	protected final void onRewindCleanup() { }
	@Override
	protected final void onStopCleanup() { }
	@Override
	protected final void onPauseCleanup() { }
	@Override
	protected final void onSourceSet(String uri) { }
	@Override
	protected final void onSourceSetWithOffset(String tempUrl, long initialOffset) { }
	@Override
	final int getAltStreamType() {
		return AudioManager.STREAM_SYSTEM;
	}
	@Override
	final int getStreamType() {
		return AudioManager.STREAM_RING;
	}
	//Defines the actions for the SoundboardService
	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev518489.app474536.soundboard.action.PLAY";
	}
	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev518489.app474536.soundboard.action.PAUSE";
	}
	@Override
	public final String getStopAction() {
		return "com.mivorio.dev518489.app474536.soundboard.action.STOP";
	}
	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev518489.app474536.soundboard.action.SKIP";
	}
	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev518489.app474536.soundboard.action.REWIND";
	}
	
	@Override
	public IBinder onBind(Intent intent) {
	    // Hands out a new binder on each bind.
	    return new ServiceBinder(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Marks the state as playing, shows the title with the playing label, then calls
		// notifyPrepared.
		setPlaybackState(PlaybackState.Playing);
	    showNotification(getTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
	    notifyPrepared();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (getPlayAction().equals(action)) {
				handlePlay(intent);
			} else if (getPauseAction().equals(action)) {
				pause(true);
			} else if (getSkipAction().equals(action)) {
				skip();
			} else if (getStopAction().equals(action)) {
				stop();
			} else if (getRewindAction().equals(action)) {
				rewind();
			} else if ("com.mivorio.dev518489.app474536.soundboard.action.URL".equals(action)) {
				handleUrl(intent);
			} else if ("com.mivorio.dev518489.app474536.soundboard.action.PAUSE_IF_PLAYING".equals(action)) {
				pauseIfPlaying();
			} else if ("com.mivorio.dev518489.app474536.soundboard.action.PLAY_IF_PAUSED".equals(action)) {
				playIfPaused(intent);
			}
		}
		// Not sticky: if the process is killed, the system does not restart the service with a
		// null intent.
		return START_NOT_STICKY;
	}

	@Override
	final void updateFocusState() {
		if (focusState != FocusState.Focused && audioFocus != null) {
			// Transient gain with ducking lets other audio lower its volume instead of stopping;
			// focusState changes only on success, so a later call retries.
			if (audioFocus.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
				focusState = FocusState.Focused;
			}				
		}		
	}

	@Override
	final void handlePlay(Intent intent) {
		//Restart player's audio if already playing
		if (playbackState == PlaybackState.Playing) {
			if (mediaController != null) {
				if (mediaController.isActionSupported(MediaAction.SEEK_TO)) {
					mediaController.seekTo(0);
				}
			}
		}			
		super.handlePlay(intent);
	}

}
