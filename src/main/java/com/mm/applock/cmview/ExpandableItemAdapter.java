package com.mm.applock.cmview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Subclasses give each group's child count (getChildType) and each child row (getChildView);
 * the list's standard calls are mapped onto these two.
 */
public abstract class ExpandableItemAdapter extends BaseExpandableListAdapter {

	/**
	 * The number of children of the group.
	 */
	public abstract int getChildType(int groupPosition);

	public abstract View getChildView(int groupPosition, int childPosition);

	@Override
	public int getChildrenCount(int groupPosition) {
		return getChildType(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return getChildView(groupPosition, childPosition);
	}
}
