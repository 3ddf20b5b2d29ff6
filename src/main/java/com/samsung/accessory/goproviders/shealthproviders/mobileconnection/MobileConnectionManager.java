/*
 * Picks how data headed for the health app is delivered, and sorts intent actions into three
 * direction groups. sendDataToShealth branches on the global useSocket flag. In socket mode, byte
 * arrays go to the shared SocketDataConnection after a two-way flag is set from the wearable type
 * and app version, and only four intent actions are forwarded. Otherwise every intent is
 * forwarded, falling back to a broadcast when the package lookup fails. The singleton shares its
 * context and socket connection across calls, and the nested handler turns sync-start codes into
 * start-service requests.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Routes data between the wearable side and S Health.
 */
public class MobileConnectionManager {
    private static final String TAG = "SHealth_Provider - MobileConnectionManager";
    /**
     * Created lazily by getInstance under the class lock and kept for the life of the process.
     */
    private static MobileConnectionManager mInstance = null;
    /**
     * Read once in the constructor and reused for package lookups and broadcast fallbacks.
     */
    Context mAppContext = null;
    /**
     * Shared socket connection that receives every byte-array payload in socket mode.
     */
    private SocketDataConnection mSocketDataConnection = SocketDataConnection.getInstance();

    /**
     * Group key to action list; the three lookup methods below fetch by these exact keys, so
     * renaming a key in the constructor breaks them.
     */
    private HashMap<String, List<String>> mIntentMapper = new HashMap<>();
    private List<String> mShealthBoundIntentList = Arrays.asList("com.samsung.android.shealth.GEAR_SERVICE_STATUS_INTERNAL",
            "com.samsung.android.shealth.SERVICE_STATUS_INTERNAL", "com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");

    /**
     * Membership is an exact string match, so short entries such as "REQUEST" or "ERROR" match
     * only that literal action.
     */
    private List<String> mGearBoundIntentList = Arrays.asList("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL",
            "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL", "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET",
            "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL", "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL", "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL",
            "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL", "com.sec.android.SHEALTH_REPLACED_INTERNAL",
            "com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL",
            "param_INTERNAL", "REQUEST", "RESPONSE",
            "com.samsung.android.shealth.REMOTE_REQUEST", "com.samsung.android.shealth.REMOTE_RESPONSE",
            "ERROR", "com.samsung.android.shealth.REMOTE_ERROR",
            "com.samsung.android.shealth.ERROR",
            "com.samsung.shealth.REQUEST_CAPABILITY", "com.samsung.shealth.RESPONSE_CAPABILITY",
            "com.samsung.android.app.shealth.REQUEST_CAPABILITY", "com.samsung.android.app.shealth.RESPONSE_CAPABILITY",
            "com.samsung.health.RES_ACTION_MESSAGE", "com.samsung.health.REQ_ACTION_MESSAGE"
    );

    private List<String> mSHealthProviderBoundIntentList = Arrays.asList(
            "com.samsung.android.shealth.REMOTE_RESP_NONCE"
    );

    /**
     * Message codes for SendSAPOnSyncWithDelay; each selects exactly one start request in its
     * handleMessage.
     */
    public static final int SAP_SYNC_START = 3001;
    public static final int SAP_SYNC_START_GEAR1 = 3002;
    public static final int SAP_SYNC_START_GEARS = 3003;
    public static final int SAP_SYNC_START_GEARS2 = 3004;
    public static final int SAP_SYNC_START_GEAR_FIT2 = 3005;

    /**
     *
     * use singleton
     */
    private MobileConnectionManager() {
        mAppContext = ShealthProvidersApplication.getAppContext();
        // Registers the lists under the keys the isXxxBoundAction methods look up; each list is
        // fixed-size because it comes from Arrays.asList.
        mIntentMapper.put("ShealthBound", mShealthBoundIntentList);
        mIntentMapper.put("GearBound", mGearBoundIntentList);
        mIntentMapper.put("ShealthProviderBound", mSHealthProviderBoundIntentList);
    }

    /**
     * Synchronized so that concurrent first calls still construct a single instance.
     */
    public static synchronized MobileConnectionManager getInstance() {

        if (mInstance == null) {
            mInstance = new MobileConnectionManager();
        }

        return mInstance;
    }

