/*
 * Lets the user set up the force-close disguise. A LongPressHelper attached as the click area's
 * touch listener must first report success, which records the gesture with AppLockManager and
 * slides in the continue text. Tapping continue turns the disguise on and closes the screen.
 * startTime is set in onStart and cleared in onStop, and the continue, home and back paths each
 * send the time elapsed since then to EventTracker.
 */
package com.ralnotor.privacysecurity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.touch.ActionCallback;
import com.ralnotor.privacysecurity.touch.LongPressHelper;
import com.ralnotor.privacysecurity.utils.EventTracker;

public class DisguiseFcActivity extends SherlockActivity implements View.OnClickListener{
    /**
     * Set when the screen starts and reset to 0 when it stops. The timing events subtract it from
     * the current time.
     */
    private long startTime;
    private TextView clickArea;
    TextView continueView;
    Vibrator vibrator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_disg_exception_exit);
        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                R.color.action_bar_bg_color)));
        actionBar.setTitle(R.string.disg_fc);

        clickArea = (TextView) findViewById(R.id.click_area_exce);
        continueView = (TextView) findViewById(R.id.tv_continue);
        findViewById(R.id.tv_disg_tip).setVisibility(View.VISIBLE);

        // init runs before the callback is set and before the helper is attached as the touch
        // listener below.
        LongPressHelper longPressHelper = new LongPressHelper(clickArea);
        longPressHelper.init();
        longPressHelper.setCallback(new ActionCallback() {
            // A failed gesture leaves the screen as it is, so continue stays hidden.
            @Override
            public final void onFailure() {

            }

            @Override
            public final void onSucceed() {
                long[] pattern = { 100, 100}; // OFF/ON/OFF/ON...
                // A repeat index of -1 plays the pattern once. The first 100 ms is a delay and the
                // second is the vibration.
                vibrator.vibrate(pattern, -1);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.succeed), Toast.LENGTH_SHORT).show();
                // Only a successful gesture reaches this call. The disguise itself is not enabled
                // until continue is tapped.
                AppLockManager.getInstance(getApplicationContext()).confirmDisguiseGesture();
                // Moves the view from 200 pixels below its place back up to it. Fill-after keeps
                // it at the end position, and the interpolator first pulls back, then overshoots
                // the end before settling.
                TranslateAnimation mShowAction = new TranslateAnimation(0, 0, 200, 0);
                mShowAction.setDuration(700);
                mShowAction.setFillAfter(true);
                mShowAction.setInterpolator(new AnticipateOvershootInterpolator());
                continueView.startAnimation(mShowAction);
                // Made visible right after the animation starts, so the first visible frame
                // already shows the view offset downward.
                continueView.setVisibility(View.VISIBLE);
            }
        });
        clickArea.setOnTouchListener(longPressHelper);
        continueView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_continue:
                // Elapsed time is now minus startTime. For example, a start at 1000 and a tap at
                // 6000 logs 5000 ms.
                EventTracker.trackTiming(this, "Chameleon", "Time when Chameleon is appled", "Force close", System.currentTimeMillis() - startTime);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.applicd), Toast.LENGTH_SHORT).show();
                // This is the only place in the class that enables the disguise.
                AppLockManager.getInstance(getApplicationContext()).enableForceCloseDisguise();
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home logs the same timing as continue but finishes without enabling the
                // disguise.
                EventTracker.trackTiming(this, "Chameleon", "Time when Chameleon is appled", "Force close", System.currentTimeMillis() - startTime);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back logs the timing, then defers to the default key handling instead of
                // finishing here.
                EventTracker.trackTiming(this, "Chameleon", "Time when Chameleon is appled", "Force close", System.currentTimeMillis() - startTime);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        startTime = 0;
    }
}
