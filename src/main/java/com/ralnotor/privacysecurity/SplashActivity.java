/*
 * Entry screen that asks for the stored PIN or pattern or, when no matching credential is set,
 * shows a welcome splash that zooms into the password guide. A correct entry opens MainActivity.
 * Repeated failures open a password-retrieval popup that can compose a support email from saved
 * account details. onCreate picks the branch, wires the listeners and decides whether retrieval is
 * enabled; onStart resets the counters and timer that the listeners update and report. All delayed
 * work goes through one Handler, which onDestroy empties.
 */
package com.ralnotor.privacysecurity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.a.a.d;
import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.appinfosecurity.common.BrowserChecker;
import com.ralnotor.privacysecurity.account.AccountInfo;
import com.ralnotor.privacysecurity.account.sync.AccountSyncManager;
import com.ralnotor.privacysecurity.account.sync.SyncCallback;
import com.ralnotor.privacysecurity.encryption.EncryptionManager;
import com.ralnotor.privacysecurity.data.LockManagerProvider;
import com.ralnotor.privacysecurity.password.PasswordManager;
import com.ralnotor.privacysecurity.password_retreive.PwdRetreiveView;
import com.ralnotor.privacysecurity.service.PrivacyService;
import com.ralnotor.privacysecurity.utils.AccountUtils;
import com.ralnotor.privacysecurity.utils.BarConfig;
import com.ralnotor.privacysecurity.utils.EventTracker;
import com.ralnotor.privacysecurity.utils.StatusBarHelper;
import com.mm.applock.cmview.Cell;
import com.mm.applock.cmview.CheckPinView;
import com.mm.applock.cmview.DisplayMode;
import com.mm.applock.cmview.LockPatternView;
import com.mm.applock.cmview.OnPatternListener;
import com.mm.applock.cmview.OnPinCheckListener;

import java.util.List;

public class SplashActivity extends Activity{
    /**
     * Single handler for every delayed action here, so removeCallbacksAndMessages in onDestroy
     * cancels them all.
     */
    Handler handler;
    LockPatternView patternView;
    PwdRetreiveView pwdRetrieveView;

    /**
     * The caller's open_pager extra, -1 when absent. The values 0 and 1 choose the event label and
     * show the back icon, and the value is passed on to the next screen.
     */
    int openPager;

    /**
     * Failures since the popup last opened; it returns to 0 on the third, so the popup reappears
     * after every three failures.
     */
    int wrongAttempts = 0;
    boolean pwdRetrieveRequested = false;
    boolean authenticated = false;
    /**
     * Set in onStart; success reports elapsedRealtime minus this as the time spent unlocking.
     */
    long startTime;
    /**
     * Total failures since onStart, reported on success; the popup never resets it. For example,
     * four wrong tries and then a right one leave wrongAttempts at 1 and report 4.
     */
    long unlockAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	d.a(this);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
    	Window win = getWindow();
        // Both bars are made translucent so the layout draws under them; the paddings computed
        // below push the content back clear of them.
        final int bitsToSet = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setFlags(bitsToSet, bitsToSet);
        final int intToSet = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        win.setFlags(intToSet, intToSet);
    	
        PasswordManager mgrPassword = PasswordManager.getInstance(getApplicationContext());
        LockManagerProvider provider = LockManagerProvider.getInstance(getApplicationContext());
		provider.init();
		EncryptionManager.getInstance().init(null);
		handler = new Handler();

