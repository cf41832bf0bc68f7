/*
 * Click handler that sends or shares text. An empty subject is replaced by the plain text of
 * bodyHtml. A non-empty address routes to FeatureFlags.sendMessage; otherwise the body is shared
 * through FeatureFlags.shareText.
 */
package com.mivorio.dev518489.app474536;

import android.text.Html;
import android.view.View;

final class ContactShareClickListener implements View.OnClickListener {
    final Contact22123 contact;
    final String address;
    final String bodyHtml;
    final String subject;

    ContactShareClickListener(Contact22123 contact, String subject, String bodyHtml, String address) {
        this.contact = contact;
        this.subject = subject;
        this.bodyHtml = bodyHtml;
        this.address = address;
    }

    @Override
    public final void onClick(View v) {
        String subjectText = this.subject;
        // For example, an empty subject with a bodyHtml of "<b>Hi</b>" becomes the subject "Hi".
        // All string fields must be non-null, because equals is called on them.
        if (subjectText.equals("")) {
            subjectText = Html.fromHtml(this.bodyHtml).toString();
        }
        if (!this.address.equals("")) {
            // Only the address and the subject are passed; the body is dropped on this path.
            FeatureFlags.sendMessage(this.contact, this.address, subjectText);
        } else {
            FeatureFlags.shareText(this.contact, Html.fromHtml(this.bodyHtml).toString(), subjectText);
        }
    }
}
