package com.mm.applock.cmview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Subclasses give each child row by its group and position alone (getChildView); the list's
 * standard call is mapped onto it.
 */
public abstract class ExpandableItemAdapter extends BaseExpandableListAdapter {

	public abstract View getChildView(int groupPosition, int childPosition);

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return getChildView(groupPosition, childPosition);
	}
}
