/*
 * On click, FeatureFlags.launch receives the stored Contact22123 and URL; the view argument plays
 * no part.
 */
package com.mivorio.dev518489.app474536;

import android.view.View;

final class ContactWebClickListener implements View.OnClickListener {
    final Contact22123 contact;
    final String url;

    ContactWebClickListener(Contact22123 contact, String url) {
        this.contact = contact;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        FeatureFlags.launch(this.contact, this.url);
    }
}
