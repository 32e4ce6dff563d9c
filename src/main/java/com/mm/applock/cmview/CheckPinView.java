package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;

import com.ralnotor.privacysecurity.password.PasswordManager;

/**
 * The PIN pad of the unlock screens: the fourth digit checks the PIN with PasswordManager and
 * tells the listener; a wrong PIN is cleared.
 */
public class CheckPinView extends SettingPinView {
    private OnPinCheckListener listener;

    public CheckPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPinCheckListener(OnPinCheckListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPinComplete(String pin) {
        if (PasswordManager.getInstance(getContext()).checkPinPwd(pin)) {
            if (listener != null) {
                listener.onCorrect();
            }
        } else {
            digits.setLength(0);
            if (listener != null) {
                listener.onWrong();
            }
        }
    }
}
