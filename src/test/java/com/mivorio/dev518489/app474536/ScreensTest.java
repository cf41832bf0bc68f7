/*
 * Robolectric takes each screen through its lifecycle and the tests read the views that result:
 * the radio list's rows and controls, the gallery cells compared pixel for pixel with their asset
 * photos, and the About dialog reached by selecting the menu item directly. Robolectric records an
 * activity start instead of launching it, so the logo click is checked through the intent it would
 * start.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three screens open with their content, and About opens its dialog from the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String DEVELOPER = "http://profiles.example/developer";

    @Test
    public void radioListsBundledStationsWithControls() {
        // visible() attaches the window and lays it out, so the list has built its child rows
        // before getChildAt(0) reads one.
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().visible().get();
        // The track info tests use these four rows as the stream, its .pls playlist, a clip by URL
        // and a bundled clip.
        assertEquals(4, activity.getListView().getCount());
        TextView firstRow = (TextView) activity.getListView().getChildAt(0).findViewById(R.id.item_title);
        assertEquals("Mivorio Live", firstRow.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
        assertEquals("0:00", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryShowsOneCellPerPhoto() throws Exception {
        Gallery60170 activity = Robolectric.buildActivity(Gallery60170.class).setup().visible().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            // A cell may not have its drawable yet, so each one is awaited before its bitmap is
            // compared.
            CacheTest.waitFor(() -> cell.getDrawable() != null);
            Bitmap photo = BitmapFactory.decodeStream(activity.getAssets().open((String) grid.getAdapter().getItem(i)));
            assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(photo));
        }
    }

    @Test
    public void aboutFromTheOptionsMenuShowsVersionAndDeveloperLink() {
        Gallery60170 activity = Robolectric.buildActivity(Gallery60170.class).setup().get();
        // The menu is built by hand and filled by onCreateOptionsMenu, so the About item can be
        // selected without an action bar.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Version 4.5.1", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        Spanned developer = (Spanned) ((TextView) about.findViewById(R.id.app_developer)).getText();
        // The developer line's text carries a link span, and its first URLSpan must point at
        // DEVELOPER.
        assertEquals(DEVELOPER, developer.getSpans(0, developer.length(), URLSpan.class)[0].getURL());

        about.findViewById(R.id.mivorio_logo).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse(DEVELOPER), page.getData());
    }
}
