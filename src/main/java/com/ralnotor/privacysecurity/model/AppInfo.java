package com.ralnotor.privacysecurity.model;

import android.graphics.drawable.Drawable;

/**
 * One installed launchable app. selected is true while the app is locked.
 */
public class AppInfo {
	public String label;
	public String packageName;
	public Drawable icon;
	public boolean selected;
}
