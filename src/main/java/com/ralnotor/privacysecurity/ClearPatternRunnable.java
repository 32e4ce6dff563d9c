package com.ralnotor.privacysecurity;

/** Clears the splash's pattern view, after a wrong pattern has been shown. */
final class ClearPatternRunnable implements Runnable {
    final SplashActivity activity;

    ClearPatternRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.patternView.clearPattern();
    }
}
