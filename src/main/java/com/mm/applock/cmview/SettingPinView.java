package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gmx.applock.R;

/**
 * Keypad for choosing a PIN: digit keys 0-9 and delete, with four dots. Each complete 4-digit
 * entry goes to the OnPinListener and the dots empty again.
 */
public class SettingPinView extends LinearLayout implements View.OnClickListener {
    public interface OnPinListener {
        void onPinEntered(String pin);

        void onReset();
    }

    private static final int PIN_LENGTH = 4;
    private static final int[] KEY_IDS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2,
            R.id.pin_key_3, R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7,
            R.id.pin_key_8, R.id.pin_key_9, R.id.pin_key_delete};

    private final View[] dots;
    private final StringBuilder digits = new StringBuilder();
    private OnPinListener onPinListener;

    public SettingPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_check_pin, this, true);
        dots = new View[]{findViewById(R.id.pin_dot_1), findViewById(R.id.pin_dot_2),
                findViewById(R.id.pin_dot_3), findViewById(R.id.pin_dot_4)};
        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnPinListener(OnPinListener listener) {
        onPinListener = listener;
    }

    /** Clears the digits and goes back to a first entry. */
    public void reset() {
        digits.setLength(0);
        showDots();
        onPinListener.onReset();
    }

    @Override
    public void onClick(View key) {
        if (key.getId() == R.id.pin_key_delete) {
            if (digits.length() > 0) {
                digits.deleteCharAt(digits.length() - 1);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                if (KEY_IDS[i] == key.getId()) {
                    digits.append(i);
                }
            }
        }
        showDots();
        if (digits.length() == PIN_LENGTH) {
            String pin = digits.toString();
            digits.setLength(0);
            showDots();
            onPinListener.onPinEntered(pin);
        }
    }

    private void showDots() {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(
                    i < digits.length() ? R.drawable.pin_dot_filled : R.drawable.pin_dot_empty);
        }
    }
}
