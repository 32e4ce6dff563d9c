/*
 * Covers three small screens. CacheActivity shows the app's data size in a confirm dialog, and its
 * buttons, dismissal and back key are checked. DisguiseFcActivity shows a continue button only
 * after a long enough hold on a touch area. EncryptedMailActivity saves an email address on
 * leaving or confirming. openCache seeds the package manager with PackageStats before launch, so
 * the size lookup returns a known value. Tests then check finishing, started intents, toasts, the
 * vibration pattern and values stored in AppLockManager.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.os.Vibrator;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Stats are added before the activity is built so its size lookup returns dataSize; the short
     * idle lets the posted result reach the views and dialog.
     */
    private CacheActivity openCache(long dataSize) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageStats stats = new PackageStats(app.getPackageName());
        stats.dataSize = dataSize;
        shadowOf(app.getPackageManager()).addPackage(app.getPackageManager().getPackageInfo(app.getPackageName(), 0), stats);
        CacheActivity activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        idle(10);
        return activity;
    }

    @Test
    public void j11_cacheShowsSizeAndClearOpensSystemAppList() throws Exception {
        CacheActivity activity = openCache(2048);
        TextView size = (TextView) activity.findViewById(R.id.data_item_stub);
        assertEquals(Formatter.formatFileSize(activity, 2048), size.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.clear), ((TextView) dialog.findViewById(R.id.confirm_dialog_positive)).getText().toString());
        dialog.findViewById(R.id.confirm_dialog_positive).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.Settings$ManageApplicationsActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cacheCancelDismissAndBackAllFinish() throws Exception {
        CacheActivity activity = openCache(4096);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_negative).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity = openCache(4096);
        ShadowDialog.getLatestDialog().dismiss();
        idle(10);
        assertTrue(activity.isFinishing());

        // This launch skips openCache; the back key goes straight to onKeyDown.
        activity = Robolectric.buildActivity(CacheActivity.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }

    /**
     * One value serves as both x and y, so -50 puts the point above and left of the view.
     */
    private static void touch(View v, int action, float xy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy, xy, 0));
    }

    /**
     * Gives the shadow whose recorded pattern the tests read; a null pattern means no vibration
     * was requested.
     */
    private static Vibrator vibrator(Context c) {
        return (Vibrator) c.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void j12_longHoldVibratesAndContinueEnablesDisguise() {
        DisguiseFcActivity activity = Robolectric.buildActivity(DisguiseFcActivity.class).setup().get();
        View area = activity.findViewById(R.id.click_area_exce);
        View cont = activity.findViewById(R.id.tv_continue);
        assertFalse(cont.getVisibility() == View.VISIBLE);
        touch(area, MotionEvent.ACTION_DOWN, 5);
        idle(2500);
        assertArrayEquals(new long[] {100, 100}, shadowOf(vibrator(activity)).getPattern());
        assertEquals(activity.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cont.getVisibility());
        touch(area, MotionEvent.ACTION_UP, 5);

        cont.performClick();
        assertTrue(AppLockManager.getInstance(activity).isForceCloseDisguiseEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortTapOrLeavingTheAreaDoesNotSucceed() {
        DisguiseFcActivity activity = Robolectric.buildActivity(DisguiseFcActivity.class).setup().get();
        View area = activity.findViewById(R.id.click_area_exce);
        touch(area, MotionEvent.ACTION_DOWN, 5);
        idle(500);
        touch(area, MotionEvent.ACTION_UP, 5);
        touch(area, MotionEvent.ACTION_DOWN, 5);
        idle(500);
        touch(area, MotionEvent.ACTION_MOVE, -50);
        idle(3000);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(vibrator(activity)).getPattern());
        assertFalse(activity.findViewById(R.id.tv_continue).getVisibility() == View.VISIBLE);
        assertFalse(AppLockManager.getInstance(activity).isForceCloseDisguiseEnabled());
    }

    private static EditText field(EncryptedMailActivity a) {
        return (EditText) a.findViewById(R.id.et_mail);
    }

    @Test
    public void j13_validMailStoredByBackAndShownNextTime() {
        EncryptedMailActivity activity = Robolectric.buildActivity(EncryptedMailActivity.class).setup().get();
        field(activity).setText("me@example.com");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("me@example.com", AppLockManager.getInstance(activity).getEmail());

        activity = Robolectric.buildActivity(EncryptedMailActivity.class).setup().get();
        assertEquals("me@example.com", field(activity).getText().toString());
        field(activity).setText("you@example.org");
        activity.findViewById(R.id.btn_mail_confirm).performClick();
        assertEquals("you@example.org", AppLockManager.getInstance(activity).getEmail());

        field(activity).setText("home@example.net");
        // A RoboMenuItem with android.R.id.home gives the up-navigation item without a real action
        // bar.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        assertEquals("home@example.net", AppLockManager.getInstance(activity).getEmail());
    }

    @Test
    public void invalidMailIsRefusedWithToast() {
        EncryptedMailActivity activity = Robolectric.buildActivity(EncryptedMailActivity.class).setup().get();
        field(activity).setText("ok@example.com");
        activity.findViewById(R.id.btn_mail_confirm).performClick();
        field(activity).setText("not an address");
        activity.findViewById(R.id.btn_mail_confirm).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("ok@example.com", AppLockManager.getInstance(activity).getEmail());
    }
}
