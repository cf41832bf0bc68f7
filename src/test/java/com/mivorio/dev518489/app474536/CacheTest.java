/*
 * The service runs inside Robolectric against a local HTTP server on port 18089. Each command goes
 * straight to onStartCommand. The test pops the worker intent that the service started, and runs
 * that worker's onHandleIntent on the test thread or on its own thread. Then it idles the main
 * looper so that status callbacks and broadcasts arrive. Status changes pile up in statuses
 * through the listener, and broadcast actions are compared by their last dotted segment.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The cache service with the stand-in radio server: downloads, cancel, delete, saving and loading
 * the cache; and SetRingtoneService.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * Actions, extras and broadcasts are all named from this prefix, e.g. P +
     * "AudioCache.action.DOWNLOAD".
     */
    private static final String P = "com.mivorio.dev518489.app474536.";
    /**
     * The port matches the server started in setUp.
     */
    private static final String CLIP = "http://localhost:18089/clip.wav";
    /**
     * CHIME_BYTES is the expected length of the bundled chime.wav asset, which the copied
     * notification must match.
     */
    private static final long CHIME_BYTES = 4108;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<CacheStatus> statuses = new ArrayList<>();
    private RadioServerStandIn server;
    private AudioCacheService service;

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted so that the cache folder and the public ringtone
        // folders can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = RadioServerStandIn.start(18089);
        service = Robolectric.buildService(AudioCacheService.class).create().get();
        // The listener records every status in the order it arrives, so tests can assert the exact
        // sequence.
        service.setListener((uri, status) -> statuses.add(status));
    }

    @After
    public void tearDown() {
        // The server is stopped after each test so that the next setUp can bind the same port
        // again.
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // This polls every 20 ms for up to 10 s. It idles the main looper before each check so
        // that posted callbacks run. The condition is tested before the deadline, so one met at
        // the last moment still passes.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only the part after the last dot is kept, e.g. P + "SetRingtoneService.RINGTONE_SET"
            // becomes "RINGTONE_SET".
            actions.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
        }
        return actions;
    }

    private void startCommand(AudioCacheService target, String action, String extra, String value) {
        // Calling onStartCommand directly with startId 1 handles the command on the test thread
        // and builds the intent as P + "AudioCache.action." + action with extra P + "extra." +
        // extra.
        target.onStartCommand(new Intent(P + "AudioCache.action." + action).putExtra(P + "extra." + extra, value), 0, 1);
    }

    /** The next intent started, checked to be for serviceClass. */
    private Intent nextStarted(Class<?> serviceClass) {
        // getNextStartedService removes the intent from Robolectric's queue of started services
        // and returns null once the queue is empty.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(serviceClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Sends DOWNLOAD to the service and runs the FileDownloader it starts. */
    private void download(String uri) {
        startCommand(service, "DOWNLOAD", "FROM_URI", uri);
        Intent intent = nextStarted(FileDownloader.class);
        // Running onHandleIntent on the test thread finishes the download before the idle delivers
        // the main-thread status updates.
        Robolectric.buildIntentService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadStoresFileInCacheFolderThenAnswersAlreadyInCache() {
        download(CLIP);
        // The listener must see exactly these three states in this order.
        assertEquals(Arrays.asList(CacheStatus.QUEUED, CacheStatus.DOWNLOADING, CacheStatus.DOWNLOADED), statuses);
        File file = new File(service.getPath(CLIP));
        // The server serves 8044 bytes for clip.wav, and the cache folder sits under the app's
        // external Android/data directory.
        assertEquals(8044, file.length());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Android/data/com.mivorio.dev518489.app474536/cache"),
                file.getParentFile());
        assertTrue(service.isCached(CLIP));
        assertTrue(broadcasts().contains("DOWNLOADED"));

        // A second DOWNLOAD of a cached URI must be answered at once without starting a
        // downloader, which the null next-started service checks.
        startCommand(service, "DOWNLOAD", "FROM_URI", CLIP);
        assertEquals("ALREADY_IN_CACHE", broadcasts().get(broadcasts().size() - 1));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(CacheStatus.READY, service.getStatus(CLIP));
    }

    @Test
    public void htmlAnswerEndsInErrorWithoutFile() {
        // An HTML answer must not count as audio: the status ends as ERROR, no file is kept, and
        // isCached stays false.
        String page = "http://localhost:18089/page.html";
        download(page);
        assertEquals(CacheStatus.ERROR, service.getStatus(page));
        assertFalse(new File(service.getPath(page)).exists());
        assertFalse(service.isCached(page));
        assertTrue(broadcasts().contains("ERROR"));
    }

    @Test
    public void cancelDuringDownloadEndsCancelledWithoutFile() throws Exception {
        String stream = "http://localhost:18089/stream";
        startCommand(service, "DOWNLOAD", "FROM_URI", stream);
        Intent intent = nextStarted(FileDownloader.class);
        FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, intent).create().get();
        // The stream never ends, so the downloader runs on its own thread and leaves the test
        // thread free to cancel it.
        Thread worker = new Thread(() -> downloader.onHandleIntent(intent));
        worker.start();
        File partial = new File(service.getPath(stream));
        // The test waits until bytes have reached the partial file, so the cancel hits a download
        // already in progress.
        waitFor(() -> service.getStatus(stream) == CacheStatus.DOWNLOADING && partial.length() > 0);

        service.cancelDownload(stream);
        // cancelDownload starts one more FileDownloader intent. Feeding it to the running
        // instance's onStartCommand with startId 2 delivers the cancel while onHandleIntent is
        // still busy on the worker.
        downloader.onStartCommand(nextStarted(FileDownloader.class), 0, 2);
        // The worker thread must finish on its own once cancelled, or waitFor times out.
        waitFor(() -> !worker.isAlive());
        assertEquals(CacheStatus.CANCELLED, service.getStatus(stream));
        assertFalse(partial.exists());
        assertFalse(broadcasts().contains("ERROR"));

        // The cancel ends that download alone; the one queued after it still runs.
        startCommand(service, "DOWNLOAD", "FROM_URI", CLIP);
        // The same downloader instance handles the next intent, which proves the earlier cancel
        // did not stick to it.
        downloader.onHandleIntent(nextStarted(FileDownloader.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CacheStatus.DOWNLOADED, service.getStatus(CLIP));
    }

    @Test
    public void downloadIntoAFolderNamesTheFileAfterTheSource() {
        File folder = app.getCacheDir();
        // TO_PATH here is a folder rather than a file, so the download is saved under the source's
        // last segment.
        Intent intent = new Intent(app, FileDownloader.class)
                .putExtra(P + "extra.FROM_URI", CLIP).putExtra(P + "extra.TO_PATH", folder.getPath());
        Robolectric.buildIntentService(FileDownloader.class, intent).create().get().onHandleIntent(intent);
        assertEquals(8044, new File(folder, "clip.wav").length());
    }

    @Test
    public void deleteRemovesFileAndBroadcastsDeleted() throws Exception {
        download(CLIP);
        File file = new File(service.getPath(CLIP));
        startCommand(service, "DELETE", "FROM_URI", CLIP);
        // Deletion is confirmed by broadcast rather than at once, so the test polls for DELETED.
        waitFor(() -> broadcasts().contains("DELETED"));
        assertFalse(file.exists());
        assertFalse(service.isCached(CLIP));
        // Once the file is deleted the status goes back to READY, the same answer as for a URI
        // never downloaded.
        assertEquals(CacheStatus.READY, service.getStatus(CLIP));
    }

    @Test
    public void savedCacheLoadsIntoNewServiceAndMissingFileIsAnError() {
        download(CLIP);
        // An entry in the ERROR state with progress 40 must survive saving and loading next to the
        // downloaded one.
        service.setProgressStatus("http://localhost:18089/other.wav", 40, CacheStatus.ERROR);
        startCommand(service, "SAVE_CACHE", "FILENAME", "test_cache.dat");
        Intent save = nextStarted(AudioCacheSaver.class);
        Robolectric.buildIntentService(AudioCacheSaver.class, save).create().get().onHandleIntent(save);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts().contains("SAVED"));

        // A fresh service starts with an empty map, which only the loader fills.
        AudioCacheService next = Robolectric.buildService(AudioCacheService.class).create().get();
        startCommand(next, "LOAD_CACHE", "FILENAME", "test_cache.dat");
        Intent load = nextStarted(AudioCacheLoader.class);
        Robolectric.buildIntentService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(broadcasts().contains("LOADED"));
        // The map also crosses processes inside intents, as a Parcel.
        Parcel parcel = Parcel.obtain();
        ((AudioCacheMap) next.cache).writeToParcel(parcel, 0);
        // The read position is rewound to 0 so that createFromParcel starts at the first written
        // byte.
        parcel.setDataPosition(0);
        AudioCacheMap copy = (AudioCacheMap) AudioCacheMap.CREATOR.createFromParcel(parcel);
        // The loaded service and its parcel copy must agree with each other and with the original
        // paths.
        for (CacheManager cache : new CacheManager[] {next, copy}) {
            assertEquals(CacheStatus.DOWNLOADED, cache.getStatus(CLIP));
            assertEquals(service.getPath(CLIP), cache.getPath(CLIP));
            assertTrue(cache.isCached(CLIP));
            assertEquals(CacheStatus.ERROR, cache.getStatus("http://localhost:18089/other.wav"));
            assertEquals(40, cache.getItem("http://localhost:18089/other.wav").progress);
        }

        // Loading a missing file broadcasts ERROR last and keeps the entries already loaded.
        startCommand(next, "LOAD_CACHE", "FILENAME", "missing.dat");
        load = nextStarted(AudioCacheLoader.class);
        Robolectric.buildIntentService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ERROR", broadcasts().get(broadcasts().size() - 1));
        assertTrue(next.isCached(CLIP));
    }

    /**
     * The ringtone service is run synchronously with the item built from builder, and the suffix
     * of the last broadcast comes back.
     */
    private String setRingtone(AudioItemBuilder builder, int type) {
        Intent intent = new Intent(app, SetRingtoneService.class)
                .putExtra(P + "SetRingtoneService.AUDIO_ITEM", builder.build())
                .putExtra(P + "SetRingtoneService.AUDIO_FOLDER", "Radio101266/radio_playlist_474536_518489_101266")
                .putExtra(P + "SetRingtoneService.RINGTONE_TYPE", type);
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
        return broadcasts().get(broadcasts().size() - 1);
    }

    /**
     * The file of the MediaStore entry that is now the default sound of the type, checking that
     * the entry is flagged for the type.
     */
    private File ringtoneEntry(int type, String flagColumn) {
        // The default URI for the type is read back, and its row is queried for the file path and
        // the given flag column.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(app, type);
        try (Cursor entry = app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA, flagColumn}, null, null, null)) {
            assertTrue(entry.moveToFirst());
            // The flag column must read 1 for the type that was set.
            assertEquals(1, entry.getInt(1));
            return new File(entry.getString(0));
        }
    }

    @Test
    public void ringtoneServiceSetsBundledOrCachedClipAndRefusesLiveStream() {
        AudioItemBuilder chime = new AudioItemBuilder();
        chime.name = "Bundled Chime";
        chime.url = "chime.wav";
        chime.sourceType = SourceType.ASSET;
        // The bundled asset becomes the notification sound, copied into the Notifications folder
        // with its exact size.
        assertEquals("RINGTONE_SET", setRingtone(chime, RingtoneManager.TYPE_NOTIFICATION));
        File notification = ringtoneEntry(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_NOTIFICATION);
        assertEquals(Environment.DIRECTORY_NOTIFICATIONS, notification.getParentFile().getName());
        assertEquals(CHIME_BYTES, notification.length());

        // The clip is downloaded first so that the cache holds its file when the service copies it
        // as the alarm.
        download(CLIP);
        AudioItemBuilder clip = new AudioItemBuilder();
        clip.url = CLIP;
        assertEquals("RINGTONE_SET", setRingtone(clip, RingtoneManager.TYPE_ALARM));
        File alarm = ringtoneEntry(RingtoneManager.TYPE_ALARM, MediaStore.Audio.AudioColumns.IS_ALARM);
        assertEquals(Environment.DIRECTORY_ALARMS, alarm.getParentFile().getName());
        assertEquals(8044, alarm.length());

        AudioItemBuilder live = new AudioItemBuilder();
        live.url = "http://localhost:18089/stream";
        live.sourceType = SourceType.STREAM;
        // A live stream must give ERROR and leave the default ringtone unset, so the lookup
        // returns null.
        assertEquals("ERROR", setRingtone(live, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }
}
