package com.ralnotor.privacysecurity.account;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

/** The device's data put into a password retrieval mail. */
public class AccountInfo {
    public String email;
    public String country;

    /** Whether this app may read the device's accounts. */
    public static boolean isAvailable(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The first Google account's address ("" when none) and the country, or null when unreadable. */
    public static AccountInfo read(Context context) {
        Account[] accounts;
        try {
            accounts = AccountManager.get(context).getAccountsByType("com.google");
        } catch (SecurityException e) {
            return null;
        }
        AccountInfo info = new AccountInfo();
        info.email = accounts.length > 0 ? accounts[0].name : "";
        info.country = Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
        return info;
    }
}
