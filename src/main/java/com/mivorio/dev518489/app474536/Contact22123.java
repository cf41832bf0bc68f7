package com.mivorio.dev518489.app474536;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Contact screen: one button per way to reach the developer (web, links, media, news, open in a
 * browser, a note by mail, sharing the app), each bound to its listener with its strings.
 */
public class Contact22123 extends SherlockActivity
{
    /**
     * -1 means not loaded yet; onCreate fills it in.
     */
    int themeId = -1;
    private static ThemeLoader themeLoader = new ThemeLoader();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact22123);

        if (themeId == -1)
        {
            themeId = ActionBarHelper.getThemeId(this);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            ActionBarHelper.applyTheme(bar, false, themeLoader.getTheme(this, "classic"));
            ActionBarHelper.applyStyle(this, bar, themeId);
        }

        bind(R.id.contact_web, new ContactWebClickListener(this, getString(R.string.contact_web_url)));
        bind(R.id.contact_link, new ContactLinkClickListener(this, getString(R.string.contact_link_url)));
        bind(R.id.contact_media, new ContactMediaClickListener(this, getString(R.string.contact_media_url)));
        bind(R.id.contact_url, new ContactUrlClickListener(this, getString(R.string.contact_url_url)));
        bind(R.id.contact_open, new ContactUrlOpenListener(this, getString(R.string.contact_open_url)));
        bind(R.id.contact_note, new ContactNoteClickListener(this, getString(R.string.contact_note_address)));
        bind(R.id.contact_share, new ContactShareClickListener(this, getString(R.string.contact_share_subject),
                getString(R.string.contact_share_body), getString(R.string.contact_share_address)));

        ActivityLifecycleHelper.onCreate(this);
        ActivityLifecycleHelper.attachLayout(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppStartupHelper.run(this);
    }

    private void bind(int id, View.OnClickListener listener)
    {
        findViewById(id).setOnClickListener(listener);
    }

    @Override
    public void onBackPressed()
    {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Dialog id 0 is the About dialog.
        if (id == 0)
        {
            return AboutDialogFactory.createAboutDialog(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.default_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        ActionBarHelper.refreshActionBar(getSupportActionBar(), themeId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onPause()
    {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }

    @Override
    public void onDestroy()
    {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }
}
