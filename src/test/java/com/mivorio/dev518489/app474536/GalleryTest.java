/*
 * Robolectric tests for the Gallery60170 screen: tapping a grid cell, the context-menu share and
 * set-as-wallpaper actions, and the FileAssetProvider that serves bundled assets through content
 * URIs. Most tests follow an intent's URI back through the screen's ContentResolver and compare
 * the bytes with the same asset read from AssetManager. The read helper drains and closes each
 * stream it is given. WallpaperShadow is installed only in the one test that configures it and
 * keeps what it is handed in a static field. The last test repeats pairs of ImageLoader requests
 * to check that both callbacks arrive.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gallery actions: view a photo through FileAssetProvider, share it, set it as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The provider URI is this prefix followed by an asset path relative to the assets root. For
     * example, PROVIDER + FOREST is the URI the viewer is expected to receive.
     */
    private static final String PROVIDER = "content://com.mivorio.dev518489.app474536.provider.FileAssetProvider/";
    private static final String FOREST = "Gallery60170/gallery_474536_518489_60170/forest.jpg";

    private Gallery60170 gallery;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        gallery = Robolectric.buildActivity(Gallery60170.class).setup().get();
        resolver = gallery.getContentResolver();
    }

    /**
     * Copies the stream in chunks of up to 8192 bytes until read returns -1, then closes it.
     * Streams passed here must not be reused.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The item id carries the grid position and the group id selects the action. The tests below
     * pass group 3 to share and group 1 to set the wallpaper.
     */
    private RoboMenuItem contextItem(int group, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(group);
        return item;
    }

    @Test
    public void tapOpensThePhotoThroughTheProvider() throws IOException {
        GridView grid = (GridView) gallery.findViewById(R.id.gridview);
        grid.performItemClick(null, 1, 1);

        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse(PROVIDER + FOREST), viewer.getData());
        byte[] photo = read(gallery.getAssets().open(FOREST));
        // Equal bytes show the provider streams the asset unchanged.
        assertArrayEquals(photo, read(resolver.openInputStream(viewer.getData())));
        assertEquals("image/jpeg", resolver.getType(viewer.getData()));
        // Even with a null projection, the single row must hold DISPLAY_NAME and SIZE. SIZE must
        // equal the asset's byte length.
        Cursor row = resolver.query(viewer.getData(), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("forest.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        row.close();
    }

    @Test
    public void providerRefusesAMissingAsset() {
        Uri missing = Uri.parse(PROVIDER + "Gallery60170/gallery_474536_518489_60170/none.jpg");
        // A missing asset must throw FileNotFoundException rather than open an empty stream. query
        // must return an empty cursor, not null, or getCount would fail with a
        // NullPointerException.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
        assertEquals(0, resolver.query(missing, null, null, null, null).getCount());
    }

    @Test
    public void shareStartsAChooserWithTheJpegStream() {
        assertTrue(gallery.onContextItemSelected(contextItem(3, 1)));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream extra is the same provider URI the tap produces, so the receiving app reads
        // the photo through FileAssetProvider.
        assertEquals(Uri.parse(PROVIDER + FOREST), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsWallpaperCopiesUnderPicturesAndOffersTheChooser() throws IOException {
        // Copies are expected in a Camping folder under the public Pictures directory of
        // Robolectric's external storage.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Camping");
        byte[] photo = read(gallery.getAssets().open(FOREST));
        // Two runs in one test: the first copy is named wallpaper.jpg, and the second must become
        // wallpaper1.jpg because the first file now exists. The name doubles as the assertion
        // message.
        for (String name : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            assertTrue(gallery.onContextItemSelected(contextItem(1, 1)));

            // File.length returns 0 for a missing file, so this also proves the copy exists.
            assertEquals(name, photo.length, new File(dir, name).length());
            Intent chooser = shadowOf(gallery).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            // The attach intent's data must read back through the resolver as the original bytes.
            assertArrayEquals(photo, read(resolver.openInputStream(attach.getData())));
        }
    }

    /**
     * Robolectric's own WallpaperManager shadow names a class the sdk 35 jar lacks; this one keeps
     * what is set.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * Static so the test can read it after Robolectric discards the shadow instance.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // Drains the whole stream. It returns a nonzero result, because
            // WallpaperManager.setStream returns 0 only when it fails.
            wallpaper = read(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperShadow.class)
    public void withNoChooserTheWallpaperIsSetDirectly() throws IOException {
        // With activity checking on, the chooser cannot be resolved, so the screen sets the
        // wallpaper itself through WallpaperManager.setStream.
        shadowOf(gallery.getApplication()).checkActivities(true);
        // Position 2 is expected to be campfire.jpg, per the comparison below.
        assertTrue(gallery.onContextItemSelected(contextItem(1, 2)));

        assertArrayEquals(read(gallery.getAssets().open("Gallery60170/gallery_474536_518489_60170/campfire.jpg")), WallpaperShadow.wallpaper);
        // The flag stays set until ACTION_WALLPAPER_CHANGED arrives. The test sends that broadcast
        // itself and idles the main looper so the receiver runs before the flag is checked.
        assertTrue(gallery.settingWallpaper);
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gallery.settingWallpaper);
    }

    /** A request queued as the loader thread ends its drain still gets its thumbnail. */
    @Test
    public void everyBackToBackRequestGetsItsCallback() throws InterruptedException {
        // 200 passes make the race between a second request and the end of the drain likely to
        // occur. Each pass uses a fresh loader.
        for (int pair = 0; pair < 200; pair++) {
            ImageLoader loader = ImageLoader.create(gallery);
            // A one-element array lets the lambda count calls, since a lambda can only capture
            // effectively final locals.
            int[] delivered = new int[1];
            ImageLoadCallback callback = bmp -> delivered[0]++;
            loader.getBitmap(FOREST, callback);
            loader.getBitmap("Gallery60170/gallery_474536_518489_60170/lake.jpg", callback);
            // Waits on the condition. The assert that follows names the failing pass if the wait
            // returned without both callbacks.
            CacheTest.waitFor(() -> delivered[0] == 2);
            assertEquals("pair " + pair, 2, delivered[0]);
        }
    }
}
