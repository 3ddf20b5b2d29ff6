/*
 * Adds to the Gear S handling: the parent strategy's execute runs first, then this class fills the
 * inherited outgoing intents for three more actions. A service-status broadcast copies its device
 * type into both mProviderServiceIntent and mInternalBR. A sync request copies the device type and
 * three time values, strips timeslot extras and may reset the shared nonce counter. An internal
 * socket response sets the action and forwards the coaching payload with its compression flag.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageGearS2Action extends HealthServiceMessageGearSAction {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageGearS2Action.class.getSimpleName();

    @Override
    public void execute(Intent intent, Context context) {
        super.execute(intent, context);

        WLOG.i(TAG, "execute()");
        if (intent == null) {
            WLOG.e(TAG, "execute() : Intent is Null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            WLOG.e(TAG, "execute() : Action is Invalid");
            return;
        }

        if ("com.samsung.android.shealth.GEAR_SERVICE_STATUS".equals(action)) {
            WLOG.i(TAG, "execute() : [GEAR_SERVICE_STATUS]");

            // A status broadcast without any extras is dropped here, before either intent is
            // touched.
            if (intent.getExtras() == null) {
                WLOG.e(TAG, "execute() : [GEAR_SERVICE_STATUS] Extras is Null");
                return;
            }

            // A missing DEVICETYPE extra is forwarded as -1.
            int type = intent.getIntExtra("DEVICETYPE", -1);

            WLOG.i(TAG, "execute() : [GEAR_SERVICE_STATUS] Type = " + type);

            mProviderServiceIntent.putExtra("DEVICETYPE", type);
            mInternalBR.putExtra("DEVICETYPE", type);

        } else if ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC".equals(action)) {
            WLOG.i(TAG, "execute() : [ACTION_GEAR_REQUEST_SYNC]");

            int deviceType = intent.getIntExtra("DEVICETYPE", -1);
            // Missing time extras default to 0, and those zeros are forwarded unchanged.
            long lastReceiveTime = intent.getLongExtra("EXTRA_LASTRECEIVE_TIME", 0);
            int resetTime = intent.getIntExtra("EXTRA_RESET_TIME", 0);
            long startTime = intent.getLongExtra("EXTRA_START_TIME", 0);

            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : DeviceType = " + deviceType);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Last Receive Time = " + lastReceiveTime);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Reset Time = " + resetTime);
            WLOG.i(TAG, "[WEARABLE_FLOW] execute() : Start Time = " + startTime);

            // In performance-test mode the arrival time of the sync request is stored in the
            // shared previousTime field.
            if (ShealthProvidersSettingVariables.Performtest){
                ShealthProvidersSettingVariables.previousTime = System.currentTimeMillis();
            }
            mProviderServiceIntent.putExtra("DEVICETYPE", deviceType);
            mProviderServiceIntent.putExtra("EXTRA_LASTRECEIVE_TIME", lastReceiveTime);
            mProviderServiceIntent.putExtra("EXTRA_RESET_TIME", resetTime);
            mProviderServiceIntent.putExtra("EXTRA_START_TIME", startTime);

            // Any pedometer or sleep timeslot extras already on the inherited intent are removed,
            // so this request forwards none.
            mProviderServiceIntent.removeExtra("EXTRA_PEDO_TIMESLOT");
            mProviderServiceIntent.removeExtra("EXTRA_SLEEP_TIMESLOT");

            // The nonce counter is reset to 0 when isSocketConnection is false; if that check
            // throws, the catch resets it as well.
            try {
                if (!isSocketConnection) {
                	ShealthProvidersSettingVariables.setNonce_Num(0);
                }
            } catch (Exception e) {
            	ShealthProvidersSettingVariables.setNonce_Num(0);
            }

		} else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(action)) {
			boolean isCompressed = intent.getBooleanExtra("COMPRESSED", false);

			WLOG.i(TAG, "execute() : [ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET] isCompressed = " + isCompressed);

            // The action is set to the same value it arrived with, replacing any action already on
            // the outgoing intent.
            mProviderServiceIntent.setAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET");

            // A compressed response arrives as bytes, otherwise as a string
            if (isCompressed) {
                mProviderServiceIntent.putExtra("EXTRA_COACHING_RESPONSE",
						intent.getByteArrayExtra("EXTRA_COACHING_RESPONSE"));
                mProviderServiceIntent.putExtra("COMPRESSED", isCompressed);
            } else {
                mProviderServiceIntent.putExtra("EXTRA_COACHING_RESPONSE",
						intent.getStringExtra("EXTRA_COACHING_RESPONSE"));
                mProviderServiceIntent.putExtra("COMPRESSED", isCompressed);
            }
        }

    }
}
