/*
 * Unlock screen in front of MainActivity that asks for the stored PIN or pattern, in portrait with
 * no title. It picks the layout by the same rule as SplashActivity: a PIN with lock type 1, or a
 * pattern with type 2. Any other combination sets no layout. It keeps no counters, offers no
 * retrieval and reports no events. A correct entry opens MainActivity with CLEAR_TOP and finishes
 * this screen.
 */
package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.mm.applock.cmview.Cell;
import com.mm.applock.cmview.CheckPinView;
import com.mm.applock.cmview.DisplayMode;
import com.mm.applock.cmview.LockPatternView;
import com.mm.applock.cmview.OnPatternListener;
import com.mm.applock.cmview.OnPinCheckListener;

import java.util.List;

public class WidgetPwdActivity extends Activity{
    Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        PasswordManager mgrPassword = PasswordManager.getInstance(getApplicationContext());
        handler = new Handler();

		if (mgrPassword.isHavePinPwd() && AppLockManager.getInstance(getApplicationContext()).getLockType() == 1){
			setContentView(R.layout.act_splash_pin_unlock);

			CheckPinView pinView =  (CheckPinView) findViewById(R.id.pin_view);
			pinView.setOnPinCheckListener(new OnPinCheckListener() {
				
				@Override
				public void onWrong() {			
				}
				
				@Override
				public void onCorrect() {// after time delay
					// The 100 ms delay before opening MainActivity matches the PIN path of
					// SplashActivity; the pattern path below opens it at once.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent=new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(WidgetPwdActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 100);
				}
			});
        }
        else if(mgrPassword.bHavePatternPwd()&& AppLockManager.getInstance(getApplicationContext()).getLockType() == 2){
			setContentView(R.layout.act_splash_pattern_unlock);
			// Declared final so the anonymous listener can mark it wrong.
			final LockPatternView patternView = (LockPatternView) findViewById(R.id.lockPattern);
			patternView.setOnPatternListener(new OnPatternListener() {
				
				@Override
				public void onPatternCellAdded(List<Cell> patternInput) {				
					
				}
				
				@Override
				public void onPatternDetected(List<Cell> patternInput) {
					String strPwd = LockPatternView.patternToString(patternInput);
					// A wrong pattern is only marked Wrong. Nothing here schedules a clear, as
					// SplashActivity does.
					if(PasswordManager.getInstance(getApplicationContext()).checkNinePwd(strPwd)) {
						Intent intent=new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
						intent.setClass(WidgetPwdActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						// show wrong prompt
						patternView.setDisplayMode(DisplayMode.Wrong);
					}
				}
				
				@Override
				public void onPatternStart() {
									
				}
			});
		}
	}
}
