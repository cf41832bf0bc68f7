/*
 * Robolectric tests that build the Contact22123 screen, click its entries and check the next
 * intent recorded as started: its action, data and extras. The same started-intent queue is used
 * to check the share text that Radio101266 builds from its options menu and from a list row, and
 * what ActivityLauncher.launchActivityByName starts. setUp builds a fresh screen before each test.
 * Each click pops exactly one intent from that screen's queue.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Contact screen entries, sharing a track and launching by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /**
     * Rebuilt before every test, so intents recorded in one test never reach the next.
     */
    private Contact22123 contact;

    @Before
    public void setUp() {
        // setup() takes the activity through create and resume, so its views exist and their click
        // listeners are attached before any test runs.
        contact = Robolectric.buildActivity(Contact22123.class).setup().get();
    }

    /**
     * performClick runs the listener on the test thread. getNextStartedActivity then pops the
     * oldest recorded intent, or returns null if the click started nothing; the no-app test relies
     * on that null.
     */
    private Intent click(int id) {
        contact.findViewById(id).performClick();
        return shadowOf(contact).getNextStartedActivity();
    }

    @Test
    public void urlEntriesViewTheirAddresses() {
        // Each pair holds a view id followed by the string resource whose text must come back as
        // the intent's data. Adding an entry needs both halves.
        int[][] entries = {{R.id.contact_web, R.string.contact_web_url}, {R.id.contact_link, R.string.contact_link_url},
                {R.id.contact_media, R.string.contact_media_url}, {R.id.contact_url, R.string.contact_url_url},
                {R.id.contact_open, R.string.contact_open_url}};
        for (int[] entry : entries) {
            Intent view = click(entry[0]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The expected Uri is parsed from the resource itself, so changing the address in the
            // resources does not break this check.
            assertEquals(Uri.parse(contact.getString(entry[1])), view.getData());
        }
    }

    @Test
    public void openWithNoAppShowsTheToast() {
        // With activity checking on, an ACTION_VIEW that no registered activity handles is not
        // started. The screen must then show its toast instead.
        shadowOf(contact.getApplication()).checkActivities(true);
        assertNull(click(R.id.contact_open));
        assertEquals(contact.getString(R.string.no_app_found_to_open_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noteWritesAMailToItsAddress() {
        Intent mail = click(R.id.contact_note);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The expected data is "mailto:" followed directly by the resource text, so the screen
        // must not encode the address.
        assertEquals("mailto:" + contact.getString(R.string.contact_note_address), mail.getDataString());
    }

    @Test
    public void shareEntrySharesTextOrMailsAnAddress() {
        // The click yields a wrapper intent. The send intent under test is the one carried in its
        // EXTRA_INTENT.
        Intent send = click(R.id.contact_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Compared against a literal rather than a resource, so rewording the share text means
        // changing this line too.
        assertEquals("Mivorio Radio plays live stations: http://www.example.com/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(contact.getString(R.string.contact_share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The listener is built and run directly. onClick(null) shows this path never reads its
        // view argument. With an address given it mails instead of sharing, and the subject is the
        // second argument with its markup tags stripped: "<b>Hi</b> there" becomes "Hi there".
        new ContactShareClickListener(contact, "", "<b>Hi</b> there", "friend@example.com").onClick(null);
        Intent mail = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:friend@example.com", mail.getDataString());
        assertEquals("Hi there", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void radioSharesTheCurrentTrackAndARow() {
        Radio101266 radio = Robolectric.buildActivity(Radio101266.class).setup().get();
        // The menu item is built by hand with id R.id.share, so no menu needs to be inflated.
        radio.onOptionsItemSelected(new ActionMenuItem(radio, 0, R.id.share, 0, 0, "Share"));
        Intent send = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With the screen freshly built, the share text carries no track details.
        assertEquals("Listening to Mivorio Radio", send.getStringExtra(Intent.EXTRA_TEXT));

        // Once index 2 is current, the text gains that track's title, a description in parentheses
        // and its URL.
        radio.playlist.setCurrentIndex(2);
        radio.onOptionsItemSelected(new ActionMenuItem(radio, 0, R.id.share, 0, 0, "Share"));
        String clip = "Listening to Evening Clip (Downloadable file) http://localhost:18089/clip.wav";
        assertEquals(clip, shadowOf(radio).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // The context path takes its track from the menu item rather than from the current index;
        // it names a different track than index 2. It must return true to mark the selection
        // handled.
        RoboMenuItem row = new RoboMenuItem(3);
        row.setGroupId(4);
        assertTrue(radio.onContextItemSelected(row));
        assertEquals("Listening to Bundled Chime (Clip bundled with the app)",
                shadowOf(radio).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void launchActivityByNameStartsOnlyAScreenOfThisApp() {
        // The bare class name is resolved inside this app's package, so the started component is
        // Gallery60170's full class name.
        ActivityLauncher.launchActivityByName(contact, "Gallery60170", "Gallery");
        Intent gallery = shadowOf(contact).getNextStartedActivity();
        assertEquals(Gallery60170.class.getName(), gallery.getComponent().getClassName());

        // An unknown name must start nothing and must not throw, or this test fails before its
        // assertion.
        ActivityLauncher.launchActivityByName(contact, "NoSuchScreen", "None");
        assertNull(shadowOf(contact).getNextStartedActivity());
    }
}
