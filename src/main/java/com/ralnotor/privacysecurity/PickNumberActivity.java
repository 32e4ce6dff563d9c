/*
 * Hosts the screen for picking a numeric PIN: a SettingPinView reports input to
 * PickNumberPinListener, and the firstPinEntry flag decides what up and back do. While that flag
 * is true, up closes the screen and back clears the passcode and calls showSetup; otherwise both
 * simply reset the pin view. Finishing in onStop means the screen never survives being hidden.
 */
package com.ralnotor.privacysecurity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.gmx.applock.R;
import com.ralnotor.privacysecurity.encryption.EncryptionManager;
import com.mm.applock.cmview.SettingPinView;

public class PickNumberActivity extends BaseActivity {
	TextView passcodeHint = null;
	SettingPinView pinView;
	/**
	 * True while the first entry is expected; it switches the up and back keys from leaving to
	 * resetting.
	 */
	boolean firstPinEntry = true;
	Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pick_pin_pwd);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true); //add up navigation
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(
						R.color.action_bar_bg_color)));
		getSupportActionBar().setTitle(R.string.pick_pin);
		passcodeHint = (TextView) findViewById(R.id.enter_passcode);
		pinView = (SettingPinView) findViewById(R.id.pin_view);
		pinView.setOnPinListener(new PickNumberPinListener(this));
		setupRootView(findViewById(R.id.parent));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (item.getItemId() == android.R.id.home) {
			handled = true;

			// Before the first entry is complete, up leaves the screen; after it, up clears the
			// pin view so entry starts over.
			if (this.firstPinEntry) {
				finish();
			} else {
				this.pinView.reset();
			}
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}

		return (handled);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop drops the screen as soon as it is hidden, so partly entered digits are
		// not kept.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		// A repeat count of 0 acts only on the initial press, not on repeats while the key is
		// held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			consumed = true;
			if (this.firstPinEntry) {
				// clearPasscode returns the manager, so showSetup is called on it with this
				// activity.
				EncryptionManager.getInstance().clearPasscode()
						.showSetup(this);
			} else {
				this.pinView.reset();
			}
		}

		if (!consumed) {
			consumed = super.onKeyDown(keyCode, event);
		}

		return (consumed);
	}

}
