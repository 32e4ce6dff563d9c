package com.ralnotor.appinfosecurity.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Patterns;

/**
 * Finds an installed browser and checks email addresses.
 */
public class BrowserChecker {

	public static boolean hasBrowser(Context context) {
		return getBrowserPackage(context) != null;
	}

	/** The package of an activity that views an http URL, or null when there is none. */
	public static String getBrowserPackage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		if (info == null || info.activityInfo == null) {
			return null;
		}
		return info.activityInfo.packageName;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
