package com.mivorio.dev518489.app474536;

import android.view.View;

/**
 * Passes address to FeatureFlags.composeMessage, with empty strings for the last two arguments.
 */
final class ContactNoteClickListener implements View.OnClickListener {
    final Contact22123 contact;
    final String address;

    ContactNoteClickListener(Contact22123 contact, String address) {
        this.contact = contact;
        this.address = address;
    }

    @Override
    public final void onClick(View v) {
        FeatureFlags.composeMessage(this.contact, this.address, "", "");
    }
}
