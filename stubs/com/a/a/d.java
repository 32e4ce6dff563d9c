/*
 * Stand-in for an outside SDK (shrunk names, not available here) that SplashActivity starts.
 * It only lets the app's code run: starting it does nothing.
 */
package com.a.a;

import android.content.Context;

public class d {
	public static void a(Context context) {
	}
}
