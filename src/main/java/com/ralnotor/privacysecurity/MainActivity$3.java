package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralnotor.privacysecurity.drawer.DrawerStateListener;
import com.mm.applock.cmview.DrawerLayout;

/**
 * Keeps the toolbar and keyboard in step with the drawer position.
 */
final class MainActivity$3 extends DrawerStateListener {
	private final MainActivity activity;

	MainActivity$3(MainActivity activity, Activity a1, DrawerLayout drawer) {
		super(a1, drawer);
		this.activity = activity;
	}

	@Override
	public void onDrawerReset() {
		super.onDrawerReset();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		activity.showToolbar();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// While the toolbar is hidden, the rebuilt menu has no items.
		activity.invalidateOptionsMenu();
	}

	/**
	 * slideOffset runs from 0 (closed) to 1 (open). The second check decides the result: above 0.1
	 * the toolbar hides and the keyboard closes. At 0.3, for example, the first check shows the
	 * toolbar and the second hides it again.
	 */
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		if (slideOffset > 0.5) {
			activity.hideToolbar();
			InputMethodManager imm = (InputMethodManager) PrivacySecurityApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
		} else {
			activity.showToolbar();
		}
		if (slideOffset > 0.1) {
			activity.hideToolbar();
			InputMethodManager imm = (InputMethodManager) PrivacySecurityApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(drawerView.getWindowToken(), 0);
		} else {
			activity.showToolbar();
		}
	}
}
