package com.ralnotor.privacysecurity.password_retreive;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The password retrieval icon. It holds the retrieval popup, which it shows over its window even
 * while the icon itself is hidden.
 */
public class PwdRetreiveView extends TextView {
    private PopupWindow popupWindow;

    public PwdRetreiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPopupView(View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets a touch outside or back close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopup() {
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
