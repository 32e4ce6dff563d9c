package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.mm.applock.cmview.PatternSetupView;

/**
 * First-run guide: the logo stays where the splash left it, and the user draws a pattern twice.
 * Message 0 saves it as the pattern password (lock type 2) and opens MainActivity.
 */
public class PassWordGuideActivity extends Activity {
	TextView tipView;
	PatternSetupView patternSetupView;
	boolean waitingConfirm = false;
	String patternPwd;
	int openPager;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				PasswordManager.getInstance(getApplicationContext()).savePatternPwd(patternPwd);
				AppLockManager.getInstance(getApplicationContext()).setLockType(2);
				Intent intent = new Intent();
				intent.setClass(PassWordGuideActivity.this, MainActivity.class);
				intent.putExtra("open_pager", openPager);
				startActivity(intent);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_password_guide);
		openPager = getIntent().getIntExtra("open_pager", -1);

		// The logo keeps the splash's top offset, so the zoom lands on it.
		LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) findViewById(R.id.guide_logo).getLayoutParams();
		logoParams.topMargin = getIntent().getIntExtra("splashLogoY", 0);

		tipView = (TextView) findViewById(R.id.guide_tip);
		patternSetupView = (PatternSetupView) findViewById(R.id.guide_pattern);
		patternSetupView.setPatternSetupListener(new PatternGuideListener(this));
	}

	/** Shows the strings, one per line, in the text view. */
	static void showTips(PassWordGuideActivity activity, TextView textView, int[] stringIds) {
		StringBuilder builder = new StringBuilder();
		for (int stringId : stringIds) {
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(activity.getString(stringId));
		}
		textView.setText(builder);
	}
}
