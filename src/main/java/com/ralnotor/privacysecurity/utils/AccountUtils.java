/*
 * Reports whether AccountManager lists any account on the device.
 */
package com.ralnotor.privacysecurity.utils;

import android.accounts.AccountManager;
import android.content.Context;

public class AccountUtils {
    /** Whether the device holds any account. */
    public static boolean hasAccount(Context context) {
        try {
            return AccountManager.get(context).getAccounts().length > 0;
        } catch (SecurityException e) {
            return false;
        }
    }
}
