package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The three screens open with their content, and About opens its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void radioListsBundledStationsWithControls() {
        Radio101266 activity = Robolectric.buildActivity(Radio101266.class).setup().visible().get();
        assertEquals(4, activity.getListView().getCount());
        TextView firstRow = (TextView) activity.getListView().getChildAt(0).findViewById(R.id.item_title);
        assertEquals("Mivorio Live", firstRow.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
        assertEquals("0:00", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
    }

    @Test
    public void galleryShowsOneCellPerPhoto() {
        Gallery60170 activity = Robolectric.buildActivity(Gallery60170.class).setup().visible().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void contactListsItsEntries() {
        Contact22123 activity = Robolectric.buildActivity(Contact22123.class).setup().visible().get();
        assertEquals("Contact", activity.getTitle().toString());
        ViewGroup entries = (ViewGroup) activity.findViewById(R.id.contentLayout);
        assertEquals(7, entries.getChildCount());
        for (int i = 0; i < entries.getChildCount(); i++) {
            assertTrue(entries.getChildAt(i).hasOnClickListeners());
        }
    }

    @Test
    public void aboutOpensAboutDialog() {
        Gallery60170 activity = Robolectric.buildActivity(Gallery60170.class).setup().get();
        assertTrue(activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, R.id.about, 0, 0, "About")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView version = (TextView) dialog.findViewById(R.id.app_version);
        assertEquals("Version 4.5.1", version.getText().toString());
    }
}
