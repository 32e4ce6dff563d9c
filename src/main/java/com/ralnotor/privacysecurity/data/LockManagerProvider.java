package com.ralnotor.privacysecurity.data;

import android.content.Context;

import com.actionbarsherlock.widget.SearchView;

/**
 * Holds the LockManager and feeds it the search view's query.
 */
public class LockManagerProvider implements SearchView.OnQueryTextListener {
	private static LockManagerProvider instance;

	private final Context appContext;
	private final LockManager manager;

	private LockManagerProvider(Context context) {
		appContext = context.getApplicationContext();
		manager = new LockManager(appContext);
	}

	public static synchronized LockManagerProvider getInstance(Context context) {
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new LockManagerProvider(context);
		}
		return instance;
	}

	public static LockManager getManager(Context context) {
		return getInstance(context).manager;
	}

	/** Starts loading the apps early. */
	public void init() {
		manager.reload();
	}

	/** Loads the apps again, for example after one was installed or removed. */
	public void refresh() {
		manager.reload();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		manager.setQuery(query);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		manager.setQuery(newText);
		return true;
	}
}
