/*
 * Click handler that opens a URL through FeatureFlags.openUrl. The contact doubles as the Context
 * for the toast.
 */
package com.mivorio.dev518489.app474536;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.Toast;

final class ContactUrlOpenListener implements View.OnClickListener {
    final Contact22123 contact;
    final String url;

    ContactUrlOpenListener(Contact22123 contact, String url) {
        this.contact = contact;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        try {
            FeatureFlags.openUrl(this.contact, this.url);
        } catch (ActivityNotFoundException e) {
            // When no activity can handle the URL, a short toast is shown instead of letting the
            // exception escape the click.
            Toast.makeText(this.contact, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        }
    }
}
