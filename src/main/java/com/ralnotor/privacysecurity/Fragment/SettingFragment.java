/*
 * Builds the app lock settings screen as an expandable list of four top-level rows, with child
 * rows (pattern visibility, vibration, delay duration) that the adapter creates only when first
 * shown. A click on any row goes to the one onClick, which writes the new value into
 * AppLockManager and then calls a refresh method. That refresh method reads the stored value back
 * and updates switches, summaries and which groups are open. The lock type popup and the delay
 * duration popup share the popupWindow field, and showPopupWindow places both. Lock type changes
 * come back through onActivityResult with request code 2, and device admin activation with request
 * code 1. onStart and onStop each take a snapshot of the delay setting, so one analytics event
 * describes the net change for each visit.
 */
package com.ralnotor.privacysecurity.Fragment;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.appinfosecurity.common.BrowserChecker;
import com.ralnotor.appinfosecurity.common.DisplayUtils;
import com.ralnotor.privacysecurity.PickNumberActivity;
import com.ralnotor.privacysecurity.PickPatternActivity;
import com.ralnotor.privacysecurity.service.DeviceReceiver;
import com.ralnotor.privacysecurity.utils.EventTracker;
import com.mm.applock.cmview.AnimatedExpandableListView;
import com.mm.applock.cmview.ConfirmDialogBuilder;
import com.mm.applock.cmview.ExpandableItemAdapter;
import com.mm.applock.cmview.SettingItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the click listener for every row made by createItem, and onClick tells rows
 * apart by identity, so each row field must point at the exact view placed in the list.
 */
public class SettingFragment extends BaseFragment implements OnClickListener {

	/**
	 * Group expansion mirrors the stored settings: the unlock pattern group is open only for lock
	 * type 2, and the delay group only while delay lock is on.
	 */
	private AnimatedExpandableListView expandableListView;
	private SettingItemView appLockItem;//app锁开关
	private SettingItemView emailItem;
	SettingItemView unlockPatternItem;//解锁模式item
	/**
	 * Built in getChildView the first time the unlock pattern group's first child is shown, and
	 * null until then, which is why refreshPatternVisible checks for null.
	 */
	SettingItemView patternVisibleItem;//密码可见item
	/**
	 * Built lazily as the unlock pattern group's second child and null until first shown;
	 * refreshVibration skips it while null.
	 */
	SettingItemView vibrationItem;//震动item
	SettingItemView delayLockItem;//延迟加锁item
	/**
	 * Built lazily as the delay group's only child; refreshDelayTime writes its summary only once
	 * it exists.
	 */
	SettingItemView delayTimeItem;//延迟时间item
	private SettingItemView uninstallItem;//卸载开关item
	private View settingRootView;
	/**
	 * Shared by the lock type popup and the delay time popup; each option listener dismisses
	 * whatever popup is stored here and then clears the field.
	 */
	PopupWindow popupWindow;
	/**
	 * The email dialog is kept here so its confirm and skip buttons can dismiss it; it is set back
	 * to null after dismissal.
	 */
	Dialog dialog;
	/**
	 * The top-level rows; getGroupCount, getGroupView and getGroup read this list directly.
	 */
	List<SettingItemView> items;
	
	/**
	 * The delay setting captured in onStart, with 0 standing for delay lock off; onStop compares
	 * against it to report a single net change.
	 */
	private long lastDelayMillis;

	// 延迟加锁时长(毫秒), -1 表示直到锁屏
	private final long DELAY_5SEC = 5000L;
	private final long DELAY_15SEC = 15000L;
	private final long DELAY_30SEC = 30000L;
	private final long DELAY_1MIN = 60000L;
	private final long DELAY_5MIN = 300000L;
	private final long DELAY_UNTIL_LOCK = -1L;

	// 防止延迟加锁开关被连续点击
	boolean delayClickPending = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		settingRootView = findView(R.id.rl_setting_root);

		// The order items are added fixes the group positions. The adapter, getChildrenCount and the
		// refresh methods all look positions up with indexOf, so reordering is safe but removing
		// an item makes its lookups -1.
		items = new ArrayList<SettingItemView>();

