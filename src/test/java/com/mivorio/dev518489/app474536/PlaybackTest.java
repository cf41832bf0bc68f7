/*
 * Robolectric tests that drive Radio101266 against a created AudioService, and SoundboardService
 * through its start intents, with ShadowMediaPlayer given media info for every source played.
 * Robolectric does not run started services, so deliver() pops each intent started for
 * AudioService and calls onStartCommand itself, idling the main looper before and after. radio()
 * registers the service binders with the shadow application before the screen is built, because
 * the screen binds during setup. Online tests start RadioServerStandIn on port 18089 and tearDown
 * stops it. Work that finishes asynchronously is awaited with CacheTest.waitFor.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/**
 * Playback on the radio screen through AudioService, and SoundboardService driven by its intents.
 * Robolectric's MediaPlayer plays the data sources registered here; the stream checks and playlist
 * resolution talk to the stand-in radio server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Uses the port RadioServerStandIn is started on in radio(true).
     */
    private static final String STREAM = "http://localhost:18089/stream";
    private final Application app = RuntimeEnvironment.getApplication();
    private AudioService service;
    private RadioServerStandIn server;

    @Before
    public void setUp() {
        // AudioService binds the cache service as it is created.
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Any bindService whose intent equals this one receives the cache service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioCacheService.class),
                new ComponentName(app, AudioCacheService.class), cache.onBind(null));
        // Registers the stream with a duration of 3600000 ms, one hour, and no preparation delay,
        // so ShadowMediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    @After
    public void tearDown() {
        // Only radio(true) starts a server, so offline tests leave this null.
        if (server != null) {
            server.stop();
        }
    }

    /** The radio screen bound to a created AudioService, with the stand-in server on or off. */
    private Radio101266 radio(boolean online) throws Exception {
        // The server must be up before the service and screen exist. Offline tests leave it off so
        // the stream checks fail.
        if (online) {
            server = RadioServerStandIn.start(18089);
        }
        // The service is created but never started. Its intents arrive only through deliver().
        service = Robolectric.buildService(AudioService.class).create().get();
        // Registered before the activity is built, so the screen's bind during setup receives this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        return Robolectric.buildActivity(Radio101266.class).setup().visible().get();
    }

    private void tap(Radio101266 activity, int row) {
        ListView list = activity.getListView();
        // A fresh row view is built to pass as the clicked view, because list rows are not laid
        // out here.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        deliver();
    }

    private void click(Radio101266 activity, int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    /** Hands the intents the screen started to the service, as the system would. */
    private void deliver() {
        idle();
        // Drains the started-service queue with a fixed startId of 1. Intents for other services
        // are popped and dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(AudioService.class.getName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Runs main-thread work posted during onStartCommand, such as screen updates, before the
        // caller asserts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Radio101266 activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Radio101266 playFirstStation() throws Exception {
        Radio101266 activity = radio(true);
        tap(activity, 0);
        // Playback begins asynchronously after the stream check, so the test waits for it instead
        // of asserting at once.
        CacheTest.waitFor(() -> service.isPlaying());
        return activity;
    }

    @Test
    public void tappingStationPlaysItWithTitleAndNotification() throws Exception {
        Radio101266 activity = playFirstStation();
        assertEquals("Mivorio Live", text(activity, R.id.track_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
        // A fresh row view reflects the adapter's current state. The icon is shown on the playing
        // row.
        View row = activity.getListAdapter().getView(0, null, activity.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_icon).getVisibility());
        // The content text of the first notification is expected to be the current track title.
        assertEquals("Mivorio Live", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText());
    }

    @Test
    public void downloadedItemPlaysFromItsCachedFile() throws Exception {
        Radio101266 activity = radio(false);
        // Runs pending main-looper work before the cache entries are written.
        idle();
        String uri = "http://localhost:18089/clip.wav";
        File cached = new File(app.getCacheDir(), "clip.wav");
        // createNewFile returns false if the file already exists. An empty file is enough, because
        // the player prepares it from registered media info, not from its contents.
        assertTrue(cached.createNewFile());
        service.cacheService.setPath(uri, cached.getPath());
        service.cacheService.setPlayable(uri, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Row 2 is expected to hold the clip URI used above.
        tap(activity, 2);
        CacheTest.waitFor(() -> service.isPlaying());
        assertEquals(cached.getPath(), service.streamUrl);
    }

    @Test
    public void pauseBlinksTimeAndPlayResumes() throws Exception {
        Radio101266 activity = playFirstStation();
        View time = activity.findViewById(R.id.time_current);
        click(activity, R.id.pause);
        assertEquals(PlaybackState.Paused, service.getPlaybackState());
        // Advancing the clock by 500 ms while paused lets the blink hide the time view. Resuming
        // must show it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, time.getVisibility());

        click(activity, R.id.play);
        assertTrue(service.isPlaying());
        assertEquals(View.VISIBLE, time.getVisibility());
    }

    @Test
    public void stopResetsTimeAndRemovesNotification() throws Exception {
        Radio101266 activity = playFirstStation();
        // Three seconds of clock time move the position off "0:00", so the reset check below means
        // something.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals("0:00", text(activity, R.id.time_current));

        click(activity, R.id.stop);
        assertEquals(PlaybackState.Stopped, service.getPlaybackState());
        assertEquals("0:00", text(activity, R.id.time_current));
        // Stopping must also remove the playback notification.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void nextPlaysThePlsStationsStreamAndPrevGoesBack() throws Exception {
        Radio101266 activity = playFirstStation();
        // Row 1's entry is resolved through the server. streamUrl equal to STREAM proves the
        // resolution ran.
        click(activity, R.id.next);
        CacheTest.waitFor(() -> service.isPlaying());
        assertEquals(1, activity.playlist.getCurrentIndex());
        assertEquals("Mivorio Live (playlist)", text(activity, R.id.track_title));
        assertEquals(STREAM, service.streamUrl);

        click(activity, R.id.prev);
        CacheTest.waitFor(() -> service.isPlaying());
        assertEquals(0, activity.playlist.getCurrentIndex());
        assertEquals("Mivorio Live", text(activity, R.id.track_title));
    }

    @Test
    public void shuffleAndRepeatBoxesAndMenuItemsSetAndStoreModes() throws Exception {
        Radio101266 activity = radio(false);
        // Modes are stored under these keys in this preferences file, as their enum names.
        SharedPreferences prefs = app.getSharedPreferences("com.mivorio.dev518489.app474536.AudioActivity", 0);
        // Each click toggles the mode: the first gives SHUFFLE and the second returns to
        // SEQUENTIAL.
        activity.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(PlaylistMode.SHUFFLE, service.getPlaylistMode());
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
        activity.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(PlaylistMode.SEQUENTIAL, service.getPlaylistMode());

        // From the starting mode, the first click gives ONE_TRACK and the second ALL_TRACKS. Only
        // the second is checked in preferences.
        activity.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.ONE_TRACK, service.getPlaylist().getRepeatMode());
        activity.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));

        // Menu items set a mode outright rather than toggling it, so shuffle stays on after this
        // call.
        activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.shuffle_mode_on, 0, 0, ""));
        activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.repeat_mode_off, 0, 0, ""));
        assertEquals(PlaylistMode.SHUFFLE, service.getPlaylistMode());
        assertEquals(RepeatMode.OFF, service.getPlaylist().getRepeatMode());
        assertEquals("OFF", prefs.getString("REPEAT_MODE", null));
        // The boxes are not Checkable views, so the checks above read the modes from the service
        // and preferences rather than from a checked state.
        assertFalse(activity.findViewById(R.id.indicator_shuffle_box) instanceof Checkable);
        assertFalse(activity.findViewById(R.id.indicator_repeat_box) instanceof Checkable);
    }

    @Test
    public void offlineStationAndUnresolvablePlaylistShowTheirErrors() throws Exception {
        Radio101266 activity = radio(false);
        // With no server, row 0's stream check fails and the title shows the offline message. Row
        // 1's playlist cannot be resolved, so the title shows the file error. Playback stays
        // Stopped in both cases.
        tap(activity, 0);
        CacheTest.waitFor(() -> "The station is offline".equals(text(activity, R.id.track_title)));
        assertEquals(PlaybackState.Stopped, service.getPlaybackState());

        tap(activity, 1);
        CacheTest.waitFor(() -> "Error accessing the audio file".equals(text(activity, R.id.track_title)));
        assertEquals(PlaybackState.Stopped, service.getPlaybackState());
    }

    @Test
    public void focusLossPausesDuckingPlaysOnAndGainResumes() throws Exception {
        playFirstStation();
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the focus request made when playback started. Calling it
        // directly plays the part of the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        // Ducking keeps the player playing, a transient loss pauses it, and regaining focus
        // resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(service.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlaybackState.Paused, service.getPlaybackState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isPlaying());
    }

    @Test
    public void soundboardPlaysRestartsPausesAndStopsClipFromIntents() throws Exception {
        String clip = "http://localhost:18089/clip.wav";
        // Registers a 5000 ms clip, long enough for the 2 s advance below to stay inside it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        SoundboardService soundboard = Robolectric.buildService(SoundboardService.class).create().get();
        String action = "com.mivorio.dev518489.app474536.soundboard.action.";
        // Actions are the prefix plus URL, PLAY, PAUSE or STOP. Only URL carries data: the clip to
        // play.
        soundboard.onStartCommand(new Intent(action + "URL", Uri.parse(clip)), 0, 1);
        idle();
        assertTrue(soundboard.isPlaying());
        // The notification text is the last path segment of the clip URL followed by its state.
        assertEquals("clip.wav (playing)", shadowOf(shadowOf(notifications()).getAllNotifications().get(0)).getContentText());

        // After 2 s the position is past 1000 ms. PLAY while already playing must restart the
        // clip, so the position drops below 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        soundboard.onStartCommand(new Intent(action + "PLAY"), 0, 2);
        idle();
        assertTrue(soundboard.getCurrentPosition() < 1000);

        // PAUSE, PLAY and STOP take effect within onStartCommand, so no idle is needed between
        // them.
        soundboard.onStartCommand(new Intent(action + "PAUSE"), 0, 3);
        assertEquals(PlaybackState.Paused, soundboard.getPlaybackState());
        soundboard.onStartCommand(new Intent(action + "PLAY"), 0, 4);
        assertTrue(soundboard.isPlaying());
        soundboard.onStartCommand(new Intent(action + "STOP"), 0, 5);
        assertEquals(PlaybackState.Stopped, soundboard.getPlaybackState());
    }
}
