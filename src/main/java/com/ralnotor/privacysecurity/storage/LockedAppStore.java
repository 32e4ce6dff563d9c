/*
 * Keeps locked apps in a private SharedPreferences file, one key per package name with the label
 * as value; isLocked looks only at whether the key exists.
 */
package com.ralnotor.privacysecurity.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnotor.privacysecurity.model.AppInfo;

/**
 * The locked apps, kept in the SharedPreferences file "locked_apps" (package name to label).
 */
public class LockedAppStore {
	private final SharedPreferences prefs;

	public LockedAppStore(Context context) {
		prefs = context.getSharedPreferences("locked_apps", Context.MODE_PRIVATE);
	}

	public void lock(AppInfo app) {
		// apply returns at once and writes to disk later; locking the same package again replaces
		// the label.
		prefs.edit().putString(app.packageName, app.label).apply();
	}

	public void unlock(String packageName) {
		prefs.edit().remove(packageName).apply();
	}

	public boolean isLocked(String packageName) {
		return prefs.contains(packageName);
	}
}
