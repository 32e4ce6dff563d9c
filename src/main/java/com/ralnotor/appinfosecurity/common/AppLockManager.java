/*
 * A process-wide singleton over one private preferences file. Each setter writes its key at once
 * with apply and each getter reads it back with a default, while saveState flushes the two values
 * that their setters only keep in fields. Callers pass any Context, and only its application
 * context is kept.
 */
package com.ralnotor.appinfosecurity.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide lock settings, kept in the SharedPreferences file "app_lock" so they survive a
 * restart. The status bar height and the pending email are held in memory until saveState.
 */
public class AppLockManager {
	private static final String PREFS_NAME = "app_lock";
	private static final String KEY_APP_LOCK_ENABLED = "app_lock_enabled";
	private static final String KEY_LOCK_TYPE = "lock_type";
	private static final String KEY_EXPLORE_ENABLED = "explore_enabled";
	private static final String KEY_EXPLORE_NEW_SEEN = "explore_new_seen";
	private static final String KEY_DELAY_LOCK = "delay_lock";
	private static final String KEY_DELAY_MILLIS = "delay_millis";
	private static final String KEY_PATTERN_VISIBLE = "pattern_visible";
	private static final String KEY_VIBRATION = "vibration";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PENDING_EMAIL = "pending_email";
	private static final String KEY_RETRIEVE_ENABLED = "retrieve_enabled";
	private static final String KEY_STATUS_BAR_HEIGHT = "status_bar_height";
	private static final String KEY_DISGUISE_GESTURE = "disguise_gesture_confirmed";
	private static final String KEY_FORCE_CLOSE_DISGUISE = "force_close_disguise";

	private static AppLockManager instance;

	private final Context appContext;
	private final SharedPreferences prefs;
	/**
	 * Held in memory only. saveState writes it under its own key, apart from the confirmed email.
	 */
	private String pendingEmail;
	/**
	 * -1 means not set, and saveState writes it only when it is 0 or more.
	 */
	private int statusBarHeight = -1;

	private AppLockManager(Context context) {
		// Keeps the application context rather than the caller's, so the singleton can outlive an
		// activity.
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized AppLockManager getInstance(Context context) {
		// A different application context builds a new instance over the same file.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new AppLockManager(context);
		}
		return instance;
	}

	public boolean isAppLockEnabled() {
		// Defaults to on, as do explore, pattern visible and vibration. Delay lock, the explore
		// badge and force close disguise default to off.
		return prefs.getBoolean(KEY_APP_LOCK_ENABLED, true);
	}

	public void setAppLockEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_APP_LOCK_ENABLED, enabled).apply();
	}

	/** 1 PIN, 2 pattern, 0 not chosen yet. */
	public int getLockType() {
		return prefs.getInt(KEY_LOCK_TYPE, 0);
	}

	public void setLockType(int type) {
		prefs.edit().putInt(KEY_LOCK_TYPE, type).apply();
	}

	public boolean isExploreEnabled() {
		return prefs.getBoolean(KEY_EXPLORE_ENABLED, true);
	}

	public boolean hasSeenExploreNew() {
		return prefs.getBoolean(KEY_EXPLORE_NEW_SEEN, false);
	}

	public void markExploreNewSeen() {
		prefs.edit().putBoolean(KEY_EXPLORE_NEW_SEEN, true).apply();
	}

	/** Writes out the values held in memory. */
	public void saveState() {
		SharedPreferences.Editor editor = prefs.edit();
		// A null pending email leaves any stored one in place.
		if (pendingEmail != null) {
			editor.putString(KEY_PENDING_EMAIL, pendingEmail);
		}
		if (statusBarHeight >= 0) {
			editor.putInt(KEY_STATUS_BAR_HEIGHT, statusBarHeight);
		}
		// commit writes synchronously, unlike the setters' apply, so the values are on disk when
		// saveState returns.
		editor.commit();
	}

	public boolean isDelayLockEnabled() {
		return prefs.getBoolean(KEY_DELAY_LOCK, false);
	}

	public void setDelayLockEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_DELAY_LOCK, enabled).apply();
	}

	public long getDelayMillis() {
		// 0 when no delay has been stored.
		return prefs.getLong(KEY_DELAY_MILLIS, 0);
	}

	public void setDelayMillis(long millis) {
		prefs.edit().putLong(KEY_DELAY_MILLIS, millis).apply();
	}

	public boolean isPatternVisible() {
		return prefs.getBoolean(KEY_PATTERN_VISIBLE, true);
	}

	public void setPatternVisible(boolean visible) {
		prefs.edit().putBoolean(KEY_PATTERN_VISIBLE, visible).apply();
	}

	public boolean isVibrationEnabled() {
		return prefs.getBoolean(KEY_VIBRATION, true);
	}

	public void setVibrationEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_VIBRATION, enabled).apply();
	}

	public String getEmail() {
		// Reads the confirmed address, which setPendingEmail does not change.
		return prefs.getString(KEY_EMAIL, "");
	}

	public void setEmail(String email) {
		prefs.edit().putString(KEY_EMAIL, email).apply();
	}

	public void setPendingEmail(String email) {
		pendingEmail = email;
	}

	public void setRetrieveEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_RETRIEVE_ENABLED, enabled).apply();
	}

	public void setStatusBarHeight(int height) {
		statusBarHeight = height;
	}

	public void confirmDisguiseGesture() {
		prefs.edit().putBoolean(KEY_DISGUISE_GESTURE, true).apply();
	}

	public void enableForceCloseDisguise() {
		prefs.edit().putBoolean(KEY_FORCE_CLOSE_DISGUISE, true).apply();
	}

	public boolean isForceCloseDisguiseEnabled() {
		return prefs.getBoolean(KEY_FORCE_CLOSE_DISGUISE, false);
	}
}
