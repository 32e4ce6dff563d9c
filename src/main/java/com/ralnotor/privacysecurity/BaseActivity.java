package com.ralnotor.privacysecurity;

import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.gmx.applock.R;

/**
 * Base of the password picker screens.
 */
public class BaseActivity extends SherlockActivity {
	/** Gives the screen's root the background the picker screens share. */
	protected void setupRootView(View rootView) {
		rootView.setBackgroundResource(R.color.pick_bg_color);
	}
}