		setActionBarTitle(R.string.action_settings);
		//------------------------------------------打开app锁开关start----------------------------------
		appLockItem = createItem();
		appLockItem.setTitle(getResources().getString(R.string.open_locks));
		appLockItem.setBackgroundResource(R.color.white);
		appLockItem.setSwitchVisible(true);
		items.add(appLockItem);
		//------------------------------------------设置解锁模式item start---------------------------------------
		unlockPatternItem = createItem();
		unlockPatternItem.setTitle(getResources().getString(R.string.unlock_pattern));
		unlockPatternItem.setSummary(getResources().getString(R.string.pattern_puzzle));
		unlockPatternItem.setBackgroundResource(R.drawable.listview_item_selector);
		unlockPatternItem.setSwitchVisible(false);
		items.add(unlockPatternItem);
		//------------------------------------------设置解锁模式item end---------------------------------------
		//延时加锁start-------------------------------------------------------
		delayLockItem = createItem();
		delayLockItem.setTitle(getResources().getString(R.string.delay_lock));
		delayLockItem.setSummary(getResources().getString(R.string.delay_lock_tip));
		delayLockItem.setBackgroundResource(R.color.white);
		delayLockItem.setSwitchVisible(true);
		items.add(delayLockItem);
		//延时加锁end========================================================
		//防止卸载start-------------------------------------------------------
		uninstallItem = createItem();
		uninstallItem.setTitle(getResources().getString(R.string.prevent_the_uninstall));
		uninstallItem.setSummary(getResources().getString(R.string.prevent_the_uninstall_explain));
		uninstallItem.setBackgroundResource(R.color.white);
		uninstallItem.setSwitchVisible(true);
		items.add(uninstallItem);
		//防止卸载end========================================================
		
		expandableListView = (AnimatedExpandableListView)findView(R.id.listView);
		// No expand arrow is drawn; whether a group is open reflects a setting and is driven by
		// the refresh methods.
		expandableListView.setGroupIndicator(null);

		// The adapter returns the same row objects on every call and ignores convertView, so each
		// row keeps its listener and switch state across redraws.
		expandableListView.setAdapter(new ExpandableItemAdapter() {

			@Override
			public final int getGroupCount() {
				return items.size();
			}

			@Override
			public final Object getChild(int groupPosition, int childPosition) {
				return null;
			}

			@Override
			public final long getGroupId(int groupPosition) {
				// Ids are the positions themselves; items is not changed after onCreateView in
				// this class, so they stay stable as hasStableIds promises.
				return groupPosition;
			}

			@Override
			public final long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public final boolean hasStableIds() {
				return true;
			}

			@Override
			public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return items.get(groupPosition);
			}

			@Override
			public final View getChildView(int groupPosition, int childPosition) {
				//设置解锁模式item began--------------------
			    if (groupPosition == items.indexOf(unlockPatternItem)) {
					if (childPosition == 0) {
						if (patternVisibleItem == null) {
							patternVisibleItem = createItem();
							patternVisibleItem.setTitle(getResources().getString(R.string.pattern_puzzle_isvisible));
							patternVisibleItem.setBackgroundResource(R.color.white);
							patternVisibleItem.setSwitchVisible(true);
						}
						refreshPatternVisible(false);
						return patternVisibleItem;
					} else if (childPosition == 1) {
						if (vibrationItem == null) {
							vibrationItem = createItem();
							vibrationItem.setTitle(getResources().getString(R.string.sliding_vibration));
							vibrationItem.setSummary(getResources().getString(R.string.setting_vibration_tip));
							vibrationItem.setBackgroundResource(R.color.white);
							vibrationItem.setSwitchVisible(true);
						}
						refreshVibration(false);
						return vibrationItem;
					}
				}
				//延迟加锁began=========
				SettingItemView item = null;
				if (groupPosition == items.indexOf(delayLockItem)) {
					if (childPosition == 0) {
						if (delayTimeItem == null) {
							delayTimeItem = createItem();
							delayTimeItem.setTitle(getResources().getString(R.string.setting_delay_time_limit));
							delayTimeItem.setBackgroundResource(R.drawable.listview_item_selector);
							delayTimeItem.setSwitchVisible(false);
						}
						refreshDelayTime(false);
						item = delayTimeItem;
					}
				}
				//延迟加锁end===========
				return item;
			}

			@Override
			public final boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public final Object getGroup(int groupPosition) {
				return items.get(groupPosition);
			}

			@Override
			public final int getChildrenCount(int groupPosition) {
				// These counts must match the cases in getChildView: 2 children (pattern
				// visibility, vibration) under unlock pattern, and 1 (delay time) under delay
				// lock.
				if (groupPosition == items.indexOf(unlockPatternItem)) {
					return 2;
				} else if (groupPosition == items.indexOf(delayLockItem)) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		// Refreshes run only while the fragment is attached. They set the initial switches and
		// expansion, for example expanding group 2 when delay lock is on. Child rows may not exist
		// yet, so their refreshes skip the null fields, and getChildView refreshes each child when
		// it is built.
		if (this.isAdded()) {
			refreshAppLockSwitch(false);
			refreshUnlockPattern(false);
			refreshDelayLock(false);
			refreshUninstallSwitch(false);
			refreshPatternVisible(false);
			refreshVibration(false);
			refreshDelayTime(false);
		}
		return view;
	}


	@Override
	public void onStart() {
		super.onStart();

		EventTracker.sendEvent(getActivity(), "Screen is started","Settings","None",null);
		EventTracker.sendScreen(getActivity(), "Settings");

		// A disabled delay lock is recorded as 0 whatever duration is stored, e.g. disabled with
		// 15000 stored gives 0.
		lastDelayMillis = AppLockManager.getInstance(getActivity()).isDelayLockEnabled() ? AppLockManager.getInstance(getActivity()).getDelayMillis() : 0;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();

		long currentDelayMillis = AppLockManager.getInstance(getActivity()).isDelayLockEnabled() ? AppLockManager.getInstance(getActivity()).getDelayMillis() : 0;
		// Only the net change between start and stop is reported. Off then 15000 sends on with
		// 15000, 5000 then off sends off, and 5000 then 30000 sends change with 30000. Turning it
		// off and back on to the same value sends nothing. Until-lock is -1 and counts as on,
		// since only 0 means off.
		if (lastDelayMillis != currentDelayMillis) {
			if (lastDelayMillis == 0) {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Delay to lock\" switches", "on", currentDelayMillis);
			} else {
				if (currentDelayMillis == 0) {
					EventTracker.sendEvent(getActivity(), "Settings", "\"Delay to lock\" switches", "off", null);
				} else {
					EventTracker.sendEvent(getActivity(), "Settings", "\"Delay to lock\" switches", "change", currentDelayMillis);
				}
			}
		}
	}

