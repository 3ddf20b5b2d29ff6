/*
 * Routes capability messages exchanged between the wearable, the wearable manager and the health
 * app. parseIncomingMessage is the entry point. Requests addressed to wearable_manager are
 * answered locally with a capability built by getWdWmCapability. Requests that the installed
 * health app is too old to handle are echoed back to the wearable as responses. Everything else
 * goes to sendDataToSHealth, either through the connectivity session for the single connected
 * device or as an intent. Replies to the wearable go through sendDataToWearable's message
 * strategy, and a main-thread Handler and the default SharedPreferences sit in static fields that
 * are created on first use and shared by all instances.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToShealthCapability;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SACapability;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.device.connection.ConnectionMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CapabilitySyncConnector {
    private static final String TAG = "SHealth_Provider - CapabilitySyncConnector";
    /**
     * Main-looper handler, created lazily in parseIncomingMessage and reused for every later post.
     */
    private static Handler mHandler;
    /**
     * Default preferences, fetched lazily by getWdWmCapability; the field is static so that static
     * method can use it without an instance.
     */
    private static SharedPreferences mSharedPreferences;

    /**
     * Dispatches one parsed capability message; receiveCapabilityInfo is the raw JSON it was
     * parsed from, and it is what gets forwarded when the message is passed on rather than
     * answered here.
     */
    public void parseIncomingMessage(SACapability saCapability, String receiveCapabilityInfo) {
        String capability_type = saCapability.getCapability_type();
        String receiver = saCapability.getReceiver();
        WLOG.i(TAG, "[CAPA_FLOW] parseIncomingMessage() : CapabilityType = " + capability_type);
        WLOG.i(TAG, "[CAPA_FLOW] parseIncomingMessage() : Receiver = " + receiver);
        // Only a non-null capability_type addressed to wearable_manager is handled locally; a null
        // capability_type falls through to the else branch even when the receiver is
        // wearable_manager.
        if (capability_type != null && "wearable_manager".equals(receiver)) {
            onWmCapabilityReceived(saCapability);
        } else {
            // Messages in the other format carry their type in message_type, so an empty or null
            // capability_type is replaced by it before the type checks below.
            if (TextUtils.isEmpty(capability_type)) {
                capability_type = saCapability.getMessage_type();
                WLOG.w(TAG, "[CAPA_FLOW] parseIncomingMessage() : Set MessageType = " + capability_type);
            }

            // This wearable type triggers an upgrade check on the main thread
            if (GearTypeFinder.getInstance().getWearableType() == 10032) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
                // Posted rather than run inline, so checkUpgrade runs later on the main thread and
                // the routing below goes on without waiting for it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WLOG.i(TAG, "[CAPA_FLOW] parseIncomingMessage() : Run on Capability flow");
                        IntentDataConnection.checkUpgrade();
                    }
                });
            }

            if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(capability_type) ||
                    "com.samsung.wearable.app.shealth.REQUEST_CAPABILITY".equals(capability_type)) {
                int shealthVersione = FunctionUtil.getSHealthVersionCode();
                // Version codes up to 3899999 are answered here instead of being forwarded: the
                // request is turned into a response in place and sent back. E.g. a
                // com.samsung.wearable.app.shealth.REQUEST_CAPABILITY message gets message_type
                // com.samsung.android.app.shealth.RESPONSE_CAPABILITY, and the same string becomes
                // the reply's intent action.
                if (shealthVersione <= 3899999) {
                    WLOG.w(TAG, "[CAPA_FLOW] parseIncomingMessage() : SHealth Version under is 4.0. Send data back to Wearable.");
                    String capabilityType = null;
                    // The two request forms keep their type in different fields, so the response
                    // type is written to capability_type for the first and to message_type for the
                    // second.
                    if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(capability_type)) {
                        capabilityType = "com.samsung.shealth.RESPONSE_CAPABILITY";
                        saCapability.setCapability_type("com.samsung.shealth.RESPONSE_CAPABILITY");
                    } else if ("com.samsung.wearable.app.shealth.REQUEST_CAPABILITY".equals(capability_type)) {
                        capabilityType = "com.samsung.android.app.shealth.RESPONSE_CAPABILITY";
                        saCapability.setMessage_type("com.samsung.android.app.shealth.RESPONSE_CAPABILITY");
                    }
                    // The installed version code is added to the echoed object, which Gson then
                    // serializes in full instead of reusing receiveCapabilityInfo.
                    saCapability.setShealth_version(shealthVersione);
                    sendDataToWearable(capabilityType, new Gson().toJson(saCapability));
                } else {
                    sendDataToSHealth(capability_type, receiveCapabilityInfo);
                }
            } else {
                // Any other type is forwarded with the raw JSON as received.
                sendDataToSHealth(capability_type, receiveCapabilityInfo);
            }
        }
    }

    /**
     * Builds the JSON capability this side reports to the wearable and, as a side effect, records
     * in the default preferences whether the health app is installed. The result carries sender
     * wearable_manager, receiver wearable, os android, the given type and a fixed message_feature
     * object of three true flags.
     */
    public static String getWdWmCapability(String capabilityType) {
        WLOG.i(TAG, "[CAPA_FLOW] getWdWmCapability() : CapabilityType = " + capabilityType);
        SACapability saCapability = new SACapability();
        saCapability.setCapability_type(capabilityType);
        saCapability.setSender("wearable_manager");
        saCapability.setReceiver("wearable");
        saCapability.setOs("android");

        String message_feature = null;
        {
            JSONObject capability = new JSONObject();
            try {
                capability.put("notification", true);
                capability.put("storeLink", true);
                capability.put("tileViewer", true);
            } catch (JSONException e) {
                WLOG.e(TAG, e.getMessage());
            }
            // If a put fails, the error is only logged and whatever keys were already added are
            // still serialized.
            message_feature = capability.toString();
        }

        saCapability.setMessage_feature(message_feature);

        // Fetched from the application context, so it works from this static method before any
        // instance exists.
        if(mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ShealthProvidersApplication.getAppContext());
        }

        int shealthVersion = FunctionUtil.getSHealthVersionCode();
        // Any positive version code counts as installed; zero or below counts as uninstalled, and
        // that same value is still reported as health_version. commit writes synchronously, so
        // health_status is persisted before the JSON is returned.
        if (shealthVersion > 0) {
            saCapability.setStatus("installed");
            mSharedPreferences.edit().putString("health_status", "installed").commit();
        } else {
            saCapability.setStatus("uninstalled");
            mSharedPreferences.edit().putString("health_status", "uninstalled").commit();
        }

        saCapability.setHealth_version(shealthVersion);

        // setVersion(1.2) makes Gson apply any @Since and @Until annotations on SACapability
        // against version 1.2, which can leave fields out; the plain Gson used in
        // parseIncomingMessage applies no such filter.
        return new GsonBuilder().setVersion(1.2).create().toJson(saCapability);
    }

    // private apis
    private void onWmCapabilityReceived(SACapability saCapability) {
        // Answers only a capability request addressed to wearable_manager, with a freshly built
        // response; any other capability type sent to wearable_manager is ignored.
        WLOG.i(TAG, "[CAPA_FLOW] onWmCapabilityReceived()");
        if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(saCapability.getCapability_type())) {
            String msgData = getWdWmCapability("com.samsung.shealth.RESPONSE_CAPABILITY");
            sendDataToWearable("com.samsung.shealth.RESPONSE_CAPABILITY", msgData);
        }
    }

    /**
     * When the connectivity library is supported, the JSON is rewritten to the common capability
     * type and a sender/receiver pair, then sent over the session to the single connected device.
     * Otherwise the unmodified JSON is sent as an intent whose action is the original type.
     */
    private void sendDataToSHealth(String capabilityType, String receivedCapabilityInfo) {
        WLOG.i(TAG, "[CAPA_FLOW] sendDataToSHealth() : CapabilityInfo = ");
        String fixedCapabilityInfo = receivedCapabilityInfo;
        if (FunctionUtil.isSupportHealthConnectivity()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(fixedCapabilityInfo);
                String sender = "";
                String receiver = "";
                int compareCapabilityType = -1;

                // Maps the four message_type forms to an index; any other type leaves it at -1, so
                // the second switch changes nothing and the JSON is sent as parsed.
                switch (capabilityType) {
                    case "com.samsung.android.app.shealth.REQUEST_CAPABILITY":
                        compareCapabilityType = 0;
                        break;
                    case "com.samsung.android.app.shealth.RESPONSE_CAPABILITY":
                        compareCapabilityType = 1;
                        break;
                    case "com.samsung.wearable.app.shealth.REQUEST_CAPABILITY":
                        compareCapabilityType = 2;
                        break;
                    case "com.samsung.wearable.app.shealth.RESPONSE_CAPABILITY":
                        compareCapabilityType = 3;
                        break;
                }

                // Request and response forms collapse to the two com.samsung.shealth capability
                // types, with direction kept in sender and receiver. E.g.
                // com.samsung.wearable.app.shealth.RESPONSE_CAPABILITY becomes capability_type
                // com.samsung.shealth.RESPONSE_CAPABILITY, sender wearable, receiver shealth.
                switch (compareCapabilityType) {
                    case 0:
                        capabilityType = "com.samsung.shealth.REQUEST_CAPABILITY";
                        sender = "shealth";
                        receiver = "wearable";
                        jsonObject.put("capability_type", capabilityType);
                        jsonObject.put("sender", sender);
                        jsonObject.put("receiver", receiver);
                        break;
                    case 1:
                        capabilityType = "com.samsung.shealth.RESPONSE_CAPABILITY";
                        sender = "shealth";
                        receiver = "wearable";
                        jsonObject.put("capability_type", capabilityType);
                        jsonObject.put("sender", sender);
                        jsonObject.put("receiver", receiver);
                        break;
                    case 2:
                        capabilityType = "com.samsung.shealth.REQUEST_CAPABILITY";
                        sender = "wearable";
                        receiver = "shealth";
                        jsonObject.put("capability_type", capabilityType);
                        jsonObject.put("sender", sender);
                        jsonObject.put("receiver", receiver);
                        break;
                    case 3:
                        capabilityType = "com.samsung.shealth.RESPONSE_CAPABILITY";
                        sender = "wearable";
                        receiver = "shealth";
                        jsonObject.put("capability_type", capabilityType);
                        jsonObject.put("sender", sender);
                        jsonObject.put("receiver", receiver);
                        break;
                }
                fixedCapabilityInfo = jsonObject.toString();
                WLOG.i(TAG, "[CAPA_FLOW] sendDataToSHealth() : Fixed capabilityInfo = ");
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            List<DeviceInfo> deviceList = ConnectionMonitorInternal.getInstance().getConnectedDeviceList();
            // Sending needs exactly one connected device; with none, several or a null list, the
            // message is dropped after logging.
            if (deviceList == null || deviceList.size() != 1) {
                WLOG.e(TAG, "Invalid device size. This manager support only 1 device");
                return;
            }

            // Runs before the session send, so its check-and-send happens on every capability
            // message forwarded this way.
            ManagerToShealthCapability.checkAndSendCapability();
            boolean result = SessionManager.getInstance().sendCapability(SessionManager.CapabilityPassType.DEVICE_HEALTH,
                    deviceList.get(0).getId(),
                    fixedCapabilityInfo);
            WLOG.i(TAG, "[CAPA_FLOW] This device support Connectivity lib. getId() : " + FunctionUtil.getUnidentifiableString(deviceList.get(0).getId()) + ", result : " + result);
        } else {
            WLOG.i(TAG, "[CAPA_FLOW] Not support health connectivity");
            // The action is the original, unmapped type and the extra holds the raw JSON, because
            // the rewrite above only runs in the connectivity branch.
            Intent capaIntent = new Intent(capabilityType);
            capaIntent.putExtra("CAPABILITY_INFO", fixedCapabilityInfo);
            IntentDataConnection.sendDataToSHealth(capaIntent);
        }
    }

    /**
     * Wraps a reply in an intent (action is the type, CAPABILITY_INFO extra is the JSON) and hands
     * it to the strategy chosen by HealthServiceMessageActionContext.
     */
    private void sendDataToWearable(String capabilityType, String capabilityInfo) {
        WLOG.i(TAG, "[CAPA_FLOW] sendDataToWearable() : CapabilityInfo = " + capabilityInfo);
        Intent intent = new Intent(capabilityType);
        intent.putExtra("CAPABILITY_INFO", capabilityInfo);

        HealthServiceMessageActionContext desermessageAction = new HealthServiceMessageActionContext();
        desermessageAction.createStrategy();
        // If createStrategy yields no strategy, the reply is dropped without a log; otherwise
        // execute must receive the intent before sendMessageToProvider is called.
        if (desermessageAction.actionStrategy != null) {
            desermessageAction.actionStrategy.execute(intent, ShealthProvidersApplication.getAppContext());
            desermessageAction.actionStrategy.sendMessageToProvider();
        }
    }
}
