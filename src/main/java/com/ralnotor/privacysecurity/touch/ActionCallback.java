package com.ralnotor.privacysecurity.touch;

/**
 * Told whether a long press held long enough.
 */
public interface ActionCallback {
    void onSucceed();

    void onFailure();
}
