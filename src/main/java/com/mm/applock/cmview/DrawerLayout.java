package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * The support library's DrawerLayout, with a way to close a drawer from a view inside it.
 */
public class DrawerLayout extends android.support.v4.widget.DrawerLayout {

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Closes the drawer that holds the given view. Returns whether it was open.
	 */
	public static boolean closeDrawerOf(View drawerView) {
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
