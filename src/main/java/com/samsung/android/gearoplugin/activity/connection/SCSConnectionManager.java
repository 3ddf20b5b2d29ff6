package com.samsung.android.gearoplugin.activity.connection;

import android.content.Context;

import com.samsung.android.gearoplugin.util.Log;

/**
 * The host manager's Samsung account session for remote connection (SCS). When the saved token
 * proves invalid, refreshHostManagerToken drops it from the host manager's "scs_pref_HM"
 * preferences, so that the next token request fetches a new one.
 */
public class SCSConnectionManager {
    private static final String TAG = SCSConnectionManager.class.getSimpleName();
    private static final String PREF_HM = "scs_pref_HM";

    private final Context mContext;

    public SCSConnectionManager(Context context) {
        mContext = context;
    }

    public void refreshHostManagerToken() {
        Log.i(TAG, "refreshHostManagerToken: saved token dropped");
        mContext.getSharedPreferences(PREF_HM, Context.MODE_PRIVATE).edit().remove("access_token").apply();
    }
}