	/**
	 * 用户点击item应用锁enable || disenable
	 * @param animate
	 */
	private void refreshAppLockSwitch(boolean animate) {

		if (isActivityUnavailable()) {
			return;
		}

		// The switch follows the stored flag, so after onClick writes the toggled value, this call
		// moves the switch to match it.
		boolean isEnabled = AppLockManager.getInstance(getAppContext()).isAppLockEnabled();
		if (appLockItem != null) {
			if (isEnabled) {
				appLockItem.setChecked(true, animate);
			} else {
				appLockItem.setChecked(false, animate);
			}
		}
	}
	
	/**
	 * 设置解锁模式
	 * @param animate
	 */
	private void refreshUnlockPattern(boolean animate) {

		if (isActivityUnavailable()) {
			return;
		}

		// 2 表示图形解锁
		if (AppLockManager.getInstance(getAppContext()).getLockType() == 2) {
			unlockPatternItem.setSummary(getResources().getString(R.string.setting_unlock_patten_pattern));
			// Expansion is requested only when it would change the current state, so repeated
			// refreshes do not replay the animation.
			int index = -1;
			if (unlockPatternItem != null) {
				index = items.indexOf(unlockPatternItem);
			}
			if (index >= 0 && !expandableListView.isGroupExpanded(index)) {
				if (animate) {
					expandableListView.expandGroupWithAnimation(index);
				} else {
					expandableListView.expandGroup(index);
				}
			}
		} else {
			// Any lock type other than 2 is described as a PIN, and its group is collapsed so the
			// pattern-only options are hidden.
			unlockPatternItem.setSummary(getResources().getString(R.string.setting_unlock_patten_pin));
			int index = -1;
			if (unlockPatternItem != null) {
				index = items.indexOf(unlockPatternItem);
			}
			if (index >= 0 && expandableListView.isGroupExpanded(index)) {
				if (animate) {
					expandableListView.collapseGroupWithAnimation(index);
				} else {
					expandableListView.collapseGroup(index);
				}
			}
		}
	}
	
