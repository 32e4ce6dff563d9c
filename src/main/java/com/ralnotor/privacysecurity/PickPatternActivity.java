/*
 * The pattern setup view drives this screen through its listener callbacks. Each stage of drawing
 * sets the tip text, and onPatternChanged keeps the latest drawn string. A correct confirmation
 * stores that string as the pattern password with lock type 2 and returns RESULT_OK.
 */
package com.ralnotor.privacysecurity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.mm.applock.cmview.PatternSetupListener;
import com.mm.applock.cmview.PatternSetupView;

/**
 * Screen for choosing a pattern from the settings: draw it, draw it again, and it is saved with
 * lock type 2. Up closes the screen.
 */
public class PickPatternActivity extends BaseActivity implements PatternSetupListener {
	private TextView tipView;
	private PatternSetupView patternView;
	/**
	 * The latest string from onPatternChanged; this is what a correct confirmation saves.
	 */
	private String pattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pick_pattern);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.pick_pattern);
		tipView = (TextView) findViewById(R.id.pattern_tip);
		patternView = (PatternSetupView) findViewById(R.id.pattern_view);
		patternView.setPatternSetupListener(this);
		// Gives the root view the background that all the picker screens share, via BaseActivity.
		setupRootView(findViewById(R.id.parent));
	}

	@Override
	public void onPatternDrawing() {
		tipView.setText(R.string.pattern_release_finger);
	}

	@Override
	public void onFirstPatternDrawn(boolean correct) {
		// Whether the first pattern counts as correct is decided by PatternSetupView; this only
		// picks the tip to show.
		tipView.setText(correct ? R.string.pick_pattern_confirm : R.string.pattern_error_tip);
	}

	@Override
	public void onConfirmPatternDrawn(boolean correct) {
		if (correct) {
			PasswordManager.getInstance(getApplicationContext()).savePatternPwd(pattern);
			AppLockManager.getInstance(getApplicationContext()).setLockType(2);
			// RESULT_OK tells the caller a pattern was stored; leaving by Up or Back gives the
			// default RESULT_CANCELED instead.
			setResult(RESULT_OK);
			finish();
		} else {
			tipView.setText(R.string.pick_pattern_mismatch);
			// Only the drawing is cleared; the screen stays open so the user can try again.
			patternView.clearPattern();
		}
	}

	@Override
	public void onPatternChanged(String pattern) {
		this.pattern = pattern;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow enabled in onCreate arrives as android.R.id.home and closes the screen
		// without saving.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
