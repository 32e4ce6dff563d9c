/*
 * Robolectric tests of setting a lock: the pattern guide reached from a first launch,
 * PickPatternActivity and PickNumberActivity. Helpers feed synthetic input: draw sends one touch
 * gesture through pattern cells, type clicks PIN keys by resource name, and guide builds the guide
 * from the intent SplashActivity starts. Each test checks the tips shown, the stored secret
 * through PasswordManager, the lock type in AppLockManager and whether the activity finishes; two
 * also relaunch SplashActivity to see which lock screen it shows. A fixed 360 by 640 dp screen
 * gives the views a known size.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.password.PasswordManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PickPasswordTest {

    /** Draws through the cells (row * 3 + column) with one finger. */
    private static void draw(View view, int... cells) {
        // Fails early if the view is not laid out, since a zero width would put every touch at the
        // origin.
        assertTrue(view.getWidth() > 0);
        // The view is split into a 3 by 3 grid of w by h cells.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // Loops one step past the last cell: n cells give n + 1 events, DOWN on the first, MOVE on
        // each later one and UP on the last again; cells 0, 1, 2, 5 give DOWN, MOVE, MOVE, MOVE,
        // UP.
        for (int i = 0; i <= cells.length; i++) {
            // Math.min keeps the UP event on the last cell instead of indexing past the array.
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart and aimed at cell centres: cell 5 is column 5 % 3 = 2 and row
            // 5 / 3 = 1, so x = 2.5w and y = 1.5h.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action,
                    (cell % 3 + 0.5f) * w, (cell / 3 + 0.5f) * h, 0));
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The guide as the splash opens it for a new user, open_pager set to see it handed on. */
    private static PassWordGuideActivity guide() {
        // A fresh install has no password, so the splash is expected to start the guide.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View decor = splash.getWindow().getDecorView();
        // Idling 1 s lets the splash's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Drawing the decor into a bitmap runs one frame, so work waiting on the first draw takes
        // place before the next intent is read.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The recorded start intent is reused so the guide gets the splash's extras; open_pager is
        // added to check that MainActivity later receives it.
        Intent intent = shadowOf(splash).getNextStartedActivity().putExtra("open_pager", 1);
        return Robolectric.buildActivity(PassWordGuideActivity.class, intent).setup().get();
    }

    private static int[] centreInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Adds half the size to the top-left corner, in window coordinates.
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    @Test
    public void guideStoresPatternDrawnTwiceAndOpensMain() {
        PassWordGuideActivity activity = guide();
        View pattern = activity.findViewById(R.id.guide_pattern);
        // the whole pattern fits under the logo the splash placed
        int bottom = centreInWindow(pattern)[1] + pattern.getHeight() / 2;
        // The pattern's bottom edge must not pass the bottom of the window.
        assertTrue(bottom <= activity.getWindow().getDecorView().getHeight());
        draw(pattern, 0, 1, 2, 5);
        // The first valid drawing asks for confirmation rather than saving.
        assertEquals(activity.getString(R.string.pattern_confirm), text(activity, R.id.guide_tip));
        draw(pattern, 0, 1, 2, 5);
        // Saving and opening MainActivity happen after a delay, so 300 ms of looper time passes
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The pattern is stored as its cell numbers in order: cells 0, 1, 2, 5 become 0125.
        assertTrue(PasswordManager.getInstance(activity).checkNinePwd("0125"));
        // Lock type 2 marks a pattern.
        assertEquals(2, AppLockManager.getInstance(activity).getLockType());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // open_pager passes through unchanged to MainActivity.
        assertEquals(1, next.getIntExtra("open_pager", -1));
        assertTrue(activity.isFinishing());

        // The next launch asks for that pattern.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // lockPattern in the splash shows it now asks for the stored pattern.
        assertNotNull(splash.findViewById(R.id.lockPattern));
    }

    @Test
    public void guideTooShortAndMismatchedDrawingsShowTheirTips() {
        PassWordGuideActivity activity = guide();
        View pattern = activity.findViewById(R.id.guide_pattern);
        // Three cells are too few, while the four-cell drawings below are accepted.
        draw(pattern, 0, 1, 2);
        assertEquals(activity.getString(R.string.pattern_error_tip), text(activity, R.id.guide_tip));
        // waitingConfirm stays false, so the short drawing was not taken as a first entry.
        assertFalse(activity.waitingConfirm);

        draw(pattern, 0, 1, 2, 5);
        // A different second drawing fails the confirmation.
        draw(pattern, 0, 3, 6, 7);
        assertEquals(activity.getString(R.string.pattern_error), text(activity, R.id.guide_tip));
        // A failed confirmation starts again from the first drawing.
        draw(pattern, 0, 3, 6, 7);
        // The confirm tip shows because 0, 3, 6, 7 was taken as a new first drawing.
        assertEquals(activity.getString(R.string.pattern_confirm), text(activity, R.id.guide_tip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // None of the failed attempts saved a pattern.
        assertFalse(PasswordManager.getInstance(activity).bHavePatternPwd());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void pickPatternSavesConfirmedPattern() {
        PickPatternActivity activity = Robolectric.buildActivity(PickPatternActivity.class).setup().get();
        View pattern = activity.findViewById(R.id.pattern_view);
        // Five cells, starting at the centre cell 4.
        draw(pattern, 4, 0, 1, 2, 5);
        draw(pattern, 4, 0, 1, 2, 5);
        // Stored in drawing order, so 4, 0, 1, 2, 5 becomes 40125.
        assertTrue(PasswordManager.getInstance(activity).checkNinePwd("40125"));
        assertEquals(2, AppLockManager.getInstance(activity).getLockType());
        // RESULT_OK tells the caller a lock was set.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickPatternUpCloses() {
        PickPatternActivity activity = Robolectric.buildActivity(PickPatternActivity.class).setup().get();
        // Sends the home item through onMenuItemSelected as the action bar would; true means it
        // was handled.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    private static void type(Activity a, String pin) {
        for (char digit : pin.toCharArray()) {
            // Looks up the id named pin_key_ followed by the digit, so each digit maps to its own
            // key view.
            int key = a.getResources().getIdentifier("pin_key_" + digit, "id", a.getPackageName());
            // performClick returns true only when a click listener ran, so this also checks that
            // every key is wired.
            assertTrue(a.findViewById(key).performClick());
        }
    }

    @Test
    public void pickNumberSavesConfirmedPin() {
        PickNumberActivity activity = Robolectric.buildActivity(PickNumberActivity.class).setup().get();
        // the keys stand centred under the dots
        assertEquals(centreInWindow((View) activity.findViewById(R.id.pin_dot_1).getParent())[0],
                centreInWindow(activity.findViewById(R.id.pin_key_2))[0]);
        type(activity, "1234");
        // Four digits complete the first entry and the prompt asks for it again.
        assertEquals(activity.getString(R.string.pin_enter_again), text(activity, R.id.enter_passcode));
        type(activity, "1234");
        assertTrue(PasswordManager.getInstance(activity).checkPinPwd("1234"));
        // Lock type 1 marks a PIN.
        assertEquals(1, AppLockManager.getInstance(activity).getLockType());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The next launch asks for the PIN.
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.pin_view));
    }

    @Test
    public void pickNumberMismatchDeleteUpAndBack() {
        PickNumberActivity activity = Robolectric.buildActivity(PickNumberActivity.class).setup().get();
        String first = activity.getString(R.string.pin_enter_first);
        type(activity, "1234");
        type(activity, "1235");
        // A different second PIN sends the screen back to the first prompt.
        assertEquals(first, text(activity, R.id.enter_passcode));

        // Delete removes the last digit: 12(9 deleted)34 is 1234.
        type(activity, "129");
        activity.findViewById(R.id.pin_key_delete).performClick();
        type(activity, "34");
        assertEquals(activity.getString(R.string.pin_enter_again), text(activity, R.id.enter_passcode));
        // Up on the second entry starts over.
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)));
        assertEquals(first, text(activity, R.id.enter_passcode));
        assertFalse(activity.isFinishing());

        // Four digits move to the second entry, so the next back returns to the first prompt
        // rather than leaving.
        type(activity, "5555");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(first, text(activity, R.id.enter_passcode));
        assertFalse(activity.isFinishing());
        // Back on the first entry leaves.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // None of the attempts saved a PIN.
        assertFalse(PasswordManager.getInstance(activity).isHavePinPwd());
    }
}
