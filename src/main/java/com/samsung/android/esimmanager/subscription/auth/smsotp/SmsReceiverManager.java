/*
 * Owns one SmsReceiver bound to the auth handler and registers or unregisters it on the stored
 * Context, using the receiver's own filter.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp;

import android.content.Context;
import android.os.Handler;

public class SmsReceiverManager {
    private SmsReceiver mSmsReceiver;
    private Context mContext;

    public SmsReceiverManager(Context context, Handler authHandler) {
        mContext = context;
        mSmsReceiver = new SmsReceiver(authHandler);
    }

    public void registerSmsReceiver() {
        mContext.registerReceiver(mSmsReceiver, mSmsReceiver.getIntentFilter());
    }

    public void unregisterSmsReceiver() {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so pair this with an earlier registerSmsReceiver.
        mContext.unregisterReceiver(mSmsReceiver);
    }


}
