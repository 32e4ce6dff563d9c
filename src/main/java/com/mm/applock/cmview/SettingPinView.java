/*
 * Keeps the typed digits in a StringBuilder that subclasses share and redraws the four dots from
 * its length after every key. When the fourth digit arrives the dots show full, onPinComplete gets
 * the string, and the dots are then redrawn from whatever the handler left. reset and
 * onPinComplete call the OnPinListener directly, so it must be set first.
 */
package com.mm.applock.cmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gmx.applock.R;

/**
 * PIN pad: digit keys 0-9 and delete, with four dots. Each complete 4-digit entry goes to
 * onPinComplete: here, for choosing a PIN, to the OnPinListener with the dots emptied again.
 */
public class SettingPinView extends LinearLayout implements View.OnClickListener {
    public interface OnPinListener {
        void onPinEntered(String pin);

        void onReset();
    }

    private static final int PIN_LENGTH = 4;
    /**
     * Index 0 to 9 of this array is the digit that key types, and index 10 is delete.
     */
    private static final int[] KEY_IDS = {R.id.pin_key_0, R.id.pin_key_1, R.id.pin_key_2,
            R.id.pin_key_3, R.id.pin_key_4, R.id.pin_key_5, R.id.pin_key_6, R.id.pin_key_7,
            R.id.pin_key_8, R.id.pin_key_9, R.id.pin_key_delete};

    private final View[] dots;
    protected final StringBuilder digits = new StringBuilder();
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
            // Delete removes the last digit only while one to three are held.
            if (digits.length() > 0 && digits.length() < PIN_LENGTH) {
                digits.deleteCharAt(digits.length() - 1);
            }
        } else if (digits.length() < PIN_LENGTH) {
            // The digit is the key's index in KEY_IDS, so the key at index 7 appends 7.
            for (int i = 0; i < 10; i++) {
                if (KEY_IDS[i] == key.getId()) {
                    digits.append(i);
                }
            }
            if (digits.length() == PIN_LENGTH) {
                // Shows all four dots full before the handler runs, since the handler may clear
                // the digits.
                showDots();
                onPinComplete(digits.toString());
            }
        }
        // Redraws after the handler, so the dots are empty again once onPinComplete has cleared
        // the digits.
        showDots();
    }

    /** A complete entry: the dots empty again and the listener hears it. */
    protected void onPinComplete(String pin) {
        // Cleared before the listener runs, so a new entry starts from empty.
        digits.setLength(0);
        onPinListener.onPinEntered(pin);
    }

    private void showDots() {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setBackgroundResource(
                    i < digits.length() ? R.drawable.pin_dot_filled : R.drawable.pin_dot_empty);
        }
    }
}
