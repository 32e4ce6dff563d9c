/*
 * Exercises the settings screen inside MainActivity. Each test presets values in the
 * AppLockManager singleton, opens settings through the menu item and clicks rows of the
 * ExpandableListView. It then checks both the stored value and the row's visible state. The
 * assertions use group 0 for the app lock, 1 for the unlock pattern, 2 for the delay lock and 3
 * for uninstall protection. Child rows are fetched from the adapter on each call rather than kept.
 * Popups are read as the application's latest PopupWindow, and started activities come from the
 * activity shadow.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.widget.*;

import com.gmx.applock.R;
import com.mm.applock.cmview.SettingItemView;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.service.DeviceReceiver;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set by openSettings, which every test calls first; list must be looked up again
     * whenever the fragment's view is rebuilt.
     */
    private MainActivity main;
    private ExpandableListView list;

    /**
     * Advances the main looper clock by ms and runs everything that falls due, which delayed
     * refreshes and collapses need.
     */
    private static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** Opens the settings screen the way a user does: MainActivity's settings item (id 8). */
    private void openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        shadowOf(main).clickMenuItem(8); // MainActivity returns false even when it handles the item
        idle(100);
        // Looked up after the settings fragment is shown; a reattached fragment makes new views,
        // so this lookup is repeated after a rebuild.
        list = (ExpandableListView) main.findViewById(R.id.listView);
    }

    /**
     * The adapter's group object is the row view itself, so the test can read it and click it as a
     * user tap would.
     */
    private SettingItemView row(int g) { return (SettingItemView) list.getExpandableListAdapter().getGroup(g); }

    private SettingItemView child(int g, int c) {
        // Asks the adapter for the child view with no view to reuse, so what is read reflects what
        // the adapter sets up at that call.
        return (SettingItemView) list.getExpandableListAdapter().getChildView(g, c, false, null, list);
    }

    private static PopupWindow popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Asserting it is still showing keeps a test from clicking into a popup that was already
        // dismissed.
        assertTrue(w.isShowing());
        return w;
    }

    /**
     * Formats the resource with args, e.g. the seconds string with "5".
     */
    private String str(int id, Object... args) { return app.getString(id, args); }

    @Test public void settingsSwitchesAndPopupsAreKept() {
        // Preset before opening so the screen is built from them; lock type 2 is the one shown
        // with the pattern summary.
        AppLockManager.getInstance(app).setAppLockEnabled(true);
        AppLockManager.getInstance(app).setLockType(2);
        openSettings();
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        AppLockManager m = AppLockManager.getInstance(app);

        // app lock switch: flips, is stored, widgets are told
        assertTrue(row(0).isChecked());
        row(0).performClick();
        assertFalse(m.isAppLockEnabled());
        assertFalse(row(0).isChecked());
        // The last broadcast must be the widget update, so flipping the lock switch notifies
        // home-screen widgets.
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, sent.get(sent.size() - 1).getAction());

        // pattern lock: summary, expanded, pattern visible and vibration flip
        assertEquals(str(R.string.setting_unlock_patten_pattern), row(1).getSummary());
        assertTrue(list.isGroupExpanded(1));
        // Current values are captured rather than assumed, so the flips are checked whichever way
        // they start.
        boolean visible = m.isPatternVisible(), vibrate = m.isVibrationEnabled();
        child(1, 0).performClick();
        child(1, 1).performClick();
        assertEquals(!visible, m.isPatternVisible());
        assertEquals(!visible, child(1, 0).isChecked());
        assertEquals(!vibrate, m.isVibrationEnabled());

        // delay lock on: 5 s, delay time row shown; the popup sets 1 min
        assertFalse(list.isGroupExpanded(2));
        // Turning the delay lock on stores 5000 ms as the starting delay and expands group 2 to
        // show the delay-time row, whose summary formats 5000 / 1000 as "5".
        row(2).performClick();
        assertTrue(m.isDelayLockEnabled());
        assertEquals(5000L, m.getDelayMillis());
        assertTrue(list.isGroupExpanded(2));
        assertEquals(str(R.string.setting_delay_time_seconds, "5"), child(2, 0).getSummary());
        child(2, 0).performClick();
        // The 1-minute choice stores 60000 ms and the row switches to the minute wording.
        popup().getContentView().findViewById(R.id.setting_dialog_1min).performClick();
        assertEquals(60000L, m.getDelayMillis());
        assertEquals(str(R.string.setting_delay_time_1minute), child(2, 0).getSummary());
    }

    /**
     * The puzzle choice starts PickPatternActivity and the digital choice PickNumberActivity; lock
     * type 1 is stored before the result returns, and the screen then shows the PIN summary and
     * collapses group 1.
     */
    @Test public void unlockPatternPopupOpensPickersAndReturnShowsNewType() {
        AppLockManager.getInstance(app).setLockType(2);
        openSettings();
        row(1).performClick();
        popup().getContentView().findViewById(R.id.tv_lock_patten_popwindow_puzzle).performClick();
        assertEquals(PickPatternActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        row(1).performClick();
        popup().getContentView().findViewById(R.id.tv_lock_patten_popwindow_digital).performClick();
        Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(PickNumberActivity.class.getName(), pick.getComponent().getClassName());
        AppLockManager.getInstance(app).setLockType(1);
        // The same intent is handed back with RESULT_OK so it pairs with the request the activity
        // made; idle(1000) lets the refresh run.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        idle(1000);
        assertEquals(str(R.string.setting_unlock_patten_pin), row(1).getSummary());
        assertFalse(list.isGroupExpanded(1));
    }

    /**
     * With lock type 1 the list has built only part of group 1; detaching and reattaching the
     * settings fragment rebuilds its view, and the new list must still show the PIN summary.
     */
    @Test public void settingsViewRebuiltWithOnlyPatternVisibleRowBuilt() {
        AppLockManager.getInstance(app).setLockType(1);
        openSettings();
        child(1, 0); // the list has built only the group's first child row
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        android.support.v4.app.Fragment f = fm.findFragmentById(R.id.content_frame);
        // executePendingTransactions runs each commit at once, so detach tears the view down
        // before attach builds a new one.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        list = (ExpandableListView) main.findViewById(R.id.listView);
        assertEquals(str(R.string.setting_unlock_patten_pin), row(1).getSummary());
    }

    /**
     * The until-lock choice is stored as -1 ms; turning the delay lock off afterwards unchecks and
     * collapses group 2 but keeps the until-lock summary.
     */
    @Test public void untilLockThenDelayOffKeepsSummaryAndCollapses() {
        AppLockManager.getInstance(app).setDelayLockEnabled(true);
        AppLockManager.getInstance(app).setDelayMillis(15000L);
        openSettings();
        // 15000 ms is shown as "15" seconds.
        assertEquals(str(R.string.setting_delay_time_seconds, "15"), child(2, 0).getSummary());
        child(2, 0).performClick();
        popup().getContentView().findViewById(R.id.setting_dialog_util_lock).performClick();
        assertEquals(-1L, AppLockManager.getInstance(app).getDelayMillis());
        assertEquals(str(R.string.setting_delay_util_lock), child(2, 0).getSummary());

        row(2).performClick();
        idle(1000);
        assertFalse(AppLockManager.getInstance(app).isDelayLockEnabled());
        assertFalse(row(2).isChecked());
        assertFalse(list.isGroupExpanded(2));
        assertEquals(str(R.string.setting_delay_util_lock), child(2, 0).getSummary());
    }

    /**
     * Nothing here resolves the add-device-admin action, so tapping uninstall protection starts no
     * activity and shows the not-supported toast instead.
     */
    @Test public void uninstallProtectionWithoutAdminScreenToastsNotSupported() {
        openSettings();
        row(3).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(str(R.string.not_support_admin), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A resolver for ACTION_ADD_DEVICE_ADMIN lets the row start that request, carrying the app's
     * DeviceReceiver component as the admin extra; the second tap turns protection off again.
     */
    @Test public void uninstallProtectionRequestsAdminAndTurnsOff() {
        Intent request = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "DeviceAdminAdd";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(request, info);
        openSettings();
        row(3).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started.getAction());
        ComponentName admin = new ComponentName(app, DeviceReceiver.class);
        assertEquals(admin, started.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // the user accepts: coming back checks the switch; a second tap removes the admin
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is made active before the result returns, so the row's checked state read on
        // return is true.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(row(3).isChecked());
        row(3).performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(row(3).isChecked());
    }
}
