package com.mm.applock.cmview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gmx.applock.R;

/**
 * A settings row: title, summary below it, and a switch on the right. The switch only shows the
 * state; the row itself takes the click.
 */
public class SettingItemView extends LinearLayout {
	private final TextView titleView;
	private final TextView summaryView;
	private final Switch switchView;

	public SettingItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		setPadding(padding, 0, padding, 0);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.setting_item_title_size));
		titleView.setTextColor(getResources().getColor(R.color.setting_text));
		summaryView = new TextView(context);
		summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.setting_item_summary_size));
		summaryView.setTextColor(getResources().getColor(R.color.setting_summary));
		summaryView.setVisibility(View.GONE);
		texts.addView(titleView);
		texts.addView(summaryView);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		switchView = new Switch(context);
		switchView.setClickable(false);
		switchView.setFocusable(false);
		addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setSummary(String summary) {
		summaryView.setText(summary);
		summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
	}

	public String getSummary() {
		return summaryView.getText().toString();
	}

	/**
	 * Sets the new summary at once and fades it in.
	 */
	public void setSummaryAnimated(String summary) {
		setSummary(summary);
		AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(300);
		summaryView.startAnimation(fadeIn);
	}

	/**
	 * Whether the row shows its switch. Rows that open a popup get false.
	 */
	public void setSwitchVisible(boolean showSwitch) {
		switchView.setVisibility(showSwitch ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the switch; without animation the thumb jumps straight to its place.
	 */
	public void setChecked(boolean checked, boolean animate) {
		switchView.setChecked(checked);
		if (!animate) {
			switchView.jumpDrawablesToCurrentState();
		}
	}

	public boolean isChecked() {
		return switchView.isChecked();
	}
}
