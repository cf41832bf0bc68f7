package com.mivorio.dev518489.app474536;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the items of the playlist that the radio screen hands it, driven by its action intents.
 * It holds the audio focus while playing, shows a notification with the now-playing text and
 * broadcasts its state, text, position, track changes and errors. A live stream is checked before
 * it plays, a playlist URL is resolved to its stream, and a playing live stream's track URL and
 * metadata are checked again on their delays. SoundboardService is the same service for clips.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FocusCallback {
    static final long QUERY_DELAY_CONNECTED = 300000L;
    static final long QUERY_DELAY_DEFAULT = 900000L;
    static final long TRACK_DELAY_CONNECTED = 5000L;
    static final long TRACK_DELAY_DEFAULT = 30000L;
    static final long RETRY_DELAY_CONNECTED = 15000L;
    static final long RETRY_DELAY_DEFAULT = 120000L;
    static final int MAX_RETRIES_CONNECTED = 10;
    static final int MAX_RETRIES_DEFAULT = 3;

    private static final String EXTRA = "com.mivorio.dev518489.app474536.extra.";
    private static final String BROADCAST = "com.mivorio.dev518489.app474536.broadcast.";
    private static final String ACTION = "com.mivorio.dev518489.app474536.audio.action.";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1;

    Handler handler;
    final Runnable tickRunnable = new ServiceTickRunnable(this);
    PlayerController mediaController;
    PlaybackState playbackState = PlaybackState.Stopped;
    FocusState focusState = FocusState.NoFocusNoDuck;
    AudioFocusHelper audioFocus;
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /**
     * The item playing: the playlist's item, its URL replaced by what the checks find.
     */
    AudioItem currentItem;
    /**
     * The item as it was given to play; a playlist URL that can't be resolved is played as is.
     */
    AudioItem fallbackSource;
    /**
     * Set by stop(), so a stream check that ends afterwards doesn't start the stream.
     */
    boolean playbackCancelled;
    int retryCount;
    /**
     * The URL, file or asset name the player was last set to.
     */
    String streamUrl;
    private Playlist playlist;
    /**
     * True while playback is paused for a focus loss, so that regaining the focus resumes it.
     */
    private boolean autoResume;
    private String notificationText;
    private CacheServiceConnection cacheConnection;
    private MediaQueryTask queryTask;
    private AsyncTask<String, ?, ?> trackInfoTask;
    private Runnable queryRunnable;
    private Runnable trackInfoRunnable;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        mediaController = new PlayerController(this);
        audioFocus = new AudioFocusHelper(getApplicationContext(), this);
        cacheConnection = new CacheServiceConnection(this);
        bindService(new Intent(this, AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        unbindService(cacheConnection);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (getPlayAction().equals(action)) {
            handlePlay(intent);
        } else if (getPauseAction().equals(action)) {
            pause(true);
        } else if (getStopAction().equals(action)) {
            stop();
        } else if (getSkipAction().equals(action) || getNextAction().equals(action)) {
            skip();
        } else if (getPreviousAction().equals(action)) {
            previous();
        } else if (getRewindAction().equals(action)) {
            rewind();
        }
        return START_NOT_STICKY;
    }

    public String getPlayAction() {
        return ACTION + "PLAY";
    }

    public String getPauseAction() {
        return ACTION + "PAUSE";
    }

    public String getStopAction() {
        return ACTION + "STOP";
    }

    public String getSkipAction() {
        return ACTION + "SKIP";
    }

    public String getRewindAction() {
        return ACTION + "REWIND";
    }

    public String getPreviousAction() {
        return ACTION + "PREVIOUS";
    }

    public String getNextAction() {
        return ACTION + "NEXT";
    }

    Playlist getPlaylist() {
        return playlist;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Records the player's state in the playlist, whose rows show it.
     */
    void saveState() {
        if (playlist != null) {
            playlist.setPlaybackState(playbackState);
        }
    }

    void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * The radio has no auto-play setting: a new playlist never starts by itself.
     */
    boolean isAutoPlay() {
        return false;
    }

    boolean isAutoPlayOnSwitch() {
        return false;
    }

    PlaylistMode getPlaylistMode() {
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    void setRepeatMode(RepeatMode mode) {
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
    }

    AudioItem getCurrentItem() {
        return currentItem;
    }

    String getTitle() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    String getNowPlayingText() {
        return currentItem != null ? currentItem.getTitle() : getString(R.string.no_track);
    }

    /**
     * True while the player holds a prepared item, playing or paused.
     */
    boolean isTrackLoaded() {
        return playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused;
    }

    boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    /**
     * The position in ms, or -1 when no item is loaded.
     */
    int getCurrentPosition() {
        return isTrackLoaded() ? mediaController.getCurrentPosition() : -1;
    }

    PlaybackState getPlaybackState() {
        return playbackState;
    }

    /**
     * Stops and lets the player go, so that nothing holds the item's file.
     */
    void releasePlayer() {
        stop();
        mediaController.release();
    }

    /**
     * PLAY: the playlist's item at EXTRA_TRACK_INDEX (the first one for an invalid index), or
     * without a playlist the last item. The item already loaded resumes when paused and goes on
     * when playing or preparing.
     */
    void handlePlay(Intent intent) {
        AudioItem item = fallbackSource;
        if (playlist != null && playlist.size() > 0) {
            int index = intent.getIntExtra(EXTRA + "TRACK_INDEX", -1);
            playlist.setCurrentIndex(playlist.isValidIndex(index) ? index : 0);
            item = playlist.getCurrentItem();
        }
        if (item == null) {
            return;
        }
        if (playbackState == PlaybackState.Stopped || !AudioItem.isSameItem(item, fallbackSource)) {
            play(item);
        } else if (playbackState == PlaybackState.Paused) {
            resume();
        }
    }

    /**
     * Plays the URL that the intent carries as its data, outside any playlist.
     */
    void handleUrl(Intent intent) {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.url = intent.getDataString();
        builder.name = intent.getData().getLastPathSegment();
        play(builder.build());
    }

    void pauseIfPlaying() {
        pause(true);
    }

    void playIfPaused(Intent intent) {
        if (playbackState == PlaybackState.Paused) {
            handlePlay(intent);
        }
    }

    /**
     * Plays an item from its start: its cached copy when there is one, a playlist URL once
     * resolved, a live stream once checked, anything else at once.
     */
    private void play(AudioItem item) {
        onPlayCleanup();
        cancelQuery();
        currentItem = item;
        fallbackSource = item;
        streamUrl = null;
        playbackCancelled = false;
        mediaController.reset();
        setPlaybackState(PlaybackState.Preparing);
        String url = item.getUrl();
        String cachedPath = cacheServiceBound && cacheService.isCached(url) ? cacheService.getPath(url) : null;
        if (cachedPath != null && new File(cachedPath).exists()) {
            if (prepare(cachedPath)) {
                onSourceSetWithOffset(cachedPath, 0L);
            }
        } else if (item.getType() == SourceType.PLAYLIST) {
            queryAudio(url);
        } else if (item.getType() == SourceType.STREAM) {
            streamUrl = url;
            queryTask = new MediaQueryTask(new StreamCheckListener(this));
            queryTask.execute(url);
        } else {
            loadAudio(url);
        }
    }

    /**
     * Sets the player to url and prepares it; onPrepared starts it.
     */
    void loadAudio(String url) {
        if (prepare(url)) {
            onSourceSet(url);
        }
    }

    /**
     * Sets the player to url (for an asset item, the asset in the playlist's audio folder) and
     * prepares it. A source the player refuses is reported as an error and gives false.
     */
    private boolean prepare(String url) {
        streamUrl = url;
        try {
            boolean asset = currentItem.isAsset();
            AssetFileDescriptor fd = asset ? getAssets().openFd(playlist.getAudioFolder() + "/" + url) : null;
            mediaController.prepare(url, fd, asset ? getAltStreamType() : getStreamType());
        } catch (IOException | RuntimeException ex) {
            stopWithError(this, getString(R.string.error_accessing_audio_file));
            return false;
        }
        if (playbackState != PlaybackState.Preparing) {
            setPlaybackState(PlaybackState.Preparing);
        }
        return true;
    }

    /**
     * Resolves a playlist URL off the main thread for ResolvedUrlListener.
     */
    void queryAudio(String url) {
        queryTask = new MediaQueryTask(new ResolvedUrlListener(this));
        queryTask.execute(url);
    }

    void onQueryFinished() {
        queryTask = null;
    }

    /**
     * Plays the resolved url unless the player has it already, and queries it again after delay.
     */
    void scheduleQuery(String url, long delay) {
        if (!url.equals(streamUrl)) {
            handler.post(new AudioLoadRunnable(this, url));
        }
        queryRunnable = new AudioQueryRunnable(this, url);
        handler.postDelayed(queryRunnable, delay);
    }

    private void cancelQuery() {
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    /**
     * Checks the track of the stream at url after delay; TrackUrlListener takes the result.
     */
    void scheduleTrackInfo(String url, long delay) {
        trackInfoRunnable = () -> trackInfoTask = new MediaQueryTask(new TrackUrlListener(this)).execute(url);
        handler.postDelayed(trackInfoRunnable, delay);
    }

    void stopTrackInfoTask() {
        handler.removeCallbacks(trackInfoRunnable);
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
    }

    private void stopRefreshing() {
        stopTrackInfoTask();
        handler.removeCallbacks(queryRunnable);
    }

    /**
     * Pauses a playing item. A pause by the user (abandonFocus) gives up the audio focus; one for
     * a focus loss keeps it, so that regaining the focus resumes.
     */
    void pause(boolean abandonFocus) {
        if (playbackState == PlaybackState.Playing) {
            mediaController.pause();
            onPauseCleanup();
            autoResume = !abandonFocus;
            if (abandonFocus) {
                audioFocus.abandonFocus();
                focusState = FocusState.NoFocusNoDuck;
            }
            setPlaybackState(PlaybackState.Paused);
        }
    }

    private void resume() {
        updateFocusState();
        mediaController.start();
        autoResume = false;
        setPlaybackState(PlaybackState.Playing);
        tick();
    }

    void stop() {
        onStopCleanup();
        cancelQuery();
        playbackCancelled = true;
        handler.removeCallbacks(tickRunnable);
        mediaController.reset();
        audioFocus.abandonFocus();
        focusState = FocusState.NoFocusNoDuck;
        autoResume = false;
        notificationText = null;
        stopForeground(true);
        setPlaybackState(PlaybackState.Stopped);
    }

    /**
     * NEXT and SKIP: the playlist's next item by its modes.
     */
    void skip() {
        if (playlist != null && playlist.moveToNext(TrackAdvance.MANUAL)) {
            play(playlist.getCurrentItem());
        }
    }

    void previous() {
        if (playlist != null && playlist.moveToPrevious()) {
            play(playlist.getCurrentItem());
        }
    }

    void rewind() {
        if (mediaController.isActionSupported(MediaAction.SEEK_TO)) {
            onRewindCleanup();
            mediaController.seekTo(0);
            tick();
        }
    }

    /**
     * Broadcasts the position while playing, once a second until playback stops.
     */
    void tick() {
        handler.removeCallbacks(tickRunnable);
        if (playbackState == PlaybackState.Playing) {
            sendBroadcast(event("POSITION_CHANGED").putExtra(EXTRA + "SEEK_POSITION", getCurrentPosition()));
        }
        if (playbackState != PlaybackState.Stopped) {
            handler.postDelayed(tickRunnable, 1000L);
        }
    }

    /**
     * Sets the state, records it in the playlist and broadcasts it.
     */
    void setPlaybackState(PlaybackState state) {
        playbackState = state;
        saveState();
        sendBroadcast(event("STATE_CHANGED").putExtra(EXTRA + "STATE", state.name())
                .putExtra(EXTRA + "PLAYER_TYPE", getStreamType()));
    }

    void showNotification(String text) {
        notificationText = text;
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(notificationText)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Radio101266.class),
                        PendingIntent.FLAG_IMMUTABLE))
                .build();
    }

    /**
     * Replaces the notification while it is shown.
     */
    void updateNotification(Notification notification) {
        if (notificationText != null) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    void notifyItemChanged() {
        sendBroadcast(event("TRACK_CHANGED"));
    }

    /**
     * Starts the prepared player and tells the screen what plays.
     */
    void notifyPrepared() {
        updateFocusState();
        mediaController.start();
        tick();
        sendNowPlayingText();
    }

    void sendNowPlayingText() {
        sendBroadcast(event("NOW_PLAYING_TEXT_CHANGED").putExtra(EXTRA + "NOW_PLAYING_TEXT", getNowPlayingText()));
    }

    private Intent event(String name) {
        return new Intent(BROADCAST + name).addCategory(Intent.CATEGORY_DEFAULT).setPackage(getPackageName());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlaybackState(PlaybackState.Playing);
        showNotification(getNowPlayingText());
        notifyPrepared();
    }

    /**
     * Goes on to the next item as the playlist's modes say, or stops.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (playlist != null && playlist.moveToNext(TrackAdvance.AUTOMATIC)) {
            play(playlist.getCurrentItem());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopWithError(this, getString(R.string.error_accessing_audio_file));
        return true;
    }

    @Override
    public void onFocusGained() {
        focusState = FocusState.Focused;
        mediaController.setVolume(1.0f);
        if (autoResume && playbackState == PlaybackState.Paused) {
            resume();
        }
    }

    /**
     * Ducks when that is allowed, otherwise pauses until the focus comes back.
     */
    @Override
    public void onFocusLost(boolean canDuck) {
        focusState = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
        if (canDuck) {
            mediaController.setVolume(0.1f);
        } else {
            pause(false);
        }
    }

    /**
     * Asks for the audio focus unless it is held.
     */
    void updateFocusState() {
        if (focusState != FocusState.Focused && audioFocus.requestFocus(AudioManager.AUDIOFOCUS_GAIN)) {
            focusState = FocusState.Focused;
        }
    }

    /**
     * Before a new item plays, the checks of the previous one end.
     */
    protected void onPlayCleanup() {
        stopRefreshing();
    }

    /**
     * Rewinding keeps the checks.
     */
    protected void onRewindCleanup() {
    }

    protected void onStopCleanup() {
        stopRefreshing();
    }

    /**
     * A paused stream keeps its checks.
     */
    protected void onPauseCleanup() {
    }

    /**
     * A live stream's track is checked on its delays while it plays.
     */
    protected void onSourceSet(String uri) {
        stopTrackInfoTask();
        if (currentItem.getType().isLiveStream()) {
            retryCount = 0;
            scheduleTrackInfo(uri, TRACK_DELAY_DEFAULT);
        }
    }

    /**
     * A cached copy plays whole from its start: nothing more to do.
     */
    protected void onSourceSetWithOffset(String tempUrl, long initialOffset) {
    }

    /**
     * The audio stream for asset items.
     */
    int getAltStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * The audio stream for all other items.
     */
    int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * Reports a playback error: playback stops and the screen gets the message.
     */
    static void stopWithError(AudioService service, String message) {
        service.stop();
        service.sendBroadcast(service.event("ERROR").putExtra(EXTRA + "ERROR_MESSAGE", message));
    }

    /**
     * Plays the stream that the check found on the air.
     */
    static void playStreamUrl(AudioService service) {
        service.loadAudio(service.streamUrl);
    }

    /**
     * A track URL was found: the retries start over.
     */
    static void resetRetryCount(AudioService service) {
        service.retryCount = 0;
    }

    /**
     * After a track check that found the track, its metadata is read; TrackInfoListener takes it.
     */
    static void loadTrackMetadata(AudioService service) {
        if (service.retryCount == 0) {
            service.trackInfoTask = new RemoteMetadataTask(new TrackInfoListener(service))
                    .execute(service.currentItem.getUrl());
        }
    }
}
