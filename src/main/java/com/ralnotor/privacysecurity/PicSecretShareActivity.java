/*
 * Receives a single image or video sent to the app, looks up the shared item's file path through
 * the content resolver, and hands that path to the encryptor. The path is wrapped by
 * SecretInfoFactory with fixed per-type arguments, put in a one-item list, and passed to
 * SecretEncryptor.encryptAll with ShareEncryptCallback, which reports the outcome as toasts. The
 * activity has no layout and finishes as soon as onCreate has handled the intent.
 */
package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.gmx.applock.R;
import com.ralnotor.privacysecurity.secret.SecretInfo;
import com.ralnotor.privacysecurity.secret.encrypt.SecretEncryptCallback;
import com.ralnotor.privacysecurity.secret.encrypt.SecretEncryptor;
import com.ralnotor.privacysecurity.secret.encrypt.SecretInfoFactory;

import java.util.ArrayList;
import java.util.List;

public class PicSecretShareActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// At most one of the two blocks below can run, since a type cannot start with both
		// "image/" and "video/"; other types go straight to finish.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
				// If the query gives no cursor or no row, the user gets the decode error toast and
				// nothing is encrypted.
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); // get the image file absolute path 
					if (index >= 0) {
						// Builds the entry from the path with the image arguments; the video
						// branch passes 512 and 2 instead.
						SecretInfo info = SecretInfoFactory.create(cursor.getString(index), 256, 1);
						List<SecretInfo> secretInfoList = new ArrayList<>();
						secretInfoList.add(info);
						SecretEncryptor.getInstance().encryptAll(secretInfoList, new ShareEncryptCallback());
					} else {
						Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.error_decode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.error_decode, Toast.LENGTH_SHORT).show();
				}
				// The cursor is closed on every path that opened one, including the error
				// branches.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("video/")) {
				Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				Cursor cursor = getContentResolver().query(videoUri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// Images.Media.DATA is the shared MediaColumns data column, so the same column
					// name applies to video rows.
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA); // get the video file absolute path 
					if (index >= 0) {
						SecretInfo info = SecretInfoFactory.create(cursor.getString(index), 512, 2);
						List<SecretInfo> secretInfoList = new ArrayList<>();
						secretInfoList.add(info);
						SecretEncryptor.getInstance().encryptAll(secretInfoList, new ShareEncryptCallback());
					} else {
						Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.error_decode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PrivacySecurityApplication.getInstance(), R.string.error_decode, Toast.LENGTH_SHORT).show();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Finishes whatever the outcome; results arrive later through the callback's
		// application-context toasts.
		finish();
	}

	/**
	 * Reports the result of encrypting a shared image or video. Toasts use the application context
	 * because the activity calls finish right after starting the work.
	 */
	private static final class ShareEncryptCallback extends SecretEncryptCallback {
		@Override
		protected final void onItemStarted(int i) {
		}

		@Override
		protected final void onItemFailed(int i) {
			// Each reported failure shows the decode error toast.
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
}
