package com.ralnotor.privacysecurity;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

/**
 * Receives the size query's result and passes the stats to the activity's sizeHandler as message 1.
 */
public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    private final CacheActivity activity;

    public PackageSizeObserver(CacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
        activity.sizeHandler.obtainMessage(1, stats).sendToTarget();
    }
}
