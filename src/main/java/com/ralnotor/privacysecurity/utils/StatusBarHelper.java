package com.ralnotor.privacysecurity.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gmx.applock.R;

/**
 * Puts tint views behind the translucent status and navigation bars of an activity.
 */
public class StatusBarHelper {
	private final BarConfig config;
	private final boolean translucentStatus;
	private final boolean translucentNav;
	private View statusBarTintView;
	private View navBarTintView;
	private boolean statusBarTintEnabled;
	private boolean navBarTintEnabled;

	public StatusBarHelper(Activity activity) {
		Window win = activity.getWindow();
		int flags = win.getAttributes().flags;
		translucentStatus = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		translucentNav = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
		config = new BarConfig(activity, translucentStatus, translucentNav);

		ViewGroup decor = (ViewGroup) win.getDecorView();
		if (translucentStatus) {
			statusBarTintView = addTintView(activity, decor, config.getStatusBarHeight(), Gravity.TOP);
		}
		if (translucentNav) {
			navBarTintView = addTintView(activity, decor, config.getNavigationBarHeight(), Gravity.BOTTOM);
		}
	}

	/** A hidden full-width view of the bar's height, added to the decor at the bar's edge. */
	private static View addTintView(Activity activity, ViewGroup decor, int height, int gravity) {
		View tintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		tintView.setLayoutParams(params);
		tintView.setVisibility(View.GONE);
		decor.addView(tintView);
		return tintView;
	}

	/** Shows the tint behind the status bar, if it is translucent. */
	public void enableStatusBarTint() {
		statusBarTintEnabled = true;
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(View.VISIBLE);
		}
	}

	/** Shows the tint behind the navigation bar, if it is translucent. */
	public void enableNavigationBarTint() {
		navBarTintEnabled = true;
		if (navBarTintView != null) {
			navBarTintView.setVisibility(View.VISIBLE);
		}
	}

	/** Colours the enabled tints with the app's bar colour. */
	public void apply() {
		if (statusBarTintEnabled && statusBarTintView != null) {
			statusBarTintView.setBackgroundResource(R.color.main_status_bar_tint);
		}
		if (navBarTintEnabled && navBarTintView != null) {
			navBarTintView.setBackgroundResource(R.color.main_status_bar_tint);
		}
	}

	public BarConfig getConfig() {
		return config;
	}
}
