/*
 * Receives a loaded list of items, as LockManager sends its filtered apps.
 */
package com.ralnotor.privacysecurity.data;

import java.util.List;

public interface DataCallback<T> {
	void onDataLoaded(List<T> data);
}
