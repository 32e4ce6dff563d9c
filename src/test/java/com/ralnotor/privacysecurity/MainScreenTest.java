/*
 * Robolectric tests of the main screen: they install two fake launchable apps, start MainActivity,
 * wait for its app list to fill, then tap rows, search, and work the side drawer. The helpers form
 * one path: list waits for and lays out the ListView, labels reads the adapter, and row and
 * lockState read laid-out child views. Lock states and badge flags are checked across fresh
 * activity instances, so the test needs them kept outside the activity.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.gmx.applock.R;
import com.mm.applock.cmview.DrawerLayout;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.Fragment.AppListFragment;
import com.ralnotor.privacysecurity.Fragment.SettingFragment;
import com.ralnotor.privacysecurity.model.AppInfo;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before each test, so every test sees the same two apps alongside the app itself.
     */
    @Before
    public void installApps() {
        // One label starts upper case and one lower case, which lets the sort check below tell
        // case-insensitive order from plain string order.
        install("org.example.zeta", "Zeta Notes");
        install("org.example.alpha", "alpha Mail");
    }

    private static void install(String pkg, String label) {
        // The shadow package manager takes the fake packages; nothing is really installed.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(pi);
        // Besides the package, each app gets a main activity with a MAIN/LAUNCHER filter, the kind
        // of entry a launcher-activity query returns.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /** Idles until the app list (loaded off the main thread) shows, then lays it out. */
    private static ListView list(MainActivity activity) throws InterruptedException {
        ListView lv = (ListView) activity.findViewById(R.id.lv_pinnedListView);
        // Polls up to 300 times with 10 ms sleeps, about 3 s, idling the main looper each time so
        // results posted from the loading thread get delivered.
        for (int i = 0; i < 300 && lv.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the list never became visible within the polling budget.
        assertEquals(View.VISIBLE, lv.getVisibility());
        // A ListView creates row children only when laid out; 480 by 2000 pixels gives room for
        // all three rows so row can find them.
        lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2000);
        return lv;
    }

    private static String labels(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Reads adapter items rather than views, so the string reflects filtering without a new
        // layout; three apps give alpha Mail;Security;Zeta Notes; with a trailing semicolon.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(((AppInfo) lv.getAdapter().getItem(i)).label).append(';');
        }
        return sb.toString();
    }

    private static View row(ListView lv, String label) {
        // Searches only laid-out children, so a row outside the 2000-pixel area would count as
        // missing.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View child = lv.getChildAt(i);
            if (label.equals(((TextView) child.findViewById(R.id.main_app_name)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String lockState(ListView lv, String label) {
        // Appending an empty string turns a null content description into the text null instead of
        // throwing, so the assertion message shows it.
        return row(lv, label).findViewById(R.id.main_app_lock_state).getContentDescription() + "";
    }

    @Test
    public void tapLocksAppKeptAfterRestartAndTapAgainUnlocks() throws Exception {
        // setup runs create, start and resume and attaches the activity's window.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ListView lv = list(first.get());
        // sorted by label ignoring case; this app is listed too
        assertEquals("alpha Mail;Security;Zeta Notes;", labels(lv));
        assertEquals("Unlocked", lockState(lv, "alpha Mail"));
        row(lv, "alpha Mail").performClick();
        assertEquals("Locked", lockState(lv, "alpha Mail"));
        // A tap toggles only the tapped row.
        assertEquals("Unlocked", lockState(lv, "Zeta Notes"));
        // Destroying the first activity before building the second means the lock can only survive
        // through storage.
        first.pause().stop().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        lv = list(second);
        assertEquals("Locked", lockState(lv, "alpha Mail"));
        row(lv, "alpha Mail").performClick();
        assertEquals("Unlocked", lockState(lv, "alpha Mail"));

        // A third instance confirms the unlock was stored as well, not just shown.
        lv = list(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("Unlocked", lockState(lv, "alpha Mail"));
    }

    @Test
    public void searchFiltersByNameAndClosingRestoresList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView lv = list(activity);
        shadowOf(activity).clickMenuItem(4); // MainActivity returns false after handling it
        // After item 4 the action bar's custom view is expected to be the SearchView.
        SearchView search = (SearchView) activity.getSupportActionBar().getCustomView();
        // Passing false sets the query without submitting it; matching ignores case, so ALP finds
        // alpha Mail.
        search.setQuery("ALP", false);
        assertEquals("alpha Mail;", labels(lv));
        search.setQuery("no such app", false);
        // An adapter with no items gives an empty string.
        assertEquals("", labels(lv));

        // Back first closes the search instead of leaving, and the full sorted list returns.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("alpha Mail;Security;Zeta Notes;", labels(lv));
    }

    @Test
    public void drawerItemsAndSettingsItemThenBackReturnsToList() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        list(activity);
        TextView lockText = (TextView) activity.findViewById(R.id.menu_text);
        // The drawer's lock-state text reads Enabled while app lock is on, the starting state.
        assertEquals("Enabled", lockText.getText().toString());

        // the drawer is locked against swipes: the home indicator opens it, and closes it again
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View menu = activity.findViewById(R.id.draw_menu);
        // android.R.id.home is the action-bar home button; three clicks check that it toggles
        // open, closed, open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));

        activity.findViewById(R.id.cm_menu_item_best_evaluation).performClick();
        // With no browser among the installed packages, this item shows the No browser installed
        // toast.
        assertEquals("No browser installed", ShadowToast.getTextOfLatestToast());

        View explore = activity.findViewById(R.id.cm_menu_item_explore);
        // The new badge shows until the item is first clicked; the click hides it and records the
        // seen flag in AppLockManager.
        assertEquals(View.VISIBLE, explore.findViewById(R.id.ll_menu_new).getVisibility());
        explore.performClick();
        assertEquals(View.GONE, explore.findViewById(R.id.ll_menu_new).getVisibility());
        assertTrue(AppLockManager.getInstance(activity).hasSeenExploreNew());
        // Disguise has its own badge, hidden by its own click.
        View disguise = activity.findViewById(R.id.cm_menu_item_disguise);
        disguise.performClick();
        assertEquals(View.GONE, disguise.findViewById(R.id.ll_menu_new).getVisibility());

        // Basic settings swaps the content frame to SettingFragment and closes the drawer, so
        // settle lets the close finish.
        activity.findViewById(R.id.cm_menu_item_basicsetting).performClick();
        settle(drawer);
        assertTrue(content(activity) instanceof SettingFragment);
        assertFalse(drawer.isDrawerOpen(menu));
        // Back from settings returns to the app list instead of finishing; the idle runs the
        // fragment change.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AppListFragment);

        // Options menu item 8 reaches settings without the drawer.
        shadowOf(activity).clickMenuItem(8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof SettingFragment);
        // The app-lock drawer item swaps back to the list.
        activity.findViewById(R.id.cm_menu_item_applock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof AppListFragment);

        // the drawer's lock-state text follows the app-lock switch when the screen comes back
        AppLockManager.getInstance(activity).setAppLockEnabled(false);
        // Pause then resume reruns onResume on the same activity, which is where the text has to
        // reread the switch.
        controller.pause().resume();
        assertEquals("Disabled", lockText.getText().toString());
        // From the list, back now finishes the activity, unlike the earlier backs from search and
        // settings.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Runs the drawer's slide to its end, as frames drawn over half a second would. */
    private static void settle(DrawerLayout drawer) {
        // Ten 50 ms steps cover 500 ms; computeScroll moves the drawer by the elapsed time, as
        // drawing each frame would.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        // A final idle runs callbacks posted when the slide ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object content(MainActivity a) {
        // Returns whichever fragment currently fills content_frame, or null when none does.
        return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
