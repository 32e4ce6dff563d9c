/*
 * Starts the app's background service from an activity.
 */
package com.ralnotor.privacysecurity.utils;

import android.app.Activity;
import android.content.Intent;

import com.ralnotor.privacysecurity.service.PrivacyService;

public class AppStartup {

	/** Starts PrivacyService, as SplashActivity does on every launch. */
	public static void start(Activity activity) {
		// An explicit intent naming PrivacyService, whose onStartCommand returns START_STICKY.
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(), PrivacyService.class);
		activity.startService(intent);
	}
}
