/*
 * Records analytics events, screen views, activity starts and timings as info-level log lines
 * under the EventTracker tag.
 */
package com.ralnotor.privacysecurity.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Writes each analytics event, screen view and timing to the log.
 */
public class EventTracker {
	private static final String TAG = "EventTracker";

	public static void sendEvent(Context context, String category, String action, String label, Long value) {
		// String concatenation prints a null label or value as the text null, so no argument needs
		// checking.
		Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
	}

	public static void sendScreen(Context context, String screen) {
		Log.i(TAG, "screen: " + screen);
	}

	public static void onActivityStart(Activity activity) {
		// Only the simple class name is logged, for example MainActivity, without its package.
		Log.i(TAG, "activity start: " + activity.getClass().getSimpleName());
	}

	public static void trackTiming(Context context, String category, String name, String label, long millis) {
		Log.i(TAG, "timing: " + category + " / " + name + " / " + label + " / " + millis + " ms");
	}
}
