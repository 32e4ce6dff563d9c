package com.ralnotor.privacysecurity.encryption;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.gmx.applock.R;
import com.ralnotor.appinfosecurity.common.AppLockManager;
import com.ralnotor.appinfosecurity.common.BrowserChecker;

/**
 * Holds the passcode being chosen on the PIN picker, and submits the encrypted mail address.
 */
public class EncryptionManager {
    private static EncryptionManager instance;

    private String passcode;
    private final MailHandler mailHandler = new MailHandler();

    public static synchronized EncryptionManager getInstance() {
        if (instance == null) {
            instance = new EncryptionManager();
        }
        return instance;
    }

    /** Holds the passcode being chosen; null clears a half-finished one. */
    public void init(String passcode) {
        this.passcode = passcode;
    }

    public String getPasscode() {
        return passcode;
    }

    public EncryptionManager clearPasscode() {
        passcode = null;
        return this;
    }

    /** Closes the picker back to the settings. */
    public void showSetup(Activity activity) {
        activity.finish();
    }

    public MailHandler getMailHandler() {
        return mailHandler;
    }

    public static class MailHandler {
        /**
         * Stores a valid address, toasts an invalid non-empty one, ignores an empty one, and
         * finishes the activity when finish is true.
         */
        public void submit(boolean finish, String email, Activity activity) {
            if (BrowserChecker.isValidEmail(email)) {
                AppLockManager.getInstance(activity).setEmail(email);
            } else if (!TextUtils.isEmpty(email)) {
                Toast.makeText(activity, R.string.mail_invalid, Toast.LENGTH_SHORT).show();
            }
            if (finish) {
                activity.finish();
            }
        }
    }
}