    /**
     * Send data to destination from SHealthProvider
     */
    public void sendDataToShealth(Object obj) {
        WLOG.i(TAG, "sendDataToShealth()");
        // Fetched up front but only consulted on the byte-array branch.
        int wearableType = GearTypeFinder.getInstance().getWearableType();
        if (ShealthProvidersSettingVariables.useSocket) {
            WLOG.i(TAG, "sendDataToShealth() : Shealth support Socket.");
            if (obj instanceof byte[]) {
                byte[] message = (byte[]) obj;
                // Sets the shared two-way flag. For example, type 1003 with version code 3900000
                // gives true, the same type with 3899999 gives false, and 1001 or any unlisted
                // type gives false.
                switch (wearableType) {
                    case 1001:
                    case 1002:
                    case 1004:
                        ShealthProvidersSettingVariables.IsUse2waySocket = false;
                        break;
                    case 1003:
                    case 1005:
                    case 1006:
                        // two-way socket only with newer S Health versions
                        if (FunctionUtil.getSHealthVersionCode() > 3899999) {
                            ShealthProvidersSettingVariables.IsUse2waySocket = true;
                        } else {
                            ShealthProvidersSettingVariables.IsUse2waySocket = false;
                        }
                        break;
                    default:
                        ShealthProvidersSettingVariables.IsUse2waySocket = false;
                        break;
                }
                // In one-way mode the connection is marked disconnected before init, so init does
                // not carry over an earlier connected state.
                if (!ShealthProvidersSettingVariables.IsUse2waySocket) {
                    mSocketDataConnection.setConnected(false);
                }
                // Runs for every byte-array payload, whichever way the flag was set.
                mSocketDataConnection.wearableSocketInit(message);

            } else if (obj instanceof Intent) {
                Intent intent = (Intent) obj;
                if (intent == null) {
                    WLOG.e(TAG, "sendDataToShealth() : Intent is Null");
                    return;
                }
                String action = intent.getAction();

                if (TextUtils.isEmpty(action)) {
                    WLOG.e(TAG, "sendDataToShealth() : Action is Invalid");
                    return;
                }
                WLOG.i(TAG, "sendDataToShealth() : Action = " + action);

                // Remote request and response intents go out only when the package is installed;
                // otherwise they are dropped, with no broadcast fallback.
                if ("com.samsung.tizengear.shealth.REMOTE_REQUEST".equals(action)
                        || "com.samsung.tizengear.shealth.REMOTE_RESPONSE".equals(action)) {
                    WLOG.i(TAG, "sendDataToShealth() : Data will be broadcast for Wearable Message");
                    if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                        IntentDataConnection.sendDataToSHealth(intent);
                    }
                } else if ("com.sec.android.app.shealth.RSP_SYNC".equals(action)
                        || "com.sec.android.app.shealth.ACK_REPLACE_SYNCED_DATA".equals(action)) {
                    if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                        IntentDataConnection.sendDataToSHealth(intent);
                    } else {
                        BroadcastHelper.sendBroadcast(mAppContext, intent);
                    }
                }
            }

        } else {
            WLOG.i(TAG, "sendDataToShealth() : Shealth does not support Socket. Data will be broadcast");
            // Any intent is forwarded regardless of action; non-intent objects are ignored on this
            // path.
            if (obj instanceof Intent) {
                Intent intent = (Intent) obj;
                if (isSHealthPackageExist("com.sec.android.app.shealth")) {
                    WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToShealth() : [2/6] Send Sync Trigger.");
                    IntentDataConnection.sendDataToSHealth(intent);
                } else {
                    BroadcastHelper.sendBroadcast(mAppContext, intent);
                }
            }
        }
    }

    /**
     * A null or unlisted action gives false, since the lists hold no null entries.
     */
    public boolean isSheathBoundAction(String action) {
          return mIntentMapper.get("ShealthBound").contains(action);
    }

    public boolean isGearBoundAction(String action) {
        return mIntentMapper.get("GearBound").contains(action);
    }

    public boolean isShealthProviderBoundAction(String action) {
        return mIntentMapper.get("ShealthProviderBound").contains(action);
    }

    /**
     * Returns false only when getPackageInfo throws NameNotFoundException, meaning the named
     * package is not installed.
     */
    public boolean isSHealthPackageExist(String name) {
        PackageManager pm = mAppContext.getPackageManager();
        try {
            pm.getPackageInfo(name, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Uses the default Handler constructor, so messages are handled on the Looper of the thread
     * that created it; unknown message codes fall through the switch and do nothing.
     */
    public static class SendSAPOnSyncWithDelay extends Handler {
        @Override
        public void handleMessage(Message msg) {
            WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage()");
            WLOG.i(TAG, "[WEARABLE_FLOW] [2] MobileConnectionManager send Sync Trigger to SHealth.");
                switch (msg.what) {

                    case SAP_SYNC_START:
                        WLOG.i(TAG,
                                "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear 2 sync request");
                        IntentDataConnection
                                .sendDataToSHealth("com.samsung.android.shealth.GEAR2.START_SERVICE");
                        break;

                    case SAP_SYNC_START_GEAR1:
                        WLOG.i(TAG,
                                "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear 1 sync request");
                        // API levels above 23 get the namespaced action; older levels get the
                        // legacy action name.
                        if (android.os.Build.VERSION.SDK_INT > 23) {
                            IntentDataConnection
                                    .sendDataToSHealth("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC");
                        } else {
                            IntentDataConnection
                                    .sendDataToSHealth("android.intent.action.PEDOMETER_SETTING_SYNC");
                        }
                        break;

                    case SAP_SYNC_START_GEARS:
                        WLOG.i(TAG,
                                "SendSAPOnSyncWithDelay.handleMessage() : Send SAP GearS sync request");
                        IntentDataConnection
                                .sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S", 3.01);
                        break;

                    case SAP_SYNC_START_GEARS2:
                        WLOG.i(TAG,
                                "SendSAPOnSyncWithDelay.handleMessage() : Send SAP GearS2 sync request");
                        // A looked-up version of 0 means no request is sent.
                        double protocolVersion = FunctionUtil.getProtocolVersion(1003);
                        if (protocolVersion != 0)
                            IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear S2", protocolVersion, 10032);
                        break;

                    case SAP_SYNC_START_GEAR_FIT2:
                        WLOG.i(TAG, "SendSAPOnSyncWithDelay.handleMessage() : Send SAP Gear Fit2 Sync Request");
                        // Reuses the local declared in the previous case; switch cases share one
                        // scope, so it is assigned here before use.
                        protocolVersion = FunctionUtil.getProtocolVersion(1005);

                        if (protocolVersion != 0.0) {
                            IntentDataConnection.sendDataToSHealth("com.samsung.android.shealth.GEAR_START_SERVICE", "Gear Fit2", protocolVersion, 10035);
                        }
                        break;
                }
        }
    }
}
