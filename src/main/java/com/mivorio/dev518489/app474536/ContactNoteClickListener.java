package com.mivorio.dev518489.app474536;

import android.view.View;

/**
 * Passes url to FeatureFlags.composeMessage, with empty strings for the last two arguments.
 */
final class ContactNoteClickListener implements View.OnClickListener {
    final Contact22123 contact;
    final String url;

    ContactNoteClickListener(Contact22123 contact, String url) {
        this.contact = contact;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        FeatureFlags.composeMessage(this.contact, this.url, "", "");
    }
}
