package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.widget.Toast;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.encryption.EncryptionManager;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.mm.applock.cmview.SettingPinView;

/**
 * PickNumberActivity's PIN steps: the first entry is held, the second must match it and is then
 * saved with lock type 1. A mismatch or a reset goes back to the first entry.
 */
final class PickNumberPinListener implements SettingPinView.OnPinListener {
	final PickNumberActivity activity;

	PickNumberPinListener(final PickNumberActivity activity) {
		this.activity = activity;
	}

	@Override public void onPinEntered(final String pin) {
		if (activity.firstPinEntry) {
			EncryptionManager.getInstance().init(pin);
			activity.firstPinEntry = false;
			activity.passcodeHint.setText(R.string.pin_enter_again);
		} else if (pin.equals(EncryptionManager.getInstance().getPasscode())) {
			PasswordManager.getInstance(activity.getApplicationContext()).savePinPwd(pin);
			AppLockManager.getInstance(activity.getApplicationContext()).setLockType(1);
			EncryptionManager.getInstance().clearPasscode();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			Toast.makeText(activity, R.string.pin_mismatch, Toast.LENGTH_SHORT).show();
			activity.pinView.reset();
		}
	}

	@Override public void onReset() {
		EncryptionManager.getInstance().clearPasscode();
		activity.firstPinEntry = true;
		activity.passcodeHint.setText(R.string.pin_enter_first);
	}
}
