/*
 * Relays pattern-setup events from the drawing view to PassWordGuideActivity, updating its tip
 * text and shared fields. A first drawing sets waitingConfirm. The confirming drawing clears it
 * whether it matches or not. A match posts message 0 to the activity's handler 200 ms later.
 */
package com.ralnotor.privacysecurity;

import com.gmx.applock.R;
import com.mm.applock.cmview.PatternSetupListener;

final class PatternGuideListener implements PatternSetupListener {
	@Override public void onPatternDrawing() {
		PassWordGuideActivity.showTips(activity, activity.tipView, new int[]{R.string.pattern_release_finger});
	}

	@Override public void onFirstPatternDrawn(final boolean correct) {
		if (correct) {
			PassWordGuideActivity.showTips(activity, activity.tipView,
					new int[]{R.string.pattern_confirm});
			activity.waitingConfirm = true;
		} else {
			PassWordGuideActivity.showTips(activity, activity.tipView,
					new int[]{R.string.pattern_error_tip});
		}
	}

	@Override public void onConfirmPatternDrawn(final boolean correct) {
		if (correct) {
			PassWordGuideActivity.showTips(activity, activity.tipView,
					new int[]{R.string.pattern_continue, R.string.continue_tip});
			activity.handler.sendEmptyMessageDelayed(0, 200);
		} else {
			PassWordGuideActivity.showTips(activity, activity.tipView,
					new int[]{R.string.pattern_error});
			// A failed confirmation wipes the drawn pattern, but only when the view exists.
			if (activity.patternSetupView != null) {
				activity.patternSetupView.clearPattern();
			}
		}
		activity.waitingConfirm = false;
	}

	@Override public void onPatternChanged(final String pattern) {
		// Each change overwrites the stored pattern, so the activity holds the most recent
		// drawing.
		activity.patternPwd = pattern;
	}

    final PassWordGuideActivity activity;

    PatternGuideListener(final PassWordGuideActivity activity) {
        this.activity = activity;
    }
}
