/*
 * Each query starts a new thread that counts Google accounts and posts the number to the main
 * looper. A SecurityException counts as zero accounts.
 */
package com.ralnotor.privacysecurity.account.sync;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Counts the device's Google accounts off the main thread. */
public class AccountSyncManager {
    private static AccountSyncManager instance;

    private final Context appContext;

    private AccountSyncManager(Context context) {
        // Holds only the application context, so the singleton keeps no activity alive.
        appContext = context.getApplicationContext();
    }

    public static synchronized AccountSyncManager getInstance(Context context) {
        // One per application (a new application, as in a fresh process, gets a fresh one).
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AccountSyncManager(context);
        }
        return instance;
    }

    public void query(final SyncCallback callback) {
        // Bound to the main looper, so query may be called from any thread and the callback still
        // runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                int count;
                try {
                    count = AccountManager.get(appContext).getAccountsByType("com.google").length;
                } catch (SecurityException e) {
                    // A denied account permission gives zero, the same as having no accounts.
                    count = 0;
                }
                final int result = count;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }
}
