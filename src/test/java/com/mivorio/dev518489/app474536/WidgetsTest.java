/*
 * Each test starts from a plain Activity whose Robolectric package manager holds two targets,
 * Alpha and Beta, for a text/plain ACTION_SEND. The share tests build a ShareActionProvider on its
 * own history file and fill a hand-built ActionBarSherlock submenu through onPrepareSubMenu. They
 * then invoke an item and check the intent that was started, the listener count and the history
 * file. The remaining tests check CharRingBuffer's size, SlidingPanel's visibility as its
 * animations run on the idled main looper, the track title's marquee read by reflection, and that
 * each of the three screens keeps its layout's child count through a full lifecycle.
 */
package com.mivorio.dev518489.app474536;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The share provider with its chooser model and history, the ring buffer, the sliding panel, the
 * marquee title and the banner path of the three screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Activity activity;
    private ComponentName alpha;
    private ComponentName beta;

    /** Two fake activities take a text share: Alpha first, then Beta. */
    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        alpha = shareTarget("Alpha");
        beta = shareTarget("Beta");
    }

    private ComponentName shareTarget(String label) {
        ComponentName component = new ComponentName(activity.getPackageName(), "test." + label);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        // The component is registered, and its nonLocalizedLabel is the title the submenu shows
        // for it.
        ActivityInfo info = packageManager.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        // The filter matches the share intent the provider is given, so both targets resolve for
        // it.
        packageManager.addIntentFilterForActivity(component, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        return component;
    }

    private ShareActionProvider provider(String historyFile, OnChangeListener listener) {
        ShareActionProvider provider = new ShareActionProvider(activity);
        provider.changeListener = listener;
        // The two share tests name different files, so their histories stay apart.
        provider.setShareHistoryFileName(historyFile);
        provider.setShareIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Mivorio Live"));
        return provider;
    }

    private SubMenu subMenu(ShareActionProvider provider) {
        SubMenu menu = new MenuBuilder(activity).addSubMenu("Share");
        provider.onPrepareSubMenu(menu);
        return menu;
    }

    private static String titles(SubMenu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            titles.append(menu.getItem(i).getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void subMenuListsTextTargetsAndChosenOneStartsAndComesFirst() {
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        int[] changes = {0};
        ShareActionProvider provider = provider("menu_history", source -> changes[0]++);
        SubMenu menu = subMenu(provider);
        // With no history yet, the targets keep the order in which they were registered.
        assertEquals("Alpha Beta", titles(menu));

        int before = changes[0];
        ((MenuItemImpl) menu.getItem(1)).invoke();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(beta, started.getComponent());
        assertEquals("Mivorio Live", started.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(before + 1, changes[0]);
        // A fresh submenu puts the target just chosen first.
        assertEquals("Beta Alpha", titles(subMenu(provider)));
    }

    @Test
    public void historyFileOrdersTargetsAndRecordsEachChoice() throws Exception {
        // Mode 0 is private; the file holds one flattened component per line, here Beta alone.
        try (FileOutputStream out = activity.openFileOutput("seeded_history", 0)) {
            out.write((beta.flattenToString() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        ShareActionProvider provider = provider("seeded_history", null);
        assertEquals("Beta Alpha", titles(subMenu(provider)));

        // The action view's default button shares with the first target at once.
        ViewGroup chooser = (ViewGroup) provider.onCreateActionView();
        // Child 0 is that default button, and Beta comes first here because of the seeded history.
        chooser.getChildAt(0).performClick();
        assertEquals(beta, shadowOf(activity).getNextStartedActivity().getComponent());

        ((MenuItemImpl) subMenu(provider).getItem(1)).invoke();
        assertEquals(alpha, shadowOf(activity).getNextStartedActivity().getComponent());
        // The rewritten file puts the newest choice first and lists each component once.
        assertEquals(alpha.flattenToString() + "\n" + beta.flattenToString() + "\n",
                new String(Files.readAllBytes(activity.getFileStreamPath("seeded_history").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void charRingBufferSizeCountsHeldCharacters() {
        // With capacity 4, adding the 11 characters of StreamTitle leaves 4 held, so size counts
        // held characters, not additions.
        CharRingBuffer buffer = new CharRingBuffer(4);
        assertEquals(0, buffer.size());
        for (char c : "StreamTitle".toCharArray()) {
            buffer.addLast(c);
        }
        assertEquals(4, buffer.size());
        buffer.removeFirst();
        assertEquals(3, buffer.size());
    }

    @Test
    public void slidingPanelShowsOnOpenAndHidesWhenCloseAnimationEnds() {
        RelativeLayout root = new RelativeLayout(activity);
        SlidingPanel panel = new SlidingPanel(activity, null);
        TextView content = new TextView(activity);
        content.setHeight(100);
        panel.addView(content);
        panel.setVisibility(View.GONE);
        root.addView(panel);
        // The panel is attached through a real layout with sized content before it is animated.
        activity.setContentView(root);

        // An animated open makes the panel visible at once; a second of idle lets the animation
        // finish.
        panel.setOpen(true, true);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        panel.setOpen(false, true);
        // Closing keeps the panel visible while the animation runs and hides it only when the
        // animation ends.
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Native graphics measure the title wider than the screen, as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void radioTitleKeepsScrollingAsMarquee() throws Exception {
        Radio101266 radio = Robolectric.buildActivity(Radio101266.class).setup().get();
        TextView title = (TextView) radio.findViewById(R.id.track_title);
        title.setText("Evening Show - Mivorio, live from the studio with the longest title of the evening");
        // Idling lays out the long text so the title measures wider than its view.
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll must survive the window losing focus; 100 ms of idle lets any marquee change
        // take effect.
        title.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // TextView keeps its marquee state in the private mMarquee field; if no marquee was ever
        // made the field is null and the test fails.
        Field field = TextView.class.getDeclaredField("mMarquee");
        field.setAccessible(true);
        Object marquee = field.get(title);
        Method isRunning = marquee.getClass().getDeclaredMethod("isRunning");
        isRunning.setAccessible(true);
        assertTrue((Boolean) isRunning.invoke(marquee));
    }

    /** With the ad stand-ins, each screen runs its whole lifecycle and its layout gets no banner. */
    @Test
    public void screensRunLifecyclesWithoutShowingAnAd() {
        Class<?>[] screens = {Radio101266.class, Gallery60170.class, Contact22123.class};
        // layouts[i] belongs to screens[i], so the two arrays are read by the same index and must
        // stay in the same order.
        int[] layouts = {R.layout.audio_list, R.layout.photo_index_gallery60170, R.layout.contact22123};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            ViewGroup layout = (ViewGroup) content.getChildAt(0);
            // A fresh inflation of the same layout gives the child count with nothing added, so
            // equal counts mean no banner view was put into the screen.
            ViewGroup fresh = (ViewGroup) controller.get().getLayoutInflater().inflate(layouts[i], null);
            assertEquals(fresh.getChildCount(), layout.getChildCount());
            // Steps from pause through destroy are run in turn, and an exception in any of them
            // fails the test.
            controller.pause().stop().restart().start().resume().pause().stop().destroy();
        }
    }
}
