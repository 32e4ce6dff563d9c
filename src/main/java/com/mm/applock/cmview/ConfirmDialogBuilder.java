package com.mm.applock.cmview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gmx.applock.R;

/**
 * Builds the app's confirm dialog: title, message or a custom content view, and up to two
 * buttons. A button runs its listener and closes the dialog; the dismiss listener runs however
 * the dialog closes. Parts never set stay hidden.
 */
public class ConfirmDialogBuilder {

	public interface OnButtonClickListener {
		void onClick(View view);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Dialog dialog;
	private final View rootView;
	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout contentFrame;
	private final TextView positiveButton;
	private final TextView negativeButton;

	public ConfirmDialogBuilder(Context context) {
		dialog = new Dialog(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		titleView = (TextView) rootView.findViewById(R.id.confirm_dialog_title);
		messageView = (TextView) rootView.findViewById(R.id.confirm_dialog_message);
		contentFrame = (FrameLayout) rootView.findViewById(R.id.confirm_dialog_content);
		positiveButton = (TextView) rootView.findViewById(R.id.confirm_dialog_positive);
		negativeButton = (TextView) rootView.findViewById(R.id.confirm_dialog_negative);
	}

	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(int textRes, OnButtonClickListener listener) {
		setButton(positiveButton, textRes, listener);
	}

	public void setNegativeButton(int textRes, OnButtonClickListener listener) {
		setButton(negativeButton, textRes, listener);
	}

	private void setButton(TextView button, int textRes, final OnButtonClickListener listener) {
		button.setText(textRes);
		button.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.confirm_dialog_buttons).setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onDismiss();
			}
		});
	}

	/**
	 * Shows the given view in place of the message.
	 */
	public void setContentView(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentFrame.setVisibility(View.VISIBLE);
	}

	/**
	 * The defaults: no platform title bar (the layout has its own title), and a touch outside
	 * closes the dialog. Call before create().
	 */
	public void prepare() {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
	}

	public Dialog create() {
		dialog.setContentView(rootView);
		return dialog;
	}
}
