package com.ralnotor.privacysecurity.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The app's background service, started on every launch and kept running (sticky). */
public class PrivacyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
