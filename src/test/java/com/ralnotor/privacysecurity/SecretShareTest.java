/*
 * Drives the share-to-encrypt flow and the picture list under Robolectric. One ContentProvider
 * class is registered under two authorities and answers every query with one row per entry of the
 * static paths array. The column is _data for "media" and _display_name for "nopath", so the URI a
 * test shares decides whether the stream resolves to a file path. Each test writes seeded random
 * files into the cache directory and points paths at them. It then either starts
 * PicSecretShareActivity with a SEND intent or opens PictureListActivity. Results arrive as
 * toasts, so waitForToasts polls the main looper before assertEnciphered checks that only a
 * leading header of each file changed.
 */
package com.ralnotor.privacysecurity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.gmx.applock.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretShareTest {
    /** Stands in for MediaStore (rows with a file path, _data) and, as "nopath", a stream without one. */
    public static class Media extends ContentProvider {
        /**
         * Static, so what a test assigns is what both authorities return until it is assigned
         * again; every test here sets it before starting an activity.
         */
        static String[] paths = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            boolean noPath = "nopath".equals(u.getAuthority());
            MatrixCursor c = new MatrixCursor(new String[] {noPath ? "_display_name" : "_data"});
            // One row per path, so three paths give a three-row cursor and an empty array gives an
            // empty one.
            for (String path : paths) c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before public void setUp() {
        Robolectric.setupContentProvider(Media.class, "media");
        Robolectric.setupContentProvider(Media.class, "nopath");
    }

    /**
     * The image must change in its first 256 bytes and the video in its first 512, with the rest
     * of each 1500-byte file untouched; the toast count is cumulative, so the second wait expects
     * 2.
     */
    @Test public void sharedImageAndVideoAreEncipheredAndToasted() throws Exception {
        File image = file("a.jpg"), video = file("b.mp4");
        byte[] image0 = bytes(image), video0 = bytes(video);
        Media.paths = new String[] {image.getPath()};
        share("image/jpeg", "content://media/external/images/media/1");
        waitForToasts(1);
        assertEquals(str(R.string.encryped_success), ShadowToast.getTextOfLatestToast());
        assertEnciphered(image0, image, 256);

        Media.paths = new String[] {video.getPath()};
        share("video/mp4", "content://media/external/video/media/1");
        waitForToasts(2);
        assertEquals(str(R.string.encryped_success), ShadowToast.getTextOfLatestToast());
        assertEnciphered(video0, video, 512);
    }

    /**
     * No waiting here: the decode-error toast must already be the latest one when setup returns.
     */
    @Test public void streamWithoutPathToastsDecodeError() {
        Media.paths = new String[] {"x.jpg"};
        share("image/png", "content://nopath/1");
        assertEquals(str(R.string.error_decode), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The path names a file that was never written; two toasts are expected, the decode error for
     * that item and then the success toast as the latest, so a failed item is reported and the run
     * still ends with success.
     */
    @Test public void missingFileIsAFailedItem() throws Exception {
        Media.paths = new String[] {new File(dir(), "gone.jpg").getPath()};
        share("image/jpeg", "content://media/external/images/media/9");
        waitForToasts(2);
        assertTrue(ShadowToast.showedToast(str(R.string.error_decode)));
        assertEquals(str(R.string.encryped_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Long press enters action mode, select-all toggles the selection between 3 and 0, and tapping
     * items 0 and 2 selects two; locking enciphers only p1 and p3, leaves p2 byte-identical and
     * drops the locked items from the grid.
     */
    @Test public void pictureListSelectAllNoneAndLock() throws Exception {
        File a = file("p1.jpg"), b = file("p2.jpg"), c = file("p3.jpg");
        byte[] a0 = bytes(a), b0 = bytes(b), c0 = bytes(c);
        Media.paths = new String[] {a.getPath(), b.getPath(), c.getPath()};
        PictureListActivity activity = Robolectric.buildActivity(PictureListActivity.class).setup().get();
        // Lets queued work that fills the grid from the provider run before the count is read.
        idle();
        GridView grid = (GridView) activity.findViewById(R.id.picture_grid);
        assertEquals(3, grid.getCount());

        // Goes through real touch dispatch so the grid's own long-press handling opens the action
        // mode.
        longPress(grid.getChildAt(0));
        assertTrue(activity.inActionMode);
        clickAction(activity, R.string.photo_value_check_all);
        assertEquals(3, activity.selectedMedia.size());
        // The same action toggles: pressing it with everything selected clears the selection.
        clickAction(activity, R.string.photo_value_check_all);
        assertEquals(0, activity.selectedMedia.size());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(2, activity.selectedMedia.size());
        clickAction(activity, R.string.photo_value_lock);
        waitForToasts(1);
        assertEquals(str(R.string.encryped_success), ShadowToast.getTextOfLatestToast());
        assertEnciphered(a0, a, 256);
        assertEnciphered(c0, c, 256);
        assertArrayEquals(b0, bytes(b));
        // 3 items minus the 2 locked leaves 1, and locking also closes the action mode.
        assertEquals(1, grid.getCount());
        assertFalse(activity.inActionMode);
    }

    /**
     * Runs main-looper tasks that are due now without advancing the clock.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static File dir() { return RuntimeEnvironment.getApplication().getCacheDir(); }

    private static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

    private static byte[] bytes(File f) throws Exception { return Files.readAllBytes(f.toPath()); }

    /**
     * 1500 pseudo-random bytes seeded by the name's hash, so the same name yields the same bytes,
     * and there is data past the 256- or 512-byte header to compare.
     */
    private static File file(String name) throws Exception {
        byte[] data = new byte[1500];
        new Random(name.hashCode()).nextBytes(data);
        File f = new File(dir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    /**
     * Builds a SEND intent with the MIME type and stream URI and runs the share activity through
     * create, start and resume; tests then check only its side effects.
     */
    private static void share(String type, String uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        Robolectric.buildActivity(PicSecretShareActivity.class, intent).setup();
    }

    /**
     * Up to 500 rounds of a 10 ms sleep plus a looper run, about 5 s; the sleep lets background
     * work post back and idle delivers it. The final exact-count check also fails on surplus
     * toasts.
     */
    private static void waitForToasts(int count) throws Exception {
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, ShadowToast.shownToastCount());
    }

    /**
     * Each byte below header must differ from the original and each byte from header on must
     * match; with header 256 on a 1500-byte file that is 256 changed and 1244 equal bytes, and
     * comparing the tails also requires the length to stay 1500.
     */
    private static void assertEnciphered(byte[] before, File file, int header) throws Exception {
        byte[] after = bytes(file);
        for (int i = 0; i < header; i++) assertNotEquals("byte " + i, before[i], after[i]);
        assertArrayEquals(Arrays.copyOfRange(before, header, before.length),
                Arrays.copyOfRange(after, header, after.length));
    }

    /**
     * getLeft and getTop are relative to the grid, so the centre point is given to the parent; the
     * looper clock moves 200 ms past the long-press timeout so the pending long-press check fires
     * before the release.
     */
    private static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        View grid = (View) v.getParent();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the action mode bar's button with this title. */
    private static void clickAction(PictureListActivity activity, int title) {
        ArrayList<View> found = new ArrayList<>();
        // Matches text or content description, since an action button may show only an icon and
        // carry its title as description; the first match is tapped, and performClick must report
        // that a listener ran.
        activity.getWindow().getDecorView().findViewsWithText(found, str(title),
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(found.get(0).performClick());
        idle();
    }
}
