/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that.
 */
package com.ralnotor.privacysecurity;

import android.app.Application;

public class PrivacySecurityApplication extends Application {
	private static PrivacySecurityApplication instance;

	/** The running application, set in onCreate. */
	public static PrivacySecurityApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