	/**
	 * 设置和不设置延迟加锁
	 * @param animate
	 */
	private void refreshDelayLock(boolean animate) {

		if (isActivityUnavailable()) {
			return;
		}

		// The switch and the expansion move together: enabled checks the switch and opens the
		// duration child, disabled unchecks it and closes the child.
		if (AppLockManager.getInstance(getAppContext()).isDelayLockEnabled()) {
			int index = -1;
			if (delayLockItem != null) {
				index = items.indexOf(delayLockItem);
			}
			delayLockItem.setChecked(true, animate);
			if (index >= 0 && !expandableListView.isGroupExpanded(index)) {
				if (animate) {
					expandableListView.expandGroupWithAnimation(index);
				} else {
					expandableListView.expandGroup(index);
				}
			}
		} else {
			int index = -1;
			if (delayLockItem != null) {
				index = items.indexOf(delayLockItem);
			}
			delayLockItem.setChecked(false, animate);
			if (index >= 0 && expandableListView.isGroupExpanded(index)) {
				if (animate) {
					expandableListView.collapseGroupWithAnimation(index);
				} else {
					expandableListView.collapseGroup(index);
				}
			}
		}
	}
	
	private void refreshUninstallSwitch(boolean animate) {

		if (isActivityUnavailable()) {
			return;
		}

		// Checked only while DeviceReceiver is an active device admin; onActivityResult calls this
		// again after the system activation screen returns.
		if (isDeviceAdminActive()) {
			uninstallItem.setChecked(true, animate);
		} else {
			uninstallItem.setChecked(false, animate);
		}
	}

	final void refreshPatternVisible(boolean animate) {

		if (isActivityUnavailable()) {
			return;
		}

		// The null check lets this run from onCreateView before getChildView has built the row, in
		// which case it does nothing.
		if (AppLockManager.getInstance(getAppContext()).isPatternVisible() && patternVisibleItem != null) {
			patternVisibleItem.setChecked(true, animate);
		} else if (patternVisibleItem != null) {
			patternVisibleItem.setChecked(false, animate);
		}
	}

	final void refreshVibration(boolean animate) {
		if (isActivityUnavailable()) {
			return;
		}
		// Same pattern as refreshPatternVisible: does nothing until the vibration row has been
		// built.
		if (AppLockManager.getInstance(getAppContext()).isVibrationEnabled() && vibrationItem != null) {
			vibrationItem.setChecked(true, animate);
		} else if (vibrationItem != null) {
			vibrationItem.setChecked(false, animate);
		}
	}

