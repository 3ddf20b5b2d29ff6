/*
 * Singleton that moves wearable messages between the wearable side and the health service in both
 * directions. registerListener subscribes one static library listener, whose callbacks reach the
 * private onReceiveWearableMessage overload; that overload turns each header into an Intent and
 * runs it through a HealthServiceMessageActionContext strategy. The public
 * onReceiveWearableMessage(WearableMessage) either answers messages addressed to this plugin's own
 * node or converts them to a library header and feeds the same path. sendMessageToSHealth goes the
 * other way, through SessionManager when health connectivity is supported and otherwise through
 * the library's request or response calls. serializeRequestWearableMessage flattens an Intent
 * bundle into a WearableMessageHeader and returns it as Gson JSON.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearablemessage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.device.connection.ConnectionMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.object.WearableMessage;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage.IResultLibListener;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage.WearableMessageLibHeader;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage.WearableMessageLibManager;

public class WearableMessageManager {
    private final static String TAG = "SHealth_Provider - WearableMessageManager";

    public static final double MESSAGE_VERSION_4_01 = 4.01d;
    public static final double MESSAGE_VERSION_5_02 = 5.02d;
    public static final double MESSAGE_VERSION_5_03 = 5.03d;
    /**
     * Messages at or above this version (5.03) are checked for a destination node equal to the
     * current plugin package name and, on a match, handled locally.
     */
    public static final double LSAT_SUPPORT_VERSION = MESSAGE_VERSION_5_03;

    private static WearableMessageManager sInstance = null;
    /**
     * One listener object is shared by every registration; it holds no state and only forwards to
     * sInstance.
     */
    private static WearableMessageListener mWearableMessageListener = new WearableMessageListener();

    private static class WearableMessageListener implements IResultLibListener {
        @Override
        public void onResult(WearableMessageLibHeader messageHeader) {
            WLOG.i(TAG, "WearableMessageListener.onResult()");

            // sInstance is non-null here once a listener has been registered, because
            // registerListener is an instance method and the private constructor means any
            // instance came from getInstance.
            sInstance.onReceiveWearableMessage(messageHeader);

        }
    }

    private WearableMessageManager() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two managers and leave one of them
     * unreferenced by sInstance.
     */
    public static synchronized WearableMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableMessageManager();
        }
        return sInstance;
    }

    public void registerListener() {

        WLOG.i(TAG, "[WEARABLEMSG_FLOW] registerListener()");

        // The wearable type chooses the device-type string passed to the library; the nonce and
        // listener are the same for every branch below.
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        for (Constants.DeviceInformation deviceInformation : Constants.DeviceInformation.values()) {

            // The first enum entry whose manager device type equals the wearable type wins, and
            // its health device type is used, so the switch fallback below is skipped.
            if(wearableType == deviceInformation.getManagerDeviceType()) {
                WLOG.i(TAG, "registerListener() deviceInformation : " + deviceInformation.getModelName());

                WearableMessageLibManager.getInstance().registerListener(
                        ShealthProvidersApplication.getAppContext(),
                        ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                        String.valueOf(deviceInformation.getHealthDeviceType()),
                        mWearableMessageListener);

                return;
            }
        }

        // Reached only when no DeviceInformation entry matched; for example, type 1005 registers
        // with "10035", and any unlisted type falls to default and uses "10032", the same string
        // as case 1003.
        switch (wearableType) {

        case 1003: {
            WearableMessageLibManager.getInstance().registerListener(
                    ShealthProvidersApplication.getAppContext(),
                    ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                    String.valueOf(10032),
                    mWearableMessageListener);
            break;
        }

        case 1005: {
            WearableMessageLibManager.getInstance().registerListener(
                    ShealthProvidersApplication.getAppContext(),
                    ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                    String.valueOf(10035),
                    mWearableMessageListener);
            break;
        }

        case 1006: {
            WearableMessageLibManager.getInstance().registerListener(
                    ShealthProvidersApplication.getAppContext(),
                    ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                    String.valueOf(10038),
                    mWearableMessageListener);
            break;
        }

        default:{
            WearableMessageLibManager.getInstance().registerListener(
                    ShealthProvidersApplication.getAppContext(),
                    ShealthProvidersSettingVariables.getNonceNumWearableMessage(),
                    String.valueOf(10032),
                    mWearableMessageListener);
            break;
        }
        }

    }

    public void sendMessageToSHealth(WearableMessageHeader messageHeader) {

        WLOG.i(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() "
                                + "[W2M] WearableMessageHeader = "
                                + messageHeader.toString());

        // With health connectivity the message goes through SessionManager and the legacy library
        // calls below are skipped.
        if(FunctionUtil.isSupportHealthConnectivity()) {

            // The header's device field must hold a decimal integer; it is parsed as the id of a
            // connected device.
            int id = Integer.parseInt( messageHeader.getDevice());
            DeviceInfo deviceInfo = ConnectionMonitorInternal.getInstance().getConnectedDevice(id);
            // A device that is not currently connected stops the send here, so the message is
            // dropped with only an error log.
            if(deviceInfo == null){
                WLOG.e(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() [W2M] deviceInfo is null");
                return;
            }
            WLOG.i(TAG,"[WEARABLEMSG_FLOW]This S health is support HealthConnectivity. deviceInfo : " + deviceInfo);
            SessionManager.getInstance().sendWearableMessage(deviceInfo.getId(), messageHeader);
            return;
        }

        String message = messageHeader.getMessage();

        // Both the long action name and the bare "REQUEST" are accepted, so old and new senders
        // reach the same library call.
        if ("com.samsung.tizengear.shealth.REMOTE_REQUEST".equals(message)
                || "REQUEST".equals(message)) {

            WLOG.i(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : "
                                    + "[W2M] Request");

            WearableMessageLibManager.getInstance().requestMessage(
                    ShealthProvidersApplication.getAppContext(),
                    messageHeader.getSequence_num(),
                    messageHeader.getSender(),
                    messageHeader.getReceiver(),
                    messageHeader.getDevice(),
                    messageHeader.getVersion(),
                    messageHeader.getType(),
                    messageHeader.getBody());

        } else if ("com.samsung.tizengear.shealth.REMOTE_RESPONSE".equals(message)
                || "RESPONSE".equals(message)) {

            WLOG.i(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : "
                                    + "[W2M] Response");

            WearableMessageLibManager.getInstance().responseMessage(
                    ShealthProvidersApplication.getAppContext(),
                    messageHeader.getSequence_num(),
                    messageHeader.getSender(),
                    messageHeader.getReceiver(),
                    messageHeader.getDevice(),
                    messageHeader.getVersion(),
                    messageHeader.getType(),
                    messageHeader.getBody());

        } else {
            // Any other message value, including null, is only logged as a warning and nothing is
            // sent.
            WLOG.w(TAG, "[WEARABLEMSG_FLOW] sendMessageToSHealth() : "
                                    + "[W2M] Message = " + message);
        }
    }

    public void onReceiveWearableMessage(WearableMessage wearableMessageData) {
        WLOG.i(TAG, "onReceiveWearableMessage()");

        // A null version skips this local-node check; the message then reaches the null check
        // below and is discarded.
        if(wearableMessageData.getVersion() != null && wearableMessageData.getVersion() >= LSAT_SUPPORT_VERSION) {
            String nodeId = wearableMessageData.getDestinationNode();
            // Only messages addressed to this plugin's own package node are answered directly; the
            // rest are converted and handed to the health service path.
            if(FunctionUtil.getCurrentPluginPackageName().equals(nodeId)) {
                onReceiveCurrentNodeData(wearableMessageData);
                return;
            }
        }

        WearableMessageLibHeader wearableMessageLibHeader = new WearableMessageLibHeader();

        Double version = wearableMessageData.getVersion();

        if(version == null) {
            WLOG.i(TAG, "onReceiveWearableMessage() version is null");
            return;
        }

        // The version is a Double, so equality is tested with a 0.0001 tolerance: 4.01 parsed as
        // 4.0100000001 still matches, while 4.02 differs by 0.01 and keeps its original message.
        if (Math.abs(version - MESSAGE_VERSION_4_01) < 0.0001 ) {
            WLOG.i(TAG, "onReceiveWearableMessage() wearableMessageData.getVersion() is 4.01. Change message field");
            // Version 4.01 messages carry bare "REQUEST" or other words, which are rewritten to
            // the long REMOTE_REQUEST or REMOTE_RESPONSE action names; any value other than
            // "REQUEST" becomes a response.
            if (wearableMessageData.getMessage().equals("REQUEST")) {
                wearableMessageLibHeader.setMessage("com.samsung.android.shealth.REMOTE_REQUEST");
            } else {
                wearableMessageLibHeader.setMessage("com.samsung.android.shealth.REMOTE_RESPONSE");
            }
        } else {
            wearableMessageLibHeader.setMessage(wearableMessageData.getMessage());
        }

        wearableMessageLibHeader.setSender(wearableMessageData.getSender());
        wearableMessageLibHeader.setReceiver(wearableMessageData.getReceiver());
        wearableMessageLibHeader.setVersion(version);
        wearableMessageLibHeader.setDevice(wearableMessageData.getDevice());
        wearableMessageLibHeader.setSequence_num(wearableMessageData.getSequence_num());
        wearableMessageLibHeader.setType(wearableMessageData.getType());
        wearableMessageLibHeader.setBody(wearableMessageData.getBody());

        // Overload resolution picks the private WearableMessageLibHeader version, so converted
        // messages share the path used by library callbacks.
        onReceiveWearableMessage(wearableMessageLibHeader);
    }

    /**
     * Answers a message aimed at this plugin's node by showing a short toast and replying at once,
     * without passing it to the health service.
     */
    private void onReceiveCurrentNodeData(WearableMessage wearableMessageData) {
        WLOG.i(TAG, "onReceiveCurrentNodeData()");

        String messageInfo = "Wearable message received. "
                + "Source node : " + wearableMessageData.getSourceNode()
                + ", Sender : " + wearableMessageData.getSender()
                + ", SequenceNum : " + wearableMessageData.getSequence_num();
        Toast.makeText(ShealthProvidersApplication.getAppContext(), messageInfo, Toast.LENGTH_SHORT).show();

        /*Send Response message*/
        SessionManager.getInstance().sendDeviceWearableMessageV5_03(
                FunctionUtil.getCurrentPluginPackageName(),
                "RESPONSE",
                wearableMessageData.getSequence_num(),
                wearableMessageData.getReceiver(),
                wearableMessageData.getSender(),
                FunctionUtil.getCurrentPluginPackageName(),
                wearableMessageData.getSourceNode(),
                wearableMessageData.getVersion(),
                wearableMessageData.getType(),
                wearableMessageData.getBody());
    }

    /**
     * All exceptions from building the Intent or running the strategy are caught and logged, so a
     * bad message cannot propagate into the library's callback thread.
     */
    private void onReceiveWearableMessage(WearableMessageLibHeader messageHeader) {
        try {

            if (messageHeader == null) {
                WLOG.e(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : WearableMessageLibHeader is Null");
                return;
            }

            String message = messageHeader.getMessage();
            WLOG.i(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : "
                                    + "[M2W] Message = " + message
                                    + ", result : " + messageHeader.getResult());

            if (message == null) {
                WLOG.i(TAG, "[WEARABLEMSG_FLOW] WearableMessageListener.onResult() : "
                                        + "Message is Null");
                return;
            }

            // Only these five message values are forwarded; any other non-null message leaves the
            // method without a log entry.
            if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(message)
                    || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(message)
                    || "REQUEST".equals(message)
                    || "RESPONSE".equals(message)
                    || "ERROR".equals(message)) {

                Bundle bundle = new Bundle();

                bundle.putString("sender", messageHeader.getSender());
                bundle.putString("receiver", messageHeader.getReceiver());
                // The version is unboxed for putDouble, so a header with a null version throws
                // here and is caught by the handler below.
                bundle.putDouble("version", messageHeader.getVersion());
                bundle.putString("device", messageHeader.getDevice());
                bundle.putInt("sequence_num", messageHeader.getSequence_num());
                bundle.putString("type", messageHeader.getType());
                bundle.putString("body", messageHeader.getBody());

                Intent intent = new Intent();
                // The message value becomes the Intent action so the strategy can tell requests,
                // responses and errors apart.
                intent.setAction(message);
                intent.putExtra("message", bundle);

                HealthServiceMessageActionContext healthServiceActionContext = new HealthServiceMessageActionContext();
                // createStrategy must run before actionStrategy is read; a null strategy aborts
                // the message with an error log.
                healthServiceActionContext.createStrategy();

                if (healthServiceActionContext.actionStrategy == null) {
                    WLOG.e(TAG,
                        "WearableMessageListener.onResult() : HealthServiceMessageStrategy is Null");
                    return;
                }

                healthServiceActionContext.actionStrategy.execute(intent,
                                ShealthProvidersApplication.getAppContext());
                // execute parses the Intent first and sendMessageToProvider then acts on it, so
                // the two calls must stay in this order.
                healthServiceActionContext.actionStrategy.sendMessageToProvider();
            }
        } catch (Exception e) {
            WLOG.e(TAG, "WearableMessageListener.onResult() : Parsing Error in socket class");
            e.printStackTrace();
        }
    }

    /**
     * Builds a multi-line log summary in which the body appears only as its length, with a null
     * body shown as 0.
     */
    private static String getMessageHeader(String message, String sender, String receiver, Double version, String device, int sequence_num, String type, String body) {
        return "message : " + message +
                "\nsender : " + sender +
                "\nreceive : " + receiver +
                "\nversion : " + version +
                "\ndevice : " + device +
                "\nsequence_num : " + sequence_num +
                "\ntype : " + type +
                "\nbody : " + ((body != null) ? body.length() : 0);
    }

    /**
     * Returns null for a null Intent, an action outside the accepted set, or a missing "message"
     * bundle; otherwise returns the JSON of a WearableMessageHeader.
     */
    public String serializeRequestWearableMessage(Intent appIntent) {

        WLOG.i(TAG, "serializeRequestWearableMessage()");
        String requestString = null;

        if (appIntent == null) {
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : Intent is Null");
            return null;
        }

        String action = appIntent.getAction();

        boolean isSupportAction = false;

        // This set is wider than the one accepted on the receive path: it also admits the
        // REMOTE_ERROR and long-form ERROR actions.
        if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action) ||
                "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action) ||
                "REQUEST".equals(action) ||
                "RESPONSE".equals(action) ||
                "ERROR".equals(action) ||
                "com.samsung.android.shealth.REMOTE_ERROR".equals(action) ||
                "com.samsung.android.shealth.ERROR".equals(action)) {

            isSupportAction = true;
        }

        if(!isSupportAction){
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : "
                    + "Action are not WearableMessage");

            return null;
        }

        WLOG.i(TAG, "serializeRequestWearableMessage() : "
                                + "Action = " + action);

        Bundle bundle = appIntent.getBundleExtra("message");

        if (bundle == null) {
            WLOG.e(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : "
                                    + "BundleExtra is Null");
            return null;
        }

        // Action is non-null at this point because it matched one of the literals above.
        String message = action.toString();

        String sender = bundle.getString("sender");
        String receiver = bundle.getString("receiver");
        // Bundle getters return 0.0 and 0 for absent numeric keys, so a missing version or
        // sequence number serializes as zero rather than failing.
        Double version = bundle.getDouble("version");
        String device = bundle.getString("device");
        int sequence_num = bundle.getInt("sequence_num");
        String type = bundle.getString("type");
        String body = bundle.getString("body");

        WLOG.i(TAG, "serializeRequestWearableMessage() : "
                                + "receivedRequestString = "
                                + getMessageHeader(message, sender, receiver,
                                        version, device, sequence_num,
                                        type, body));

        WearableMessageHeader dataHeader = new WearableMessageHeader();
        dataHeader.setMessage(message);
        dataHeader.setSender(sender);
        dataHeader.setReceiver(receiver);
        dataHeader.setVersion(version);
        dataHeader.setDevice(device);
        dataHeader.setSequence_num(sequence_num);
        dataHeader.setType(type);
        dataHeader.setBody(body);

        Gson gson = new Gson();
        // Gson writes the header's fields as JSON, which is the string the caller sends on.
        requestString = gson.toJson(dataHeader).toString();

        WLOG.i(TAG, "[WEARABLEMSG_FLOW] serializeRequestWearableMessage() : "
                                + "WearableMessageHeader = " + dataHeader.toString());
        return requestString;
    }
}
