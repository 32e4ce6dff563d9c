package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * An ExpandableListView whose child rows slide in when a group is expanded with animation and
 * slide out before it is collapsed with animation.
 */
public class AnimatedExpandableListView extends ExpandableListView {
	private static final int DURATION = 300;

	/** Group whose children animate in on the next layout, or -1. */
	private int expandingGroup = -1;

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean expandGroupWithAnimation(int groupPosition) {
		expandingGroup = groupPosition;
		return expandGroup(groupPosition);
	}

	/**
	 * The children animate out first; the group collapses when they are gone.
	 */
	public boolean collapseGroupWithAnimation(final int groupPosition) {
		final List<View> rows = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			if (isChildOfGroup(getFirstVisiblePosition() + i, groupPosition)) {
				getChildAt(i).startAnimation(createAnimation(false));
				rows.add(getChildAt(i));
			}
		}
		if (rows.isEmpty()) {
			return collapseGroup(groupPosition);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The rows kept their faded-out state until now; they are whole again when reused.
				for (View row : rows) {
					row.clearAnimation();
				}
				collapseGroup(groupPosition);
			}
		}, DURATION);
		return true;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (expandingGroup >= 0) {
			for (int i = 0; i < getChildCount(); i++) {
				if (isChildOfGroup(getFirstVisiblePosition() + i, expandingGroup)) {
					getChildAt(i).startAnimation(createAnimation(true));
				}
			}
			expandingGroup = -1;
		}
	}

	private boolean isChildOfGroup(int flatPosition, int groupPosition) {
		long packed = getExpandableListPosition(flatPosition);
		return getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
				&& getPackedPositionGroup(packed) == groupPosition;
	}

	private Animation createAnimation(boolean in) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f));
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, in ? -0.5f : 0f, Animation.RELATIVE_TO_SELF, in ? 0f : -0.5f));
		set.setDuration(DURATION);
		set.setFillAfter(!in);
		return set;
	}
}