        // These stay 0 before KitKat, so the content then gets no extra inset.
        int statusPadding = 0;
        int navPadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper helper = new StatusBarHelper(this);
            helper.enableStatusBarTint();
            helper.enableNavigationBarTint();
            BarConfig info = helper.getConfig();
            statusPadding = info.getPixelInsetTop(false);
            navPadding = info.getPixelInsetBottom();
        }

		openPager = getIntent().getIntExtra("open_pager", -1);
		// The PIN screen needs a PIN and lock type 1, and the pattern screen needs a pattern and
		// type 2. Any other combination, such as a pattern with type 1 and no PIN, falls to the
		// welcome splash.
		if (mgrPassword.isHavePinPwd()&& AppLockManager.getInstance(getApplicationContext()).getLockType() == 1){
            if (openPager == 1) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "from Acme Gallery", null);
            } else if (openPager == 0) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "from Acme Toolbox", null);
            } else {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "None", null);
            }

            EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Locked apps", getPackageName(), null);

			setContentView(R.layout.act_splash_pin_unlock);
			CheckPinView pinView =  (CheckPinView) findViewById(R.id.pin_view);
			pinView.setOnPinCheckListener(new OnPinCheckListener() {
				
				@Override
				public void onWrong() {
					wrongAttempts++;
                    // On the third failure since the last reset, the counter returns to 0 and the
                    // retrieval popup opens.
                    if(wrongAttempts == 3) {
                        wrongAttempts = 0;
                        pwdRetrieveRequested = true;
                        pwdRetrieveView.showPopup();
                    }

                    unlockAttempts++;
				}
				
				@Override
				public void onCorrect() {
					authenticated = true;

                    EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Lock modes", "PIN", (SystemClock.elapsedRealtime() - startTime));

                    EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Authenticated", "isAuthenticated", unlockAttempts);

					// Opening the main screen waits 100 ms here, while the pattern path below
					// opens it at once.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							openMainActivity();
						}
					}, 100);
				}
			});
			// The icon starts hidden, but the popup is still wired, so showPopup can open it after
			// three failures.
			hidePwdRetrieveIcon();	
			initPwdRetrieveView();

            findViewById(R.id.background_layout).setPadding(0, statusPadding, 0, navPadding);
        }
        else if(mgrPassword.bHavePatternPwd() && AppLockManager.getInstance(getApplicationContext()).getLockType() == 2){
            if (openPager == 1) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "from Acme Gallery", null);
            } else if (openPager == 0) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "from Acme Toolbox", null);
            } else {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Lock screen", "None", null);
            }

            EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Locked apps", getPackageName(), null);
			setContentView(R.layout.act_splash_pattern_unlock);
			patternView = (LockPatternView) findViewById(R.id.lockPattern);
			patternView.setOnPatternListener(new OnPatternListener() {
				
				@Override
				public void onPatternCellAdded(List<Cell> patternInput) {				
					
				}
				
				@Override
				public void onPatternDetected(List<Cell> patternInput) {
					// The drawn cells are turned into a string and checked by
					// PasswordManager.checkNinePwd against the stored pattern.
					String strPwd = LockPatternView.patternToString(patternInput);
					if(PasswordManager.getInstance(getApplicationContext()).checkNinePwd(strPwd)) {
						authenticated = true;

                        EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Lock modes", "Pattern", (SystemClock.elapsedRealtime() - startTime));

                        EventTracker.sendEvent(SplashActivity.this, "Lock screen", "Authenticated", "isAuthenticated", unlockAttempts);

						openMainActivity();
					} else {
						wrongAttempts++;
						if(wrongAttempts == 3) {
							wrongAttempts = 0;
							pwdRetrieveRequested = true;
							pwdRetrieveView.showPopup();
						}
						
						// The wrong drawing stays marked for 1000 ms before ClearPatternRunnable
						// runs. The reference is kept so that a new drawing can cancel it.
						patternView.setDisplayMode(DisplayMode.Wrong);
						
						pendingRunnable = new ClearPatternRunnable(SplashActivity.this);
						handler.postDelayed(pendingRunnable, 1000);
						
						unlockAttempts++;
					}
				}
				
				@Override
				public void onPatternStart() {
					// Cancelling the pending clear stops it from wiping a pattern the user has
					// just begun drawing.
					if(pendingRunnable != null) {
						handler.removeCallbacks(pendingRunnable);
					}						
				}
			});
			
			hidePwdRetrieveIcon();
			initPwdRetrieveView();

            findViewById(R.id.background_layout).setPadding(0, statusPadding, 0, navPadding);
        }
		else{
            if (openPager == 1) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Welcome", "from Acme Gallery", null);
            } else if (openPager == 0) {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Welcome", "from Acme Toolbox", null);
            } else {
                EventTracker.sendEvent(SplashActivity.this, "Screen is started", "Welcome", "None", null);
            }

			// Only the welcome splash goes fullscreen; the unlock layouts keep the translucent
			// bars.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.act_splash_layout);
			// The splash shows for 1000 ms before the zoom that leads to the guide.
			handler.postDelayed(new Runnable() {
                @Override public void run() {
					startZoomAnimation();
				}
			}, 1000);

            findViewById(R.id.rl_splash).setPadding(0, statusPadding, 0, navPadding);
        }
		
		// PrivacyService is started on every creation, whichever branch ran.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), PrivacyService.class);
		startService(intent);
		
        View backIcon = findViewById(R.id.splash_back_layout);
		// findViewById returns null when the chosen layout lacks this view. The icon shows only
		// when open_pager is 0 or 1, and tapping it just finishes this screen.
		if(null != backIcon) {
            if (openPager == 0 || openPager == 1) {
                backIcon.setVisibility(View.VISIBLE);
            } else {
                backIcon.setVisibility(View.GONE);
            }
			backIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SplashActivity.this.finish();
				}
			});		
		}
		
        // Retrieval is considered only when account info is available together with a browser
        // package, or when an account exists. The sync query then enables it for a nonzero count.
        // A count of 0, or failing this check, disables it.
        if((AccountInfo.isAvailable(this) && !TextUtils.isEmpty(BrowserChecker.getBrowserPackage(this)))|| AccountUtils.hasAccount(this)) {
            AccountSyncManager syncManager = AccountSyncManager.getInstance(SplashActivity.this);
            syncManager.query(new SyncCallback() {

                @Override
                public void onResult(int count) {
                    if (count == 0) {
                        AppLockManager manager = AppLockManager.getInstance(SplashActivity.this);
                        manager.setRetrieveEnabled(false);
                    } else {
                        AppLockManager manager = AppLockManager.getInstance(SplashActivity.this);
                        manager.setRetrieveEnabled(true);
                    }
                }
            });
        } else {
            AppLockManager manager = AppLockManager.getInstance(SplashActivity.this);
            manager.setRetrieveEnabled(false);
        }
    }

	// Sends the password retrieval request from a background thread.
	private void startPwdRetrieve() {
		// Below Ice Cream Sandwich nothing happens. The account is read on a new thread, and a
		// null result sends nothing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            new Thread() {
                @Override
                public void run() {

                    AccountInfo accountInfo = AccountInfo.read(SplashActivity.this);
                    if (accountInfo != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@privacy-app.example"});
                        // With an email on file, the body is HTML and includes the address and a
                        // coloured notice. Without one, it is plain text and leaves the address
                        // out.
                        if (!TextUtils.isEmpty(accountInfo.email)) {
                            intent.setType("text/html");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Retrieve your password");
                            StringBuilder builder = new StringBuilder();
                            builder.append("I forgot my APP Privacy password, can you help me check this ?").append("<br>").append("<br>");

                            builder.append("========Device and request Information=======").append("<br>").append("<br>");

                            builder.append("Country: ").append(accountInfo.country).append("<br>");
                            builder.append("Phone Model: ").append(Build.MODEL).append("<br>");
                            builder.append("Mail Address: ").append(accountInfo.email).append("<br>");

                            builder.append("====================End====================").append("<br>").append("<br>");

                            builder.append("<font color=\"#FF3300\">Attention: This email is only used for support request, please don't change the topic and content. We need those data to fulfill your request.</font>");

                            // Html.fromHtml turns the built markup, whose line breaks are br tags,
                            // into styled text.
                            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(builder.toString()));
                        } else {
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "Retrieve your password");
                            StringBuilder builder = new StringBuilder();
                            builder.append("I forgot my APP Privacy password, can you help me check this ?").append("\n").append("\n");

                            builder.append("========Device and request Information=======").append("\n").append("\n");

                            builder.append("Country: ").append(accountInfo.country).append("\n");
                            builder.append("Phone Model: ").append(Build.MODEL).append("\n");

                            builder.append("====================End====================").append("\n").append("\n");

                            builder.append("Attention: This email is only used for support request, please don't change the topic and content. We need those data to fulfill your request.");

                            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

                        }

                        // Any exception from starting the chooser is swallowed, so the user sees
                        // no error.
                        try {
                            startActivity(Intent.createChooser(intent, "Send email..."));
                        } catch (Exception exception) {
                        }
                    }
                }
            }.start();
        }
	}

	// Zooms the splash out and opens the password guide once the animation starts.
	private void startZoomAnimation() {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				// The guide is launched when the zoom starts rather than when it ends. This screen
				// finishes 1400 ms after the zoom begins.
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, PassWordGuideActivity.class);
		        // The logo's top offset within its parent is sent as splashLogoY.
		        intent.putExtra("splashLogoY", SplashActivity.this.findViewById(R.id.iconview2).getTop());
				intent.putExtra("open_pager", openPager);
				startActivity(intent);
				// Replaces the default transition with the zoom-in and zoom-out animations for
				// this switch.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		findViewById(R.id.rl_splash).startAnimation(animation);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1400);
	}

	// Saves the status bar height and opens the main screen.
	private void openMainActivity() {
		Rect winRect = new Rect();
		// The top edge of the visible frame is taken as the status bar height that AppLockManager
		// stores.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(winRect);
		AppLockManager.getInstance(SplashActivity.this).setStatusBarHeight(winRect.top);
		
		Intent intent=new Intent();
		// CLEAR_TOP removes activities above an existing MainActivity in the task, and finish
		// removes this screen so that back does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("open_pager", openPager);
		intent.setClass(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void initPwdRetrieveView()
	{
		// The popup content is inflated separately and handed to the retrieval view, which shows
		// and dismisses it.
		pwdRetrieveView = (PwdRetreiveView) findViewById(R.id.splash_pwd_retrv_ic);
		LayoutInflater factory = LayoutInflater.from(this);
		View rootView = factory.inflate(R.layout.popwindow_splash,null);
		View tvPopWindow = rootView.findViewById(R.id.tv_popwindow_find_pwd);
		tvPopWindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the popup text closes the popup, clears the request flag, logs the click
				// and starts the email request.
				pwdRetrieveView.dismissPopup();
				pwdRetrieveRequested = false;

                EventTracker.sendEvent(SplashActivity.this, "Lock screen", "\"Forget your password\" button clicks", "Using Google account", null);
				startPwdRetrieve();
			}
		});

		pwdRetrieveView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the icon itself only sets the request flag here.
				pwdRetrieveRequested = true;
			}
		});
		
		pwdRetrieveView.setPopupView(rootView);
	}

	
	private void hidePwdRetrieveIcon()
	{
		View pwdTv = findViewById(R.id.splash_pwd_retrv_ic);
		pwdTv.setVisibility(View.GONE);
	}
		
	@Override
	protected void onStart() {
	    super.onStart();

        // Each return to the screen starts counting and timing afresh, so figures from an earlier
        // visit are not reported.
        wrongAttempts = 0;
        
		authenticated = false;
		
		startTime = SystemClock.elapsedRealtime();
		unlockAttempts = 0;
		
		EventTracker.onActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// A screen left early, e.g. by back within the first second, neither zooms nor opens the guide.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
    /**
     * The most recent pattern-clearing task, null until the first wrong pattern; onPatternStart
     * cancels it.
     */
    ClearPatternRunnable pendingRunnable; 
}
