/*
 * Converts dip to pixels by the screen density, rounding: 10 dip at density 1.5 gives (int) 15.5,
 * which is 15.
 */
package com.ralnotor.appinfosecurity.common;

import android.content.Context;

public class DisplayUtils {

	public static int dipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