	final void refreshDelayTime(boolean animate) {

		// Needs the fragment attached because it reads resources for the summary text.
		if (!this.isAdded()) {
			return;
		}

		// When delay lock is off the summary is left unchanged; the duration row is collapsed in
		// that state anyway.
		if (AppLockManager.getInstance(getAppContext()).isDelayLockEnabled()) {
			String summary;
			long delayMillis = AppLockManager.getInstance(getAppContext()).getDelayMillis();

			if (DELAY_5SEC == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_time_seconds, "5");
			} else if (DELAY_15SEC == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_time_seconds, "15");
			} else if (DELAY_30SEC == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_time_seconds, "30");
			} else if (DELAY_1MIN == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_time_1minute);
			} else if (DELAY_5MIN == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_time_minutes, "5");
			} else if (DELAY_UNTIL_LOCK == delayMillis) {
				summary = getResources().getString(R.string.setting_delay_util_lock);
			} else {
				// Any other duration is shown in whole seconds by integer division, e.g. 10000
				// gives 10 and 2500 gives 2.
				summary = getResources().getString(R.string.setting_delay_time_seconds, (delayMillis) / DateUtils.SECOND_IN_MILLIS + "");
			}
			// A summary is written only when it differs, so refreshing from getChildView, or after
			// picking the same duration again, does not restart the summary animation.
			if (delayTimeItem != null && !summary.equals(delayTimeItem.getSummary())) {
    			if (animate) {
					delayTimeItem.setSummaryAnimated(summary);
				} else {
					delayTimeItem.setSummary(summary);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {

		// Clicks that arrive after the fragment is detached from its activity are ignored.
		if (view == null || getActivity() == null) {
			return;
		}

		// Switch rows log the action from their state before the toggle, so clicking a checked
		// switch is reported as off.
		if (view.equals(appLockItem)) {
			if (appLockItem.isChecked()) {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Enable app lock\" switches", "off", null);
			} else {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Enable app lock\" switches", "on", null);
			}
			// The stored value is set to the opposite of what the switch shows, then
			// refreshAppLockSwitch reads it back to animate the switch, which keeps the switch
			// tied to storage rather than to its own toggling.
			AppLockManager.getInstance(getAppContext()).setAppLockEnabled(!appLockItem.isChecked());
			// update widget
			Intent iUpdateWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			getActivity().sendBroadcast(iUpdateWidget);
			refreshAppLockSwitch(true);
		} else if (view.equals(emailItem)) {
			if (isActivityUnavailable()) {
				return;
			}
			// The dialog content is the email layout: the confirm button validates and saves, and
			// the skip button only dismisses.
			ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
			builder.prepare();

			View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_encrypt_mail, null);
			final View errorLayout = rootView.findViewById(R.id.ll_layout_pwd_retreiv_email_error);
			final View errorLine = rootView.findViewById(R.id.view_pwd_retreive_email_error_line);

			final EditText emailInput = (EditText)rootView.findViewById(R.id.et_encrypt_mail);

			String email = AppLockManager.getInstance(getActivity()).getEmail();
			// A saved address is prefilled so the user can edit it.
			if (!TextUtils.isEmpty(email)) {
				emailInput.setText(email);
			}
			rootView.findViewById(R.id.tv_encrypt_mail_sure).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String email = emailInput.getText().toString();
					// Empty or invalid input keeps the dialog open, gives the underline the error
					// colour and shakes the error message; nothing is saved.
					if (TextUtils.isEmpty(email) || !BrowserChecker.isValidEmail(email)) {
						errorLine.setBackgroundColor(getActivity().getResources().getColor(R.color.dialog_error));
						errorLayout.setVisibility(View.VISIBLE);
						Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake_y);
						errorLayout.startAnimation(shake);
					} else {
						// Valid input closes the dialog, then saves the address and confirms with
						// a toast.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						AppLockManager.getInstance(getActivity()).setEmail(email);
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.email_save_success), Toast.LENGTH_SHORT).show();
					}
				}
			});

			rootView.findViewById(R.id.tv_encrypt_mail_skip).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
			});

			emailInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Any edit hides the error and resets the underline to the pressed colour, or
					// to the hint colour once the field is empty.
					errorLine.setBackgroundColor(getActivity().getResources().getColor(R.color.dialog_line_press));
					errorLayout.setVisibility(View.INVISIBLE);
					if (s.length() == 0) {
						errorLine.setBackgroundColor(getActivity().getResources().getColor(R.color.dialog_hint));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			builder.setContentView(rootView);
			// Stored in the field so that the button listeners created above can dismiss it later.
			dialog = builder.create();
			dialog.show();

		} else if (view.equals(unlockPatternItem)) {
			 if (isActivityUnavailable()) {
					return;
			 }
			// The popup offers two lock types; both pickers start with request code 2, which
			// onActivityResult uses to refresh the summary and the group expansion.
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// 引入window布局
			View popupView = inflater.inflate(R.layout.layout_lock_patten_popup_window, null);
			OnClickListener popupListener = new OnClickListener() {
				public void onClick(View v) {
					// No picker is started once the activity is gone or finishing.
					if(getActivity() == null || getActivity().isFinishing()) {
			    		return;
			    	}
					switch (v.getId()) {
					case R.id.tv_lock_patten_popwindow_puzzle: // 图形
						Intent openPickPatternIntent = new Intent();
						openPickPatternIntent.setClass(getActivity(), PickPatternActivity.class);
						startActivityForResult(openPickPatternIntent, 2);
						break;
					case R.id.tv_lock_patten_popwindow_digital: // 数字
						Intent openPickNumberIntent = new Intent();
						openPickNumberIntent.setClass(getActivity(), PickNumberActivity.class);
						startActivityForResult(openPickNumberIntent, 2);
						break;
					}
					// The popup closes after either choice.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			};
			popupView.findViewById(R.id.tv_lock_patten_popwindow_puzzle).setOnClickListener(popupListener);
			popupView.findViewById(R.id.tv_lock_patten_popwindow_digital).setOnClickListener(popupListener);
			popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Together with the outside-touchable flag, a background drawable lets a touch outside
			// the popup dismiss it; focusable lets the back key close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			showPopupWindow(popupWindow, popupView, unlockPatternItem);
		} else if (view.equals(patternVisibleItem)) {
			if (patternVisibleItem.isChecked()) {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Make pattern visible\"switches", "off", null);
			} else {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Make pattern visible\"switches", "on", null);
			}
			AppLockManager.getInstance(getAppContext()).setPatternVisible(!patternVisibleItem.isChecked());
			refreshPatternVisible(true);
		} else if (view.equals(vibrationItem)) {
			if (vibrationItem.isChecked()) {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Vibration feedback\" switches", "off", null);
			} else {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Vibration feedback\" switches", "on", null);
			}
			AppLockManager.getInstance(getAppContext()).setVibrationEnabled(!vibrationItem.isChecked());
			refreshVibration(true);
		} else if (view.equals(delayLockItem)) {
			// Clicks within 600 ms of the last accepted one are dropped; a runnable posted on the
			// row clears the flag, so a quick double tap cannot toggle twice.
			if (delayClickPending) {
				return;
			}
			delayClickPending = true;
			if (delayLockItem != null) {
				delayLockItem.postDelayed(new Runnable() {
					@Override
					public void run() {
						delayClickPending = false;
					}
				}, 600);
			}
			// The new value is the opposite of the switch's shown state.
			AppLockManager.getInstance(getAppContext()).setDelayLockEnabled(!delayLockItem.isChecked());
			// A stored duration of 0 is replaced by five seconds, so an enabled delay has a
			// nonzero time; with 0, onStop would report an enabled lock as off.
			if (AppLockManager.getInstance(getAppContext()).getDelayMillis() == 0) {
				AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_5SEC);
			}
			// The group expansion animates, while the duration summary is set without animation so
			// the child row appears with its text already in place.
			refreshDelayLock(true);
			refreshDelayTime(false);
		} else if (view.equals(delayTimeItem)) {
			 if (isActivityUnavailable()) {
					return;
			 }
			 // 引入window布局
			 View delayMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lock_delay, null);
			 // Each option stores its fixed duration, dismisses the popup and animates the new
			 // summary.
			 OnClickListener delayListener = new OnClickListener() {
				 @Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.setting_dialog_5sec:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_5SEC);
							break;
						case R.id.setting_dialog_15sec:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_15SEC);
							break;
						case R.id.setting_dialog_30sec:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_30SEC);
							break;
						case R.id.setting_dialog_1min:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_1MIN);
							break;
						case R.id.setting_dialog_5min:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_5MIN);
							break;
						case R.id.setting_dialog_util_lock:
							AppLockManager.getInstance(getAppContext()).setDelayMillis(DELAY_UNTIL_LOCK);
							break;
						// An unknown id stores nothing but still closes the popup and refreshes.
						default:
							break;
						}
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						refreshDelayTime(true);
					}

			};

			((TextView)delayMenuView.findViewById(R.id.setting_dialog_5sec)).setText(getResources().getString(R.string.setting_delay_time_seconds, "5"));
			((TextView)delayMenuView.findViewById(R.id.setting_dialog_15sec)).setText(getResources().getString(R.string.setting_delay_time_seconds, "15"));
			((TextView)delayMenuView.findViewById(R.id.setting_dialog_30sec)).setText(getResources().getString(R.string.setting_delay_time_seconds, "30"));
			((TextView)delayMenuView.findViewById(R.id.setting_dialog_1min)).setText(getResources().getString(R.string.setting_delay_time_1minute));
			((TextView)delayMenuView.findViewById(R.id.setting_dialog_5min)).setText(getResources().getString(R.string.setting_delay_time_minutes, "5"));

			delayMenuView.findViewById(R.id.setting_dialog_5sec).setOnClickListener(delayListener);
			delayMenuView.findViewById(R.id.setting_dialog_15sec).setOnClickListener(delayListener);
			delayMenuView.findViewById(R.id.setting_dialog_30sec).setOnClickListener(delayListener);
			delayMenuView.findViewById(R.id.setting_dialog_1min).setOnClickListener(delayListener);
			delayMenuView.findViewById(R.id.setting_dialog_5min).setOnClickListener(delayListener);
			delayMenuView.findViewById(R.id.setting_dialog_util_lock).setOnClickListener(delayListener);
			popupWindow = new PopupWindow(delayMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			showPopupWindow(popupWindow, delayMenuView, delayTimeItem);
		} else if (view.equals(uninstallItem)) {
			// Turning protection off happens at once and unchecks the switch directly; turning it
			// on goes through the system activation screen.
			if (isDeviceAdminActive()) {
				EventTracker.sendEvent(getActivity(), "Settings", "\"Uninstallation protection\" switches", "off", null);
				
				// Deactivate admin
				ComponentName deviceAdmin = new ComponentName(getActivity(), DeviceReceiver.class);
				DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
				dpm.removeActiveAdmin(deviceAdmin);
				uninstallItem.setChecked(false, true);
			} else {
				// Activate device administration
				ComponentName deviceAdmin = new ComponentName(getActivity(), DeviceReceiver.class);
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, deviceAdmin);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.anti_uninstall_stub));
				PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
				// The activation screen starts only if some activity can handle the intent;
				// otherwise a toast reports that device admin is not supported.
				List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list.size() > 0) {
					// Request code 1 brings the result back to onActivityResult, which logs
					// success or failure and refreshes the switch.
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(getActivity().getApplicationContext(), R.string.not_support_admin, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes are ignored and state is read again instead, so a cancelled lock type
		// picker just refreshes the current type, and a refused activation is logged as failed.
		switch (requestCode) {
			case 2: // 选择解锁方式返回
				refreshUnlockPattern(true);
				break;
			case 1: // 激活设备管理器返回
				if (isDeviceAdminActive()) {
					EventTracker.sendEvent(getActivity(), "Settings", "\"Uninstallation protection\" switches", "on", null);
				} else {
					EventTracker.sendEvent(getActivity(), "Settings", "\"Uninstallation protection\" switches", "on but failed", null);
				}
				refreshUninstallSwitch(true);
				break;
		}
	}
	
	@Override
	public final int getLayoutId() {
		return R.layout.act_basic_setting;
	}

	/**
	 * Every row gets the same fixed height and sends its clicks to this fragment's onClick;
	 * AbsListView layout params match rows that live in the list.
	 */
	final SettingItemView createItem() {
		SettingItemView item = new SettingItemView(getActivity());
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.setting_item_height_low)));
		item.setOnClickListener(this);
		return item;
	}
	
	private boolean isDeviceAdminActive() {
		// The admin component is the app's DeviceReceiver, the same name onClick uses for
		// activation and removal.
		ComponentName deviceAdmin = new ComponentName(getActivity(), DeviceReceiver.class);
		DevicePolicyManager dpm = (DevicePolicyManager) getActivity().getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
		return dpm.isAdminActive(deviceAdmin);
	}
	
	/**
	 * Places a popup next to the anchor row and opens it upward when the row's centre is below the
	 * middle of the visible frame, so it does not run past the bottom; both directions start 8 dp
	 * right of the anchor's left edge.
	 */
	private void showPopupWindow(PopupWindow window, View contentView, View anchor) {
	    int[] location = new int[2];
	    anchor.getLocationInWindow(location);
	    int anchorY = location[1];
	    int screenH;
	    Rect windowframe = new Rect();
	    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(windowframe);
	    screenH = windowframe.bottom - windowframe.top;
	    // anchorY above screenH/2 minus half the anchor height means the anchor's centre is below
	    // the middle. E.g. screenH 1800 and anchor height 150 give a threshold of 825, so an
	    // anchor at y 1000 opens upward and one at y 400 opens downward.
	    if (anchorY > screenH / 2 - anchor.getHeight() / 2) {
	    	window.setAnimationStyle(R.style.setting_pop_window_upward);
	        // Upward placement needs the popup height before showing, so the content is measured
	        // unconstrained. The popup's bottom then sits 8 dp above the anchor's bottom: with ph
	        // 600, y 1000 and 8 dp as 24 px, the top is 1000 - 600 + 150 - 24 = 526.
	        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int ph = contentView.getMeasuredHeight();
	        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, location[0] + DisplayUtils.dipToPx(getActivity(), 8), location[1] - ph + anchor.getHeight() - DisplayUtils.dipToPx(getActivity(), 8));
	    } else {
	    	window.setAnimationStyle(R.style.setting_pop_window_downward);
	        // Downward popups start 8 dp below the anchor's top edge, overlapping the row itself.
	        window.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, location[0] + DisplayUtils.dipToPx(getActivity(), 8), location[1] + DisplayUtils.dipToPx(getActivity(), 8));
	    }
	}
}
