/*
 * A click handler that asks the system to view one fixed web address, starting from the context it
 * was given.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer page that the About dialog links to.
 */
final class MivorioClickListener implements View.OnClickListener {
    final Context context;

    MivorioClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        // ACTION_VIEW lets the system pick the app that opens the address.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://profiles.example/developer")));
    }
}
