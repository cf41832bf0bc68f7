package com.mivorio.dev518489.app474536;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up shared by the screens (home display, title) and the About item of
 * default_options_menu.
 */
final class ActionBarHelper {
    /**
     * The theme the manifest gives the activity, or the app's theme when it names none.
     */
    static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }

    /**
     * Shows the home icon, as up when homeAsUp is set. The screens use one theme, the app's, which
     * the bar already carries.
     */
    static void applyTheme(ActionBar bar, boolean homeAsUp, int theme) {
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /**
     * Titles the bar with the screen's label; a screen without one gets the app title.
     */
    static void applyStyle(Activity activity, ActionBar bar, int themeId) {
        CharSequence title = activity.getTitle();
        bar.setTitle(title != null && title.length() > 0 ? title : getAppTitle(activity, themeId));
        bar.setDisplayShowTitleEnabled(true);
    }

    /**
     * Called from onStart with a bar that may be null; shows the title again.
     */
    static void refreshActionBar(ActionBar bar, int themeId) {
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
        }
    }

    /**
     * About shows the activity's dialog 0 (AboutDialogFactory's dialog) and is handled; any other
     * item is left to the caller.
     */
    static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.about) {
            activity.showDialog(0);
            return true;
        }
        return false;
    }

    static String getAppTitle(Context context, int themeId) {
        return context.getString(R.string.app_name);
    }
}
