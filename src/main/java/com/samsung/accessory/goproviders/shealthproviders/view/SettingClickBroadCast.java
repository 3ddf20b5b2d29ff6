package com.samsung.accessory.goproviders.shealthproviders.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

/**
 * The clock settings screen's receiver for "sec.intent.action.RECEIVER_ACTION_CLICK_DATA", which the
 * screen sends through LocalBroadcastManager when the user leaves it; it logs the click.
 */
public class SettingClickBroadCast extends BroadcastReceiver {
    private static final String TAG = "SHealth_Provider - " + SettingClickBroadCast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        WLOG.i(TAG, "onReceive : " + intent.getAction());
    }
}
