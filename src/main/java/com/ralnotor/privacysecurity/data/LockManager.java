/*
 * A single background thread reads the launcher activities and builds one AppInfo per package,
 * with its lock flag from LockedAppStore. It then sorts them by label. The result is posted to the
 * main thread and stored in apps. Each delivery filters apps by the current query into a new list.
 * setQuery filters the stored list again without reloading.
 */
package com.ralnotor.privacysecurity.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.ralnotor.privacysecurity.model.AppInfo;
import com.ralnotor.privacysecurity.storage.LockedAppStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the installed launchable apps off the main thread and delivers them, filtered by the
 * current search query, on the main thread to the newest callback.
 */
public class LockManager {
	private final Context context;
	private final LockedAppStore store;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * One worker thread runs reloads one after another, and their results are posted in the same
	 * order, so the newest reload's list is the last one stored.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Only the newest callback is kept; loadApps replaces any earlier one.
	 */
	private DataCallback<AppInfo> callback;
	/**
	 * Null until the first load finishes; until then setQuery only stores the query.
	 */
	private ArrayList<AppInfo> apps;
	private String query = "";

	LockManager(Context context) {
		this.context = context.getApplicationContext();
		this.store = new LockedAppStore(this.context);
	}

	/** Keeps the callback for later deliveries and loads the apps. */
	public void loadApps(DataCallback<AppInfo> callback) {
		this.callback = callback;
		reload();
	}

	/** Reads the apps again and delivers them when done. */
	void reload() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<AppInfo> loaded = queryApps();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						apps = loaded;
						deliver();
					}
				});
			}
		});
	}

	/** Filters the loaded apps by name; "" gives them all back. */
	void setQuery(String query) {
		this.query = query == null ? "" : query;
		if (apps != null) {
			deliver();
		}
	}

	private void deliver() {
		// A reload started before any loadApps only fills apps; nothing is delivered.
		if (callback == null) {
			return;
		}
		// Case-insensitive substring match: "cam" matches "Camera", and "" matches every label.
		String q = query.toLowerCase(Locale.getDefault());
		// Each delivery gets a new list, never the stored apps list itself.
		ArrayList<AppInfo> result = new ArrayList<>();
		for (AppInfo app : apps) {
			if (app.label.toLowerCase(Locale.getDefault()).contains(q)) {
				result.add(app);
			}
		}
		callback.onDataLoaded(result);
	}

	private ArrayList<AppInfo> queryApps() {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		ArrayList<AppInfo> result = new ArrayList<>();
		// Keeps one row per package: for an app with two launcher activities, the first one found
		// supplies the label and icon.
		List<String> seen = new ArrayList<>();
		for (ResolveInfo info : infos) {
			String packageName = info.activityInfo.packageName;
			if (seen.contains(packageName)) {
				continue;
			}
			seen.add(packageName);
			AppInfo app = new AppInfo();
			app.packageName = packageName;
			app.label = String.valueOf(info.loadLabel(pm));
			app.icon = info.loadIcon(pm);
			app.selected = store.isLocked(packageName);
			result.add(app);
		}
		// Collator sorts labels by the default locale's rules, not by raw character codes.
		final Collator collator = Collator.getInstance();
		Collections.sort(result, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				return collator.compare(a.label, b.label);
			}
		});
		return result;
	}
}
