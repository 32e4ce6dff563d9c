/*
 * Shows an editable mail address filled from AppLockManager's stored email and passes the confirm
 * button's clicks to an optional OnPressedListener. The host feeds it touch events so the soft
 * keyboard closes on a tap elsewhere. getEmail reads whatever the field holds now, edited or not,
 * and nothing here writes it back to the settings.
 */
package com.mm.applock.cmview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.mail.MailEncryptHelper;

/**
 * The encrypted mail address field, holding the stored address, and its confirm button.
 */
public class EncryptedMailView extends LinearLayout {

    public interface OnPressedListener {
        void onPressed(View view);
    }

    private EditText emailEdit;
    private OnPressedListener onPressedListener;

    public EncryptedMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaches the inflated layout to this view, so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_encrypted_mail, this, true);
        emailEdit = (EditText) findViewById(R.id.et_mail);
        // Filled once at construction, so a stored address changed later does not show until the
        // view is built again.
        emailEdit.setText(AppLockManager.getInstance(context).getEmail());
        findViewById(R.id.btn_mail_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set do nothing.
                if (onPressedListener != null) {
                    onPressedListener.onPressed(view);
                }
            }
        });
    }

    public String getEmail() {
        return emailEdit.getText().toString();
    }

    public void setOnPressedListener(OnPressedListener listener) {
        this.onPressedListener = listener;
    }

    public void handleTouchEvent(MotionEvent event, MailEncryptHelper helper) {
        // Only a press matters. The raw touch point is tested against the field's global visible
        // rectangle, and the helper hides the keyboard when the press lands outside it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            emailEdit.getGlobalVisibleRect(rect);
            if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                helper.hideSoftKeyboard(emailEdit);
            }
        }
    }
}
