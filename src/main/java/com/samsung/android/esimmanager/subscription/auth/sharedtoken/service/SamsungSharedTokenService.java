package com.samsung.android.esimmanager.subscription.auth.sharedtoken.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * Entitlement token that the phone's IMS service already holds. The IMS service broadcasts
 * ACTION_SHARED_TOKEN with the token (or "InProgress" / "NotSupported") in EXTRA_TOKEN; only a
 * sender that holds READ_PRIVILEGED_PHONE_STATE (a privileged telephony app such as the IMS
 * service, not an ordinary installed app) reaches the receiver. Each broadcast is event 2 of the
 * auth handler, which reads getToken again. Without such a broadcast
 * the token is "NotSupported", and EAP-AKA runs instead.
 */
public class SamsungSharedTokenService implements SharedTokenService {
    public static final String ACTION_SHARED_TOKEN = "com.samsung.android.ims.entitlement.SHARED_TOKEN";
    public static final String EXTRA_TOKEN = "token";

    private final Context mContext;
    private final Handler mAuthHandler;
    private String mToken = "NotSupported";
    private boolean mRegistered = false;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String token = intent.getStringExtra(EXTRA_TOKEN);
            if (token != null) {
                mToken = token;
                mAuthHandler.sendEmptyMessage(2);
            }
        }
    };

    public SamsungSharedTokenService(Context context, Handler handler) {
        mContext = context;
        mAuthHandler = handler;
    }

    @Override
    public void registerSharedTokenReceiver() {
        if (!mRegistered) {
            mContext.registerReceiver(mReceiver, new IntentFilter(ACTION_SHARED_TOKEN),
                    "android.permission.READ_PRIVILEGED_PHONE_STATE", null);
            mRegistered = true;
        }
    }

    @Override
    public void unregisterSharedTokenReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    @Override
    public String getToken() {
        return mToken;
    }
}
