package com.mivorio.dev518489.app474536;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Contact screen: one button per way to reach the developer (web, links, media, news, open in a
 * browser, a note by mail, sharing the app), each bound to its listener with its strings.
 */
public class Contact22123 extends SherlockActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact22123);

        bind(R.id.contact_web, new ContactWebClickListener(this, getString(R.string.contact_web_url)));
        bind(R.id.contact_link, new ContactLinkClickListener(this, getString(R.string.contact_link_url)));
        bind(R.id.contact_media, new ContactMediaClickListener(this, getString(R.string.contact_media_url)));
        bind(R.id.contact_url, new ContactUrlClickListener(this, getString(R.string.contact_url_url)));
        bind(R.id.contact_open, new ContactUrlOpenListener(this, getString(R.string.contact_open_url)));
        bind(R.id.contact_note, new ContactNoteClickListener(this, getString(R.string.contact_note_address)));
        bind(R.id.contact_share, new ContactShareClickListener(this, getString(R.string.contact_share_subject),
                getString(R.string.contact_share_body), getString(R.string.contact_share_address)));
    }

    private void bind(int id, View.OnClickListener listener)
    {
        findViewById(id).setOnClickListener(listener);
    }
}
