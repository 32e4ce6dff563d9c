/*
 * Turns a view's touch stream into a timed hold: ACTION_DOWN posts pressTask after PRESS_TIME, and
 * the task calls onSucceed unless an up, a cancel or a move outside the view removes it first and
 * calls onFailure. The pressing flag is shared by both paths, so a press that already succeeded
 * reports no failure on release. init must run before the first touch, on a thread with a Looper,
 * since it creates the handler and task that onTouch uses.
 */
package com.ralnotor.privacysecurity.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view's touch listener: a finger held on the view for PRESS_TIME ms calls onSucceed once;
 * lifting or leaving the view earlier calls onFailure.
 */
public class LongPressHelper implements View.OnTouchListener {
    private static final long PRESS_TIME = 2000;

    private final View view;
    private Handler handler;
    private Runnable pressTask;
    private ActionCallback callback;
    private boolean pressing;

    public LongPressHelper(View view) {
        this.view = view;
    }

    public void init() {
        handler = new Handler();
        pressTask = new Runnable() {
            @Override
            public void run() {
                pressing = false;
                if (callback != null) {
                    callback.onSucceed();
                }
            }
        };
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressing = true;
                handler.postDelayed(pressTask, PRESS_TIME);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Coordinates are relative to the view, so a negative value or one past its width
                // or height means the finger left it.
                if (x < 0 || y < 0 || x > view.getWidth() || y > view.getHeight()) {
                    cancel();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        // Returning true claims the gesture, which is what lets MOVE and UP reach this listener
        // after DOWN.
        return true;
    }

    private void cancel() {
        if (pressing) {
            pressing = false;
            handler.removeCallbacks(pressTask);
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
