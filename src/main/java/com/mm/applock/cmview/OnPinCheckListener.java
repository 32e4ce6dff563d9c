package com.mm.applock.cmview;

/** Told by CheckPinView whether the four digits entered are the stored PIN. */
public interface OnPinCheckListener {
    void onCorrect();

    void onWrong();
}
