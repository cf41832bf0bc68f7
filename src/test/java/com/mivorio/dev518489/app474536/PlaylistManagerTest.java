/*
 * Robolectric tests of the saved playlist file, Radio101266_playlist.json, in the app's files
 * directory. Tests write JSON to that file, build Radio101266, and then call runManager.
 * runManager pops each intent started for Radio101266_PlaylistManager, runs it through a fresh
 * manager's onHandleIntent on the test thread, and idles the main looper so the screen can react
 * and queue the next action. Results are read back through readStatus, the adapter's titles and
 * the rewritten file. The last two tests call the manager directly with a LOAD intent.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.view.MenuItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved-playlist cycle: the radio screen asks Radio101266_PlaylistManager to LOAD, EXPAND and
 * SAVE, and lists what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private static final String FILE = "Radio101266_playlist.json";
    /**
     * One day in milliseconds. A seed 60000 ms old is treated as fresh and one 2 * DAY old as
     * stale, so the staleness limit falls between the two.
     */
    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    private File savedFile() {
        return new File(app.getFilesDir(), FILE);
    }

    /** Seeds a saved playlist holding one station that the bundled arrays lack. */
    private void seed(long age) throws Exception {
        String json = "{\"id\":\"com.mivorio.dev518489.app474536.Radio101266\",\"name\":\"Saved\",\"timestamp\":"
                + (System.currentTimeMillis() - age) + ",\"type\":\"AUTOMATIC\",\"audioFolder\":\"Radio101266/radio_playlist_474536_518489_101266\","
                + "\"tracks\":[{\"name\":\"Saved Station\",\"url\":\"http://localhost:18089/saved\",\"sourceType\":\"STREAM\"}]}";
        write(json);
    }

    private void write(String text) throws Exception {
        // Replaces whatever the file held before.
        FileOutputStream out = new FileOutputStream(savedFile());
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
    }

    /** Runs every intent started for the manager, as its worker thread would, until none is left. */
    private List<String> runManager() {
        List<String> actions = new ArrayList<String>();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // Intents with no component are skipped. Only the part of the action after its last
            // dot is recorded, e.g. LOAD.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(Radio101266_PlaylistManager.class.getName())) {
                actions.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
                // A fresh manager is built for each intent, and onHandleIntent runs synchronously
                // instead of on the service's worker thread.
                Radio101266_PlaylistManager manager = Robolectric.buildIntentService(Radio101266_PlaylistManager.class, intent).create().get();
                manager.onHandleIntent(intent);
            }
            // Idling after each intent applies its result on the main thread and queues any
            // follow-up, such as EXPAND after a stale LOAD, before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return actions;
    }

    private static List<String> titles(Radio101266 activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < activity.getListAdapter().getCount(); i++) {
            // Every adapter item is cast to AudioItem.
            titles.add(((AudioItem) activity.getListAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void firstLaunchListsBundledStationsWithoutRefresh() {
        ActivityController<Radio101266> controller = Robolectric.buildActivity(Radio101266.class).setup();
        // Without a saved file, no manager intent is started, the list holds the 4 bundled
        // entries, and no file is written.
        assertTrue(runManager().isEmpty());
        assertEquals(4, controller.get().getListAdapter().getCount());
        assertFalse(Playlist.hasSavedPlaylist(controller.get()));
    }

    @Test
    public void freshSavedPlaylistIsLoadedAndListed() throws Exception {
        seed(60000L);
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        List<String> actions = runManager();
        // Only the first action is checked. A fresh file gives SAVED status, and its single title
        // replaces the bundled list.
        assertEquals("LOAD", actions.get(0));
        assertEquals(PlaylistStatus.SAVED, Radio101266_PlaylistManager.readStatus(activity));
        assertEquals("[Saved Station]", titles(activity).toString());
    }

    @Test
    public void stalePlaylistIsExpandedAndSavedWithNewTimestamp() throws Exception {
        // Two days old, so a LOAD is followed by an EXPAND. The bundled entries become 4 tracks,
        // saved back with a timestamp no earlier than before and with audioFolder kept.
        seed(2 * DAY);
        long before = System.currentTimeMillis();
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        List<String> actions = runManager();
        assertEquals("[LOAD, EXPAND]", actions.toString());
        assertEquals(4, activity.getListAdapter().getCount());
        assertEquals("Mivorio Live", titles(activity).get(0));
        JSONObject saved = new JSONObject(new String(java.nio.file.Files.readAllBytes(savedFile().toPath()), StandardCharsets.UTF_8));
        assertTrue(saved.getLong("timestamp") >= before);
        assertEquals(4, saved.getJSONArray("tracks").length());
        assertEquals("Radio101266/radio_playlist_474536_518489_101266", saved.getString("audioFolder"));
    }

    @Test
    public void refreshShowsSpinnerUntilExpanded() throws Exception {
        seed(60000L);
        ActivityController<Radio101266> controller = Robolectric.buildActivity(Radio101266.class).setup();
        Radio101266 activity = controller.get();
        runManager();
        // The ActionBarSherlock menu is built directly so the refresh item exists and can be
        // selected.
        com.actionbarsherlock.view.Menu menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        assertNotNull(refresh);
        activity.onOptionsItemSelected(refresh);
        // A spinner is set as the item's action view while EXPAND is pending and cleared once it
        // has run.
        assertNotNull(refresh.getActionView());
        assertEquals("[EXPAND]", runManager().toString());
        assertNull(refresh.getActionView());
        assertEquals(4, activity.getListAdapter().getCount());
    }

    @Test
    public void trackInfoRestoredWhileSavedPlaylistLoadsEndsInItsMessage() throws Exception {
        write("{\"id\":\"com.mivorio.dev518489.app474536.Radio101266\",\"timestamp\":" + System.currentTimeMillis()
                + ",\"audioFolder\":\"Radio101266/radio_playlist_474536_518489_101266\","
                + "\"tracks\":[{\"name\":\"Saved Chime\",\"url\":\"chime.wav\",\"sourceType\":\"ASSET\"}]}");
        ActivityController<Radio101266> controller = Robolectric.buildActivity(Radio101266.class).setup();
        runManager();
        Radio101266 activity = controller.get();
        // A pending track makes recreate carry it into the new screen. That screen tries to open
        // it while the saved playlist is still loading, and shows the "Unable to open" toast.
        activity.pendingTrackItem = activity.playlist.getItem(0);
        controller.recreate();
        // Robolectric restores no managed dialog, so the progress dialog is shown again as Android
        // restores it: before the new screen's LOAD has run.
        controller.get().showDialog(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unable to open Saved Chime", ShadowToast.getTextOfLatestToast());
        runManager();
        assertEquals("[Saved Chime]", titles(controller.get()).toString());
    }

    @Test
    public void corruptFileGivesErrorLoadingAndStationsStillListed() throws Exception {
        // Malformed JSON makes a directly run LOAD record ERROR_LOADING. After the screen's own
        // intents are drained, the 4 bundled entries are still listed.
        write("{not json");
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        Intent load = new Intent(Radio101266_PlaylistManager.ACTION_LOAD).putExtra(Radio101266_PlaylistManager.EXTRA_FILENAME, FILE);
        Radio101266_PlaylistManager manager = Robolectric.buildIntentService(Radio101266_PlaylistManager.class, load).create().get();
        manager.onHandleIntent(load);
        assertEquals(PlaylistStatus.ERROR_LOADING, Radio101266_PlaylistManager.readStatus(activity));
        runManager();
        assertEquals(4, activity.getListAdapter().getCount());
    }

    @Test
    public void cancelDuringLoadGivesCancelledLoading() throws Exception {
        seed(60000L);
        // Clearing the current playlist first means the null check below proves a cancelled load
        // stores nothing.
        Radio101266_PlaylistManager.setCurrentPlaylist(null);
        Intent load = new Intent(Radio101266_PlaylistManager.ACTION_LOAD).putExtra(Radio101266_PlaylistManager.EXTRA_FILENAME, FILE);
        Radio101266_PlaylistManager manager = Robolectric.buildIntentService(Radio101266_PlaylistManager.class, load).create().get();
        // CANCEL is delivered through onStartCommand before the LOAD is handled, so the load sees
        // the cancellation and records CANCELLED_LOADING.
        manager.onStartCommand(new Intent(Radio101266_PlaylistManager.ACTION_CANCEL), 0, 1);
        manager.onHandleIntent(load);
        assertEquals(PlaylistStatus.CANCELLED_LOADING, Radio101266_PlaylistManager.readStatus(app));
        assertNull(Radio101266_PlaylistManager.getCurrentPlaylist());
    }
}
