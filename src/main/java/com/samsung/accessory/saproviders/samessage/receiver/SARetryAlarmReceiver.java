/*
 * Receives the retry alarm broadcast and passes the intent to
 * SASapServiceManager.handleRetryAlarm. It does so through a Handler post, so the call runs on a
 * later pass of the receiving thread's looper rather than inside onReceive. Broadcasts with any
 * other action are ignored.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

public class SARetryAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/RetryAlarmReceiver";

    public static final String RETRY_ALGORITHM_ACTION =
    		"com.samsung.accessory.saprovider.samessageprovicer.RETRY_ALARM_ACTION";

	private Handler mRetryAlarmHandler;

	@Override
	public void onReceive(Context context, final Intent intent) {
	    Log.d(TAG, "onReceive action : " + intent.getAction());
	    String action = intent.getAction();
        if (RETRY_ALGORITHM_ACTION.equals(action)) {
            if (mRetryAlarmHandler == null) {
                mRetryAlarmHandler = new Handler();
            }
            // The intent is final so that the posted runnable can still read it after onReceive
            // has returned.
            mRetryAlarmHandler.post(new Runnable() {
                @Override
                public void run() {
                    SASapServiceManager.getInstance().handleRetryAlarm(intent);
                }
            });
        } 
    }

}
