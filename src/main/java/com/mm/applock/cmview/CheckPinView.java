package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gmx.applock.R;
import com.ralnotor.privacysecurity.password.PasswordManager;

/**
 * PIN pad: digit keys 0-9 and delete, four dots for the digits entered. The fourth digit checks
 * the PIN with PasswordManager and tells the listener; a wrong PIN is cleared.
 */
public class CheckPinView extends LinearLayout implements View.OnClickListener {
    private static final int PIN_LENGTH = 4;
    private static final int[] KEY_IDS = {
            R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2, R.id.pin_key_3, R.id.pin_key_4,
            R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7, R.id.pin_key_8, R.id.pin_key_9};
    private static final int[] DOT_IDS = {R.id.pin_dot_1, R.id.pin_dot_2, R.id.pin_dot_3, R.id.pin_dot_4};

    private final StringBuilder input = new StringBuilder();
    private OnPinCheckListener listener;

    public CheckPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_check_pin, this, true);
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.pin_key_delete).setOnClickListener(this);
    }

    public void setOnPinCheckListener(OnPinCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pin_key_delete) {
            if (input.length() > 0 && input.length() < PIN_LENGTH) {
                input.deleteCharAt(input.length() - 1);
            }
        } else if (input.length() < PIN_LENGTH) {
            for (int digit = 0; digit < KEY_IDS.length; digit++) {
                if (KEY_IDS[digit] == v.getId()) {
                    input.append(digit);
                }
            }
            if (input.length() == PIN_LENGTH) {
                updateDots();
                if (PasswordManager.getInstance(getContext()).checkPinPwd(input.toString())) {
                    if (listener != null) {
                        listener.onCorrect();
                    }
                } else {
                    input.setLength(0);
                    if (listener != null) {
                        listener.onWrong();
                    }
                }
            }
        }
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < DOT_IDS.length; i++) {
            findViewById(DOT_IDS[i]).setBackgroundResource(
                    i < input.length() ? R.drawable.pin_dot_filled : R.drawable.pin_dot_empty);
        }
    }
}
