package com.mm.applock.cmview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * The support library's DrawerLayout under the short names the activities call.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the shadow drawn beside the start drawer. */
	public void a(Drawable shadow) {
		setDrawerShadow(shadow, GravityCompat.START);
	}

	public void a(DrawerListener listener) {
		setDrawerListener(listener);
	}

	/** Sets the lock mode (LOCK_MODE_*) of the drawer at the given gravity. */
	public void a(int lockMode, int gravity) {
		setDrawerLockMode(lockMode, gravity);
	}

	/**
	 * Closes the drawer that holds the given view. Returns whether it was open.
	 */
	public static boolean e(View drawerView) {
		ViewParent parent = drawerView.getParent();
		while (parent != null && !(parent instanceof DrawerLayout)) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return false;
		}
		View drawer = drawerView;
		while (drawer.getParent() != parent) {
			drawer = (View) drawer.getParent();
		}
		DrawerLayout layout = (DrawerLayout) parent;
		boolean open = layout.isDrawerOpen(drawer);
		layout.closeDrawer(drawer);
		return open;
	}
}
