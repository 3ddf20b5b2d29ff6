/*
 * Handles boot and timer broadcasts that drive pedometer syncing between a connected wearable and
 * the health app. Nothing runs unless the system setting "wmanager_connected" is exactly "1". On
 * boot completed it re-arms the sync alarm through PedometerUtil. Any other action counts as a
 * timer trigger: it starts the accessory agent service and then sends a start or sync intent
 * chosen by the wearable type code from GearTypeFinder.
 */
package com.samsung.accessory.goproviders.shealthproviders.alarmreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

public class PedometerSyncAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "SHealth_Provider - " + PedometerSyncAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        // The connection setting is checked before the intent, so a null intent is only logged
        // when the watch manager reports a connection.
        if (isWatchManagerConnected(aContext) == false) {
            return;
        }
        if (aIntent == null) {
            WLOG.e(TAG, "onReceive() : Intent is Null");
            return;
        }

        String sAction = aIntent.getAction();
        WLOG.d(TAG, "onReceive() : Action = " + sAction);

        // equalsIgnoreCase returns false for a null action, so a broadcast without an action falls
        // into the timer branch.
        if (Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(sAction)) {
            PedometerUtil.getInstance().resetAlarmOnSync(aContext);
        } else {
            WLOG.d(TAG, "[WEARABLE_FLOW] onReceive() : [2] Sync trigger by Timer");
            // The agent service is started for every non-boot broadcast, before the type switch,
            // even when no device type matches.
            startSAPService();
            switch (GearTypeFinder.getInstance().getWearableType()) {
                case 1000:
                    WLOG.d(TAG, "onReceive() : Send Gear1 Request");
                    // Releases after API 23 get the namespaced action string; older ones get the
                    // legacy one.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC");
                    } else {
                        IntentDataConnection.sendDataToSHealth("android.intent.action.PEDOMETER_SETTING_SYNC");
                    }
                    break;
                case 1001:
                case 1004:
                    WLOG.d(TAG, "onReceive(): Send Gear2 Request");
                    IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
                    break;
                case 1002:
                    WLOG.d(TAG, "onReceive(): Send GearS Request");
                    // Type 1002 always sends the fixed protocol version 3.01 instead of looking it
                    // up.
                    IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S",
                            3.01);
                    break;
                case 1003:
                    WLOG.d(TAG, "onReceive(): Send GearS2 Request");

                    double dGearS2ProtocolVersion = FunctionUtil.getProtocolVersion(1003);
                    // When getProtocolVersion returns 0, no intent is sent, although the service
                    // was already started above.
                    if (dGearS2ProtocolVersion != 0) {
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S2",
                                dGearS2ProtocolVersion, 10032);
                    }
                    break;
                case 1005:
                    WLOG.d(TAG, "onReceive() : Send Gear Fit2 Request");
                    double dGearFit2ProtocolVersion = FunctionUtil.getProtocolVersion(1005);

                    if (dGearFit2ProtocolVersion != 0) {
                        IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear Fit2",
                                dGearFit2ProtocolVersion, 10035);
                    }
                    break;
                default:
                    WLOG.e(TAG, "onReceive() : No matched device");
                    break;
            }

        }
    }

    private void startSAPService() {
        // An explicit intent for HealthSAgent restricted to this app's own package, handed to the
        // agent manager along with the current time.
        Intent aServiceIntent = new Intent(ShealthProvidersApplication.getAppContext(), HealthSAgent.class);
        aServiceIntent.setPackage(ShealthProvidersApplication.getAppContext().getPackageName());
        HealthSAgentManager.getInstance().startSAPServiceV2(System.currentTimeMillis(), aServiceIntent);
    }

    private boolean isWatchManagerConnected(Context aContext) {
        String ws = Settings.System.getString(aContext.getContentResolver(),
                "wmanager_connected");
        boolean isWSConnected = false;
        // Only the exact string "1" counts as connected; an absent setting (null) or any other
        // value returns false.
        if (ws != null && ws.equals("1")) {
            isWSConnected = true;
        }
        WLOG.d(TAG, "isWatchManagerConnected() : result = " + isWSConnected);
        return isWSConnected;
    }
}
