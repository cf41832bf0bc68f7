/*
 * Each test opens the radio screen, asks for track info on one row through onContextItemSelected,
 * then idles Robolectric's main looper so the progress dialog, the task and the info dialog or
 * toast play out. Live rows read from a RadioServerStandIn on port 18089, and clip rows read tags
 * registered with ShadowMediaMetadataRetriever, keyed by URL or, for assets, by a DataSource name.
 * Through text, a hidden field reads as null, so a missing tag can be asserted directly.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

/**
 * Track info from a row's context menu: the progress dialog, the metadata task for the row's
 * kind of item, then the info dialog with its empty fields hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
    /**
     * Left null where the station must be offline; otherwise it holds port 18089 until tearDown
     * stops it.
     */
    private RadioServerStandIn server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // Clears the descriptor transform that one test installs, so later tests map asset
        // descriptors the default way.
        DataSource.reset();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        CacheTest.waitFor(condition);
        // Once the condition holds, idling runs whatever was already posted to the main thread, so
        // dialog and toast changes are in place for the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses "Track info" in the context menu of the row. */
    private static void chooseTrackInfo(Radio101266 activity, int row) {
        // The row number goes in as the item id, and group 6 is the group that makes this the
        // Track info choice.
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(6);
        activity.onContextItemSelected(item);
    }

    /** Chooses "Track info" on the row and waits for the task to hand its result to the screen. */
    private static Dialog trackInfo(Radio101266 activity, int row) throws InterruptedException {
        chooseTrackInfo(activity, row);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The task clears pendingTrackItem when it hands over its result, so by then the progress
        // dialog must be closed.
        waitFor(() -> activity.pendingTrackItem == null);
        assertFalse(progress.isShowing());
        // When no info dialog opens, as for an offline station, this is still the closed progress
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void liveStationsShowStreamNameAndCurrentTitle() throws Exception {
        // 18089 is the port in the bundled list's URLs, as the clip URL keyed in
        // uriItemShowsRetrieverTags shows.
        server = RadioServerStandIn.start(18089);
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        // Row 0 is the stream itself, row 1 the .pls playlist naming it.
        for (int row = 0; row < 2; row++) {
            Dialog info = trackInfo(activity, row);
            assertTrue(info.isShowing());
            assertEquals("Evening Show - Mivorio", text(info, R.id.title_text));
            assertEquals("Mivorio Live", text(info, R.id.shoutcast_text));
            assertEquals("Stand-in live stream on this machine", text(info, R.id.description_text));
            // A live stream has no artist, album or year, so the headings and the year line are
            // hidden along with the values.
            for (int id : new int[] {R.id.artist_heading, R.id.artist_text, R.id.album_heading, R.id.album_text, R.id.year_line, R.id.year_text}) {
                assertEquals(View.GONE, info.findViewById(id).getVisibility());
            }
            ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(info.isShowing());
            assertFalse(activity.showingTrackInfo);
        }
    }

    @Test
    public void bundledClipShowsItsTags() throws Exception {
        // Every asset descriptor maps to one data source, whatever its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        // The tags are keyed by the name the transform returns, so the retriever finds them for
        // the bundled clip.
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_TITLE, "Bundled Chime");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Mivorio");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_YEAR, "2015");
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        Dialog info = trackInfo(activity, 3);
        assertEquals("Bundled Chime", text(info, R.id.title_text));
        assertEquals("Mivorio", text(info, R.id.artist_text));
        assertEquals("2015", text(info, R.id.year_text));
        assertEquals(null, text(info, R.id.album_text));
        assertEquals(null, text(info, R.id.shoutcast_text));
        // Without a description tag the item's own description shows.
        assertEquals("Clip bundled with the app", text(info, R.id.description_text));

    }

    @Test
    public void uriItemShowsRetrieverTags() throws Exception {
        // Only an album tag is keyed by the clip URL and no server runs, so the title shown comes
        // from the item itself.
        ShadowMediaMetadataRetriever.addMetadata("http://localhost:18089/clip.wav", MediaMetadataRetriever.METADATA_KEY_ALBUM, "Evenings");
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        Dialog info = trackInfo(activity, 2);
        assertEquals("Evening Clip", text(info, R.id.title_text));
        assertEquals("Evenings", text(info, R.id.album_text));
    }

    @Test
    public void offlineStationOrMissingClipEndsProgressAndSaysSo() throws Exception {
        // No server was started, so row 0, the live stream, cannot be reached.
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        assertFalse(trackInfo(activity, 0).isShowing());
        assertFalse(activity.showingTrackInfo);
        assertEquals("The station is offline", ShadowToast.getTextOfLatestToast());

        // A copy of the bundled row with an asset name that does not exist is made pending, and
        // dialog 3 is shown directly without the context menu.
        AudioItemBuilder missing = new AudioItemBuilder(activity.playlist.getItem(3));
        missing.url = "missing.wav";
        activity.pendingTrackItem = missing.build();
        activity.showDialog(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unable to open Bundled Chime", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingProgressCancelsTaskAndLeavesNoDialog() throws Exception {
        // The server is up, so only the cancel stops the task from succeeding.
        server = RadioServerStandIn.start(18089);
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().get();
        chooseTrackInfo(activity, 0);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) activity.trackInfoTask;
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(task.isCancelled());
        assertFalse(progress.isShowing());
        // The progress dialog is still the latest, so no info dialog opened after the cancel.
        assertEquals(progress, ShadowDialog.getLatestDialog());
        assertEquals(null, activity.pendingTrackItem);
        assertFalse(activity.showingTrackInfo);
    }
}
