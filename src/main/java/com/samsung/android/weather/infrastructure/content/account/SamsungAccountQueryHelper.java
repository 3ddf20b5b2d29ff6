package com.samsung.android.weather.infrastructure.content.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The Samsung account signed in on the device.
 */
public class SamsungAccountQueryHelper {
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";

    private SamsungAccountQueryHelper() {
    }

    /** The account's name, or "" when none is signed in. */
    public static String getAccountName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length == 0 ? "" : accounts[0].name;
    }
}
