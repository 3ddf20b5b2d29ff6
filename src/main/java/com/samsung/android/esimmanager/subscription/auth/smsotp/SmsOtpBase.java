package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;

/**
 * SMS OTP service base: listens for the data SMS that carries the code (port 37273) and hands it
 * to the auth handler as event 54.
 */
public abstract class SmsOtpBase extends AuthBase {
    protected final Context mContext;
    protected final SmsReceiverManager mSmsReceiverManager;

    protected SmsOtpBase(Context context, Handler authHandler, ITelephonyManagerWrapper manager) {
        super(authHandler, manager);
        mContext = context;
        mSmsReceiverManager = new SmsReceiverManager(context, authHandler);
        mSmsReceiverManager.registerSmsReceiver();
    }
}
