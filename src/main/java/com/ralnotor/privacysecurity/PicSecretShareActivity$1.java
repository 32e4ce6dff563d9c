package com.ralnotor.privacysecurity;

import android.widget.Toast;

import com.gmx.applock.R;
import com.ralnotor.privacysecurity.secret.SecretInfo;
import com.ralnotor.privacysecurity.secret.encrypt.SecretEncryptCallback;

/**
 * Reports the result of encrypting a shared image. Toasts use the application context because the
 * activity calls finish right after starting the work.
 */
final class PicSecretShareActivity$1 extends SecretEncryptCallback {
	private final PicSecretShareActivity activity;

	PicSecretShareActivity$1(PicSecretShareActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final void onItemStarted(int i) {
	}

	@Override
	protected final void onItemFailed(int i) {
		// Each failed item shows its own toast.
		Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.error_decode, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onItemEncrypted(int i, SecretInfo secretInfo) {
	}

	@Override
	protected final void onAllEncrypted() {
		Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.encryped_success, Toast.LENGTH_SHORT).show();
	}
}
