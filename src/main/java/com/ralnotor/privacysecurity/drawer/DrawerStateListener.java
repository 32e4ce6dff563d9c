package com.ralnotor.privacysecurity.drawer;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;

import com.gmx.applock.R;

/**
 * Ties the action bar's drawer indicator to the drawer.
 */
public class DrawerStateListener extends ActionBarDrawerToggle {
	private final Activity activity;

	public DrawerStateListener(Activity activity, DrawerLayout drawer) {
		super(activity, drawer, R.drawable.main_ic_drawer, R.string.main_drawer_open, R.string.main_drawer_close);
		this.activity = activity;
	}

	public void setIndicatorVisible(boolean visible) {
		setDrawerIndicatorEnabled(visible);
	}

	/** Brings the indicator in step with the drawer. */
	public void onDrawerReset() {
		syncState();
	}

	public void onConfigChanged() {
		onConfigurationChanged(activity.getResources().getConfiguration());
	}
}
