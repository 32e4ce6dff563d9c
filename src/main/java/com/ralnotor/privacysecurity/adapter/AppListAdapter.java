/*
 * Adapter over an AppInfo list that it doesn't copy. A row tap flips the app's selected flag,
 * redraws only that row's lock icon and description, then tells the listener.
 */
package com.ralnotor.privacysecurity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmx.applock.R;
import com.ralnotor.privacysecurity.model.AppInfo;

import java.util.ArrayList;

/**
 * One row per app: icon, label and lock state. A tap on a row flips the app's lock state.
 */
public class AppListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * updateData only swaps this reference; the list shows the new data once notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<AppInfo> apps;
	private final AppItemListener listener;

	public AppListAdapter(Context context, ArrayList<AppInfo> apps, AppItemListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
		this.listener = listener;
	}

	public void updateData(ArrayList<AppInfo> apps) {
		this.apps = apps;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_app_row, parent, false);
		}
		final AppInfo app = apps.get(position);
		final View row = convertView;
		((ImageView) row.findViewById(R.id.main_app_icon)).setImageDrawable(app.icon);
		((TextView) row.findViewById(R.id.main_app_name)).setText(app.label);
		bindLockState(row, app);
		// The listener is set on every bind, so a recycled row acts on the app it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag flips first, so both the redrawn icon and the listener see the new
				// state.
				app.selected = !app.selected;
				bindLockState(row, app);
				listener.onAppClicked(app);
			}
		});
		return row;
	}

	private static void bindLockState(View row, AppInfo app) {
		ImageView lockView = (ImageView) row.findViewById(R.id.main_app_lock_state);
		lockView.setImageResource(app.selected ? R.drawable.main_ic_locked : R.drawable.main_ic_unlocked);
		// The content description follows the lock state, so screen readers announce locked or
		// unlocked.
		lockView.setContentDescription(row.getResources().getString(
				app.selected ? R.string.main_app_locked : R.string.main_app_unlocked));
	}
}
