package com.ralnotor.privacysecurity.adapter;

import com.ralnotor.privacysecurity.model.AppInfo;

public interface AppItemListener {
	/** Called after a tap flipped app.selected. */
	void onAppClicked(AppInfo app);
}
