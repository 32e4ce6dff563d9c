/*
 * A plain ListView subclass with no added behaviour, given only the layout constructor.
 */
package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app list's list view.
 */
public class PinnedHeaderListView extends ListView {

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
