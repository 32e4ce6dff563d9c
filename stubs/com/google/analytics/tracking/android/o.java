/*
 * Stand-in for the analytics SDK's tracker (outside code with shrunk names, not available here).
 * It only lets the app's code run: it keeps nothing and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class o {
	private static o instance;

	public static synchronized o a(Context context) {
		if (instance == null) {
			instance = new o();
		}
		return instance;
	}

	/** Ends the activity's tracking session: nothing is sent. */
	public void a() {
	}
}
