package com.ralnotor.privacysecurity.password;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the unlock PIN and the unlock pattern (the string LockPatternView.patternToString gives)
 * in the "password" preferences, so they survive restarts.
 */
public class PasswordManager {
    private static final String PREFS = "password";
    private static final String KEY_PIN = "pin_pwd";
    private static final String KEY_PATTERN = "pattern_pwd";

    private static PasswordManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private PasswordManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PasswordManager getInstance(Context context) {
        // One per application (a new application, as in a fresh process, gets a fresh one).
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PasswordManager(context);
        }
        return instance;
    }

    public boolean isHavePinPwd() {
        return prefs.getString(KEY_PIN, null) != null;
    }

    public boolean bHavePatternPwd() {
        return prefs.getString(KEY_PATTERN, null) != null;
    }

    public boolean checkPinPwd(String pin) {
        String saved = prefs.getString(KEY_PIN, null);
        return saved != null && saved.equals(pin);
    }

    public boolean checkNinePwd(String pattern) {
        String saved = prefs.getString(KEY_PATTERN, null);
        return saved != null && saved.equals(pattern);
    }

    public void savePinPwd(String pin) {
        prefs.edit().putString(KEY_PIN, pin).commit();
    }

    public void savePatternPwd(String pattern) {
        prefs.edit().putString(KEY_PATTERN, pattern).commit();
    }
}
