package com.mivorio.dev518489.app474536;

import android.content.Context;

/**
 * Finds a named action bar theme: the app style of that name, or else the app's own theme.
 */
final class ThemeLoader {
    int getTheme(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "style", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().theme;
    }
}
