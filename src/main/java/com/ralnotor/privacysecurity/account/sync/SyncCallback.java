package com.ralnotor.privacysecurity.account.sync;

/** Receives, on the main thread, the number of Google accounts AccountSyncManager found. */
public interface SyncCallback {
    void onResult(int count);
}
