/*
 * Tests the unlock flow of SplashActivity and WidgetPwdActivity. lock() stores a PIN or pattern
 * through PasswordManager and sets the lock type, 1 with a PIN and 2 with a pattern. Tests then
 * type digits with typePin or draw strokes across the 3x3 grid with draw. assertOpenedMain checks
 * that MainActivity was started and the screen finishes. The splash zoom, the wrong-pattern reset
 * and the delayed opening are driven by advancing the main looper clock. The recovery-mail test
 * also sleeps in real time because the chooser is posted from other work.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.*;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.PopupWindow;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.ralnotor.privacysecurity.service.PrivacyService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Either argument may be null; given both, both are stored but type 1 is chosen, since the PIN
     * wins.
     */
    private void lock(String pin, String pattern) {
        if (pin != null) PasswordManager.getInstance(app).savePinPwd(pin);
        if (pattern != null) PasswordManager.getInstance(app).savePatternPwd(pattern);
        AppLockManager.getInstance(app).setLockType(pin != null ? 1 : 2);
    }

    /**
     * Each digit indexes its key id, so 0 to 9 click the matching key and any other value throws.
     */
    private static void typePin(Activity a, int... digits) {
        int[] keys = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
                R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};
        for (int d : digits) a.findViewById(keys[d]).performClick();
    }

    /** One finger stroke through the given cells (row * 3 + column). */
    private static void draw(View v, int... cells) {
        // Cell centres fall on odd sixths: cell 5 is column 2, row 1, so x = width*5/6 and y =
        // height*3/6. Events share down time t, come 20 ms apart, and the up follows 10 ms after
        // the last point.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = v.getWidth() * (cells[i] % 3 * 2 + 1) / 6f, y = v.getHeight() * (cells[i] / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20 + 10, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /**
     * The next started activity must be MainActivity and the unlock screen must be finishing.
     */
    private static void assertOpenedMain(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void splashWithoutPasswordZoomsIntoGuide() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        idle(1000);
        decor.draw(canvas); // the zoom starts on the next frame
        idle(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PassWordGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getIntExtra("open_pager", 0));
        // The default -5 differs from any real top, so a missing extra fails.
        assertEquals(a.findViewById(R.id.iconview2).getTop(), next.getIntExtra("splashLogoY", -5));
        idle(1400);
        assertTrue(a.isFinishing());

        // back within the first second: the left splash neither zooms nor opens the guide
        org.robolectric.android.controller.ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        idle(1000);
        decor = left.get().getWindow().getDecorView();
        decor.draw(canvas);
        idle(1400);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void launchStartsPrivacyService() {
        lock("1234", null);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(a).getNextStartedService();
        assertEquals(PrivacyService.class.getName(), service.getComponent().getClassName());
        // A separate service instance is given the started intent and must ask to be restarted if
        // killed.
        assertEquals(Service.START_STICKY, Robolectric.buildService(PrivacyService.class).create().get().onStartCommand(service, 0, 1));
    }

    @Test
    public void rightPinOpensMain() {
        lock("1234", null);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        typePin(a, 1, 2, 3, 4);
        idle(100);
        assertOpenedMain(a);
    }

    @Test
    public void thirdWrongPinShowsPopupAndFindPasswordMailsSupport() throws Exception {
        // The permission and account let the mail body include the account name.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        shadowOf(AccountManager.get(app)).addAccount(new Account("me@example.com", "com.google"));
        lock("1234", null);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        typePin(a, 0, 0, 0, 0);
        typePin(a, 9, 9, 9, 9);
        assertNull(shadowOf(app).getLatestPopupWindow());
        typePin(a, 5, 5, 5, 5);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_popwindow_find_pwd).performClick();
        assertFalse(popup.isShowing());
        Intent chooser = null;
        // Up to 100 polls of 20 ms plus a looper run, about 2 s.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(20);
            idle(0);
            chooser = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/html", mail.getType());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text.contains("Country: "));
        assertTrue(text.contains("me@example.com"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void patternUnlockRightOpensMainWrongTurnsRedThenClears() {
        lock(null, "0125");
        AppLockManager settings = AppLockManager.getInstance(app);
        // Pattern hidden and vibration off before launch, so the first checks run under those
        // settings.
        settings.setPatternVisible(false);
        settings.setVibrationEnabled(false);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View pattern = a.findViewById(R.id.lockPattern);
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        int normal = a.getResources().getColor(R.color.pattern_normal);
        // pattern hidden: the dot under the finger keeps its normal colour
        long t = SystemClock.uptimeMillis();
        // Touches the centre of cell 0, at one sixth of the width and height.
        pattern.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                pattern.getWidth() / 6f, pattern.getHeight() / 6f, 0));
        assertEquals(normal, pixelAtCell(pattern, 0));
        // 0-3-6-7 differs from the stored 0-1-2-5: cell 0 turns red, returns to normal after 1000
        // ms, and nothing is started.
        draw(pattern, 0, 3, 6, 7);
        assertFalse(shadowOf(vibrator).isVibrating());
        int red = a.getResources().getColor(R.color.pattern_wrong);
        assertEquals(red, pixelAtCell(pattern, 0));
        idle(1000);
        assertEquals(normal, pixelAtCell(pattern, 0));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Switched on after launch, so the vibration on the right stroke shows the setting is read
        // when unlocking.
        settings.setVibrationEnabled(true);
        draw(pattern, 0, 2, 5); // the jump from 0 to 2 links 1 too
        assertTrue(shadowOf(vibrator).isVibrating());
        assertOpenedMain(a);
    }

    /**
     * Renders the view and samples the centre of cell with integer division, e.g. cell 0 at
     * (width/6, height/6).
     */
    private static int pixelAtCell(View v, int cell) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(v.getWidth() * (cell % 3 * 2 + 1) / 6, v.getHeight() * (cell / 3 * 2 + 1) / 6);
    }

    @Test
    public void backIconShowsForOpenPagerAndClosesScreen() {
        lock("1234", null);
        SplashActivity hidden = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, hidden.findViewById(R.id.splash_back_layout).getVisibility());
        Intent intent = new Intent(app, SplashActivity.class).putExtra("open_pager", 1);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        View back = a.findViewById(R.id.splash_back_layout);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void widgetUnlocksIntoMain() {
        lock(null, "0125");
        WidgetPwdActivity w = Robolectric.buildActivity(WidgetPwdActivity.class).setup().get();
        draw(w.findViewById(R.id.lockPattern), 0, 1, 2, 5);
        assertOpenedMain(w);
        lock("4321", null);
        WidgetPwdActivity p = Robolectric.buildActivity(WidgetPwdActivity.class).setup().get();
        typePin(p, 1, 2, 3, 4);
        idle(100);
        assertNull(shadowOf(p).getNextStartedActivity());
        typePin(p, 4, 3, 2, 1);
        idle(100);
        assertOpenedMain(p);
    }
}
