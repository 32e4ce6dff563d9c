package com.ralnotor.privacysecurity.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Heights of the system bars, read from the system dimensions.
 */
public class BarConfig {
	private final boolean translucentStatusBar;
	private final boolean translucentNavBar;
	private final int statusBarHeight;
	private final int actionBarHeight;
	private final int navigationBarHeight;

	BarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
		Resources res = activity.getResources();
		this.translucentStatusBar = translucentStatusBar;
		this.translucentNavBar = translucentNavBar;
		statusBarHeight = getSystemDimension(res, "status_bar_height");
		navigationBarHeight = getSystemDimension(res, "navigation_bar_height");
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
		} else {
			actionBarHeight = 0;
		}
	}

	private static int getSystemDimension(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public int getNavigationBarHeight() {
		return navigationBarHeight;
	}

	/** Space the content needs at the top: the translucent status bar, plus the action bar if asked. */
	public int getPixelInsetTop(boolean withActionBar) {
		return (translucentStatusBar ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
	}

	/** Space the content needs at the bottom for a translucent navigation bar. */
	public int getPixelInsetBottom() {
		return translucentNavBar ? navigationBarHeight : 0;
	}
}
