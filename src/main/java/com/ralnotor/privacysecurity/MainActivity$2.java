package com.ralnotor.privacysecurity;

import com.actionbarsherlock.widget.SearchView;

final class MainActivity$2 implements SearchView.OnCloseListener {
	private final MainActivity activity;

	MainActivity$2(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onClose() {
		activity.exitSearchMode();
		// Clearing currentFragment makes showAppList build a fresh app list instead of returning
		// early.
		activity.currentFragment = null;
		activity.showAppList(false);

		return true;
	}
}
