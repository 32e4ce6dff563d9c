package com.ralnotor.privacysecurity;

import android.view.View;

/**
 * Empty handler. Registering it makes the drawer background clickable, so taps stop there.
 */
final class MainActivity$1 implements View.OnClickListener {
	private final MainActivity activity;

	MainActivity$1(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
