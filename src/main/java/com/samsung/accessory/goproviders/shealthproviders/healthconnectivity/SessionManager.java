/*
 * Keeps one process-wide link to the health connectivity service and routes capability, device
 * status and wearable message traffic through it. The sequence starts when
 * onReceiveRequestOpenSession posts a delayed handler message. That message leads to
 * shealthBinding, then connectService, then the service onConnected callback, then
 * requestAllSession, which opens one application session keyed by the current plugin package name
 * and one device session per connected device id. Each session's onConnected stores its session id
 * in mSessionIdMap and flushes the matching pending queue. Outgoing sends that find no session id,
 * or no binding, are stored as JSON in the application queue or a per-device queue, and a new
 * binding is requested. Inbound session data goes to WearableMessageManager, to
 * ManagerToShealthCapability, or out as capability broadcasts.
 */
package com.samsung.accessory.goproviders.shealthproviders.healthconnectivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.accessory.goproviders.shealthproviders.capability.ManagerToShealthCapability;
import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceInfo;
import com.samsung.accessory.goproviders.shealthproviders.device.DeviceStatusMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.device.connection.ConnectionMonitorInternal;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionReceiver;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageHeader;
import com.samsung.accessory.goproviders.shealthproviders.wearablemessage.WearableMessageManager;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityApplicationSession;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityCapability;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityConnection;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDevice;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityDeviceSession;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivityMessage;
import com.samsung.android.sdk.healthconnectivity.HealthConnectivitySession;
import com.samsung.android.sdk.healthconnectivity.object.WearableMessage;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager class that bind to health service and create session and register listeners
 */
public class SessionManager {

    private static final String TAG = "SHealth_Provider - SessionManager";


    private static final String SUB_TAG_WEARABLE_MESSAGE = "HealthProvider_WearableMessage ";
    private static final String SUB_TAG_CAPABILITY = "HealthProvider_Capability ";
    private static final String SUB_TAG_DEVICE_STATUS = "HealthProvider_DeviceStatus ";


    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance returning
     * this one object.
     */
    private static SessionManager mInstance = new SessionManager();

    /**
     * Set to true by the service onConnected callback and to false by onDisConnected. The status
     * sends check this flag rather than a session id, and shealthBinding uses it to choose between
     * opening sessions and connecting the service.
     */
    private static boolean mSamsungHealthBindingValid = false;

    private Queue<String> mSessionRequestIdQueue = new LinkedBlockingDeque<>();

    /**
     * Maps a seed to the session id the service returned for it. The seed is the plugin package
     * name for the application session or a device id for a device session. Every send looks up
     * its seed here, and a missing entry sends the data to a queue instead.
     */
    private Map<String, String> mSessionIdMap = new ConcurrentHashMap<>();

    /**
     * Pending items for the application session, in arrival order. Both flush methods lock on this
     * object. It is created as a LinkedBlockingDeque because checkApplicationDataQueue casts it to
     * push an item back at the head.
     */
    private final Queue<MessageData> mApplicationDataQueue = new LinkedBlockingDeque<>();

    /**
     * One pending queue per device id, created the first time data is queued for that device. A
     * drained queue stays in the map and is reused later.
     */
    private Map<String, Queue<MessageData>> mDeviceDataQueueMap = new ConcurrentHashMap<>();


    /**
     * Selects the queue: addDataInQueue writes to it and checkDataQueue flushes it.
     */
    private enum SessionType {
        APPLICATION,
        DEVICE,
    }

    /**
     * Decides the send path used when a queued item is flushed. MESSAGE is handled by both the
     * device queue flush and the application queue flush.
     */
    private enum DataType {
        CAPABILITY,
        /**
         * Status entries of this type are only queued on the application queue, by
         * sendRegisterStatus.
         */
        REGISTER,
        CONNECTION,
        MESSAGE,
    }

    /**
     * sendCapability has a case for DEVICE_HEALTH and APPLICATION_HEALTH only. APPLICATION_DEVICE
     * reaches the default branch and returns false without queuing anything.
     */
    public enum CapabilityPassType {
        DEVICE_HEALTH,
        APPLICATION_HEALTH,
        APPLICATION_DEVICE,
    }

    private SessionManager() {
        WLOG.i(TAG, "[START] SessionManager()");
    }

    public static SessionManager getInstance() {
        return mInstance;
    }

    /**
     * Reflects only the service binding; individual sessions may still be closed while this is
     * true.
     */
    public static boolean isSamsungHealthBindingValid() {
        return mSamsungHealthBindingValid;
    }


    // Session request
    public void onReceiveRequestOpenSession() {
        // Binding is not started inline; it is posted to the calling thread's looper by
        // sendHealthBindingMessage.
        sendHealthBindingMessage();
    }

    /**
     * Opens a session only for seeds that have no session id yet, so repeated calls do not reopen
     * live sessions. Session ids arrive later through the session listeners, not from the
     * openSession calls.
     */
    private void requestAllSession() {
        WLOG.i(TAG, "requestAllSession");

        // Application Session
        if (mSessionIdMap.get(FunctionUtil.getCurrentPluginPackageName()) == null) {
            openApplicationSession(FunctionUtil.getCurrentPluginPackageName());
        }

        // Device Session
        for (DeviceInfo connectedDeviceInfo : ConnectionMonitorInternal.getInstance().getConnectedDeviceList()) {
            // Only devices reported as connected get a session here. Data queued for another
            // device id waits until that device appears in this list during a later call.
            if (mSessionIdMap.get(connectedDeviceInfo.getId()) == null) {
                openDeviceSession(connectedDeviceInfo.getId());
            }
        }

    }

    /**
     * Passed to connectService in shealthBinding; its callbacks track the service binding as a
     * whole.
     */
    private HealthConnectivityConnection.ServiceConnectionListener mServiceConnectionStatusListener = new HealthConnectivityConnection.ServiceConnectionListener() {

        @Override
        public void onConnected() {

            WLOG.i(TAG, "mServiceConnectionStatusListener.onConnected() shealth wearable - service onConnected()");

            // Set before requestAllSession so that status sends made while sessions are opening go
            // straight to the service instead of being queued.
            mSamsungHealthBindingValid = true;

            // Failures while opening sessions are logged here so they do not leave the connection
            // callback.
            try {
                requestAllSession();
            } catch (Exception e) {
                WLOG.i(TAG, "exception : " + e.toString());
            }
        }

        @Override
        public void onDisConnected() {

            WLOG.i(TAG, "mServiceConnectionStatusListener.onDisConnected() shealth wearable - service onDisConnected()");

            // After the binding is lost, every session id is cleared. Later sends then find no id,
            // queue their data, and request a fresh binding.
            mSamsungHealthBindingValid = false;

            // The plugin package entry is removed first only to log it separately; the loop below
            // removes all remaining entries.
            String sessionId = mSessionIdMap.get(FunctionUtil.getCurrentPluginPackageName());
            if (sessionId == null) {
                WLOG.i(TAG, "mServiceConnectionStatusListener.onDisConnected() Already removed sessionIdSeed : " + FunctionUtil.getCurrentPluginPackageName());
            } else {
                mSessionIdMap.remove(FunctionUtil.getCurrentPluginPackageName());
                WLOG.i(TAG, "mServiceConnectionStatusListener.onDisConnected() Removed sessionIdSeed : " + FunctionUtil.getCurrentPluginPackageName() + ", sessionId : " + sessionId);
            }

            // Removing while iterating is allowed because the map is a ConcurrentHashMap, whose
            // iterators do not throw ConcurrentModificationException.
            for (Map.Entry<String, String> entry : mSessionIdMap.entrySet()) {
                WLOG.i(TAG, "mServiceConnectionStatusListener.onDisConnected() Removed sessionIdSeed  : " + entry.getKey() + ", sessionId : " + entry.getValue());
                mSessionIdMap.remove(entry.getKey());
            }
        }
    };


    /**
     *  Session
     */

    private HealthConnectivitySession.SessionListener mApplicationSessionListener = new HealthConnectivitySession.SessionListener() {

        @Override
        public void onConnected(String sessionId) {
            WLOG.i(TAG, "ApplicationSessionListener. session onConnected(), sessionId : " + sessionId);
            // The id is stored under the current plugin package name, which is the same seed
            // openApplicationSession was given. The application queue is then flushed, so anything
            // queued while the session was down is sent now.
            mSessionIdMap.put(FunctionUtil.getCurrentPluginPackageName(), sessionId);
            checkDataQueue(SessionType.APPLICATION, FunctionUtil.getCurrentPluginPackageName());
        }

        @Override
        public void onDisConnected(String clientId) {
            WLOG.i(TAG, "ApplicationSessionListener. session onDisConnected(), client ID : " + clientId);
            // The removal ignores clientId and always drops the plugin package entry.
            mSessionIdMap.remove(FunctionUtil.getCurrentPluginPackageName());
        }
    };


    /**
     * Registers the session, capability, device status and message listeners for the application
     * side. If a RemoteException occurs it is logged and no id is stored, so the next
     * requestAllSession tries again for this seed.
     */
    private void openApplicationSession(final String sessionIdSeed) {

        try {
            WLOG.i(TAG, "openApplicationSession id : " + sessionIdSeed);
            HealthConnectivityApplicationSession.openSession(sessionIdSeed, mApplicationSessionListener,
                    mApplicationCapabilityListener, mApplicationDeviceStatusListener,
                    mApplicationMessageListener);
        } catch (RemoteException ex) {
            WLOG.logThrowable(TAG, ex);
        }
    }


    private void openDeviceSession(final String id) {

        WLOG.i(TAG, "openDeviceSession id : " + FunctionUtil.getUnidentifiableString(id));

        // A new listener is built for each device so that the captured id keys both the stored
        // session id and the queue flushed for that device.
        HealthConnectivitySession.SessionListener deviceSessionListener = new HealthConnectivitySession.SessionListener() {

            @Override
            public void onConnected(String sessionId) {
                WLOG.i(TAG, "deviceSessionListener. session onConnected(), sessionId : " + sessionId);
                mSessionIdMap.put(id, sessionId);
                checkDataQueue(SessionType.DEVICE, id);
            }

            @Override
            public void onDisConnected(String clientId) {
                WLOG.i(TAG, "deviceSessionListener. session onDisConnected(), client ID : " + clientId);
                mSessionIdMap.remove(id);
            }
        };

        try {
            // All device sessions share one capability listener and one message listener; unlike
            // the application session, they get no device status listener.
            HealthConnectivityDeviceSession.openSession(id, deviceSessionListener, mDeviceCapabilityListener, mDeviceMessageListener);
        } catch (RemoteException ex) {
            WLOG.logThrowable(TAG, ex);
        }
    }


    /**
     * Capability
     */
    private HealthConnectivityCapability.CapabilityListener mApplicationCapabilityListener = new HealthConnectivityCapability.CapabilityListener() {

        @Override
        public void onReceived(byte[] data, int length) {
            // The payload is decoded but only a fixed log line is written; no further action is
            // taken.
            String receivedData = new String(data, Charset.forName("UTF-8"));
            WLOG.i(TAG, SUB_TAG_CAPABILITY + "ApplicationCapabilityListener.onReceived() : ");
            return;
        }

        @Override
        public void onResponsed(int i, byte[] data, int length) {

            // A null payload is logged and ignored, so nothing is parsed and no device status is
            // sent.
            if (data == null) {
                WLOG.e(TAG, SUB_TAG_CAPABILITY + "data is null");
                return;
            }

            String receivedData = new String(data, Charset.forName("UTF-8"));
            WLOG.i(TAG, SUB_TAG_CAPABILITY + "ApplicationCapabilityListener.onResponsed() data : ");
            try {
                // The capability JSON is handed on with false as its second argument. The current
                // device status is then pushed, so the health side receives status right after
                // capability. A JSONException skips both steps.
                JSONObject jsonObject = new JSONObject(receivedData);
                ManagerToShealthCapability.capabilityReceived(jsonObject, false);

                // send current device status
                ConnectionMonitorInternal.getInstance().sendCurrentDeviceStatus();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Device status
     */
    private HealthConnectivityDevice.DeviceListener mApplicationDeviceStatusListener = new HealthConnectivityDevice.DeviceListener() {

        @Override
        public void onRequested() {

            WLOG.i(TAG, SUB_TAG_CAPABILITY + "ApplicationDeviceStatusListener.onRequested()");

            // register and suspended
            if (FunctionUtil.isSupportRegisterAndSuspendedState()) {
                // Register and suspended state is sent only when FunctionUtil reports support for
                // it. Connecting and connected state below is always sent.
                DeviceStatusMonitorInternal.getInstance().sendCurrentRegisterStatus();
            }

            // connecting connected
            ConnectionMonitorInternal.getInstance().sendCurrentDeviceStatus();
        }
    };


    /**
     * Message
     */
    private HealthConnectivityMessage.MessageListener mApplicationMessageListener = new HealthConnectivityMessage.MessageListener() {

        @Override
        public void onReceived(byte[] data, int i) {
            try {
                // Decodes with the platform default charset, while the capability listeners decode
                // as UTF-8. A JSONException is printed and the message is dropped.
                JSONObject jsonObject = new JSONObject(new String(data));
                WLOG.i(TAG, "SHealth_Provider - " +
                        "SessionManagerMessageListener.onReceived jsonObject : ");
                final WearableMessage wearableMessage = new WearableMessage(jsonObject);
                WearableMessageManager.getInstance().onReceiveWearableMessage(wearableMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /*
     * This callback forwards the capability information to the connected wearable devices.
     */
    private HealthConnectivityCapability.CapabilityListener mDeviceCapabilityListener = new HealthConnectivityCapability.CapabilityListener() {

        @Override
        public void onReceived(byte[] data, int i) {
            String receivedData = new String(data, Charset.forName("UTF-8"));
            WLOG.i(TAG, SUB_TAG_CAPABILITY + "DeviceCapabilityListener.onRequest() : ");

            // The request is always broadcast once under the first action. It is broadcast once
            // more under the second action when at least one connected device is of the matched
            // type.
            sendCapabilityToWearableDevice("com.samsung.shealth.REQUEST_CAPABILITY", receivedData);

            // The loop stops at the first matching device, so several matching devices still add
            // only one extra broadcast.
            for (DeviceInfo deviceInfo : ConnectionMonitorInternal.getInstance().getConnectedDeviceList()) {
                if (deviceInfo.getDeviceType() == Constants.DeviceInformationBackward.GearS2.getHealthDeviceType()) {
                    sendCapabilityToWearableDevice("com.samsung.android.app.shealth.REQUEST_CAPABILITY", receivedData);
                    break;
                }
            }

        }

        @Override
        public void onResponsed(int i, byte[] data, int length) {

            // Same two-broadcast rule as onReceived. Exceptions thrown inside the try block are
            // logged, so the callback returns normally.
            String receivedData = new String(data, Charset.forName("UTF-8"));
            WLOG.i(TAG, SUB_TAG_CAPABILITY + "DeviceCapabilityListener.onResponse() : " + receivedData);
            try {
                sendCapabilityToWearableDevice("com.samsung.shealth.RESPONSE_CAPABILITY", receivedData);

                // Same rule as the request path: one extra broadcast when a matching device is
                // connected.
                for (DeviceInfo deviceInfo : ConnectionMonitorInternal.getInstance().getConnectedDeviceList()) {
                    if (deviceInfo.getDeviceType() == Constants.DeviceInformationBackward.GearS2.getHealthDeviceType()) {
                        sendCapabilityToWearableDevice("com.samsung.android.app.shealth.RESPONSE_CAPABILITY", receivedData);
                        break;
                    }
                }

            } catch (Exception e) {
                WLOG.logThrowable(TAG, e);
            }
        }
    };


    /*
     * This callback passes the received message to WearableMessageManager.
     */
    private HealthConnectivityMessage.MessageListener mDeviceMessageListener = new HealthConnectivityMessage.MessageListener() {

        @Override
        public void onReceived(byte[] data, int i) {
            try {
                // The message is parsed, logged to the health side, logged locally with its header
                // fields, and then passed to WearableMessageManager. A JSONException stops all of
                // these steps.
                JSONObject jsonObject = new JSONObject(new String(data));
                WearableMessage wearableMessage = new WearableMessage(jsonObject);

                // Log
                FunctionUtil.sendWearableMessageLogToSamsungHealth(jsonObject, false);

                WLOG.i(TAG, SUB_TAG_WEARABLE_MESSAGE + "DeviceMessageListener.onReceive() "
                        + " messageType : " + wearableMessage.getMessage()
                        + ", sequenceNumber : " + wearableMessage.getSequence_num()
                        + ", sender : " + wearableMessage.getSender()
                        + ", receiver : " + wearableMessage.getReceiver()
                        + ", deviceType : " + wearableMessage.getDevice()
                        + ", version : " + wearableMessage.getVersion());

                WearableMessageManager.getInstance().onReceiveWearableMessage(wearableMessage);

            } catch (JSONException e) {
                WLOG.logThrowable(TAG, e);
            }
        }
    };


    /**
     * Wraps the capability text in an intent with the given action under the CAPABILITY_INFO
     * extra, and passes it to MobileConnectionReceiver.sendMessage.
     */
    private void sendCapabilityToWearableDevice(String action, String data) {
        WLOG.i(TAG, "sendCapabilityToWearableDevice() action : " + action);

        Intent capabilityIntent = new Intent(action);
        capabilityIntent.putExtra("CAPABILITY_INFO", data);

        MobileConnectionReceiver.sendMessage(capabilityIntent);
    }

    /**
     * When already bound it only opens the missing sessions; otherwise it starts the service
     * connection, and sessions are opened from its onConnected callback. When health connectivity
     * is not supported, nothing is started and queued data stays where it is.
     */
    private void shealthBinding() {

        if (isSamsungHealthBindingValid()) {
            WLOG.i(TAG, "Already binded");
            requestAllSession();

        } else {
            Context context = ShealthProvidersApplication.getAppContext();
            WLOG.i(TAG, "shealthBinding()");
            if (FunctionUtil.isSupportHealthConnectivity()) {
                HealthConnectivityConnection.connectService(context, mServiceConnectionStatusListener);
            } else {
                WLOG.i(TAG, "shealthBinding() HCLib not support");
            }
        }
    }

    /**
     * Used when the device queue is flushed. It rebuilds the header from the stored JSON and
     * always uses the device-type send path. If parsing fails it returns false, and the entry,
     * already taken off the queue, is not requeued.
     */
    private boolean sendWearableMessage(String sessionIdSeed, String data) {

        WLOG.i(TAG, "sendWearableMessage() sessionIdSeed : " + FunctionUtil.getUnidentifiableString(sessionIdSeed));

        WearableMessage wearableMessage;
        try {
            wearableMessage = new WearableMessage(data);
        } catch (Exception e) {
            WLOG.logThrowable(TAG, e);
            return false;
        }

        return sendDeviceWearableMessage(sessionIdSeed,
                wearableMessage.getMessage(),
                wearableMessage.getSequence_num(),
                wearableMessage.getSender(),
                wearableMessage.getReceiver(),
                wearableMessage.getDevice(),
                wearableMessage.getVersion(),
                wearableMessage.getType(),
                wearableMessage.getBody());
    }

    /**
     * Selects the send path by protocol version. With a version of 5.03 or above the node fields
     * go out through sendDeviceWearableMessageV5_03. Below 5.03, for example 5.02 or 4.0, the
     * device-type path is used, because both remaining branches make the same call.
     */
    public boolean sendWearableMessage(String sessionIdSeed, WearableMessageHeader wearableMessage) {

        WLOG.i(TAG, "sendWearableMessage() wearableMessage.getVersion() : " + wearableMessage.getVersion());

        if (wearableMessage.getVersion() >= 5.03) {

            return sendDeviceWearableMessageV5_03(sessionIdSeed,
                    wearableMessage.getMessage(),
                    wearableMessage.getSequence_num(),
                    wearableMessage.getSender(),
                    wearableMessage.getReceiver(),
                    wearableMessage.getSource_node(),
                    wearableMessage.getDestination_node(),
                    wearableMessage.getVersion(),
                    wearableMessage.getType(),
                    wearableMessage.getBody());

        } if (wearableMessage.getVersion() >= 5.02) {

            return sendDeviceWearableMessage(sessionIdSeed,
                    wearableMessage.getMessage(),
                    wearableMessage.getSequence_num(),
                    wearableMessage.getSender(),
                    wearableMessage.getReceiver(),
                    wearableMessage.getDevice(),
                    wearableMessage.getVersion(),
                    wearableMessage.getType(),
                    wearableMessage.getBody());
        } else {

            return sendDeviceWearableMessage(sessionIdSeed,
                    wearableMessage.getMessage(),
                    wearableMessage.getSequence_num(),
                    wearableMessage.getSender(),
                    wearableMessage.getReceiver(),
                    wearableMessage.getDevice(),
                    wearableMessage.getVersion(),
                    wearableMessage.getType(),
                    wearableMessage.getBody());
        }
    }


    /**
     * With a session id, REQUEST and RESPONSE are passed to HealthConnectivityMessage and its
     * result is returned, while REQUEST_ONLY and ERROR are only logged and report true. Any other
     * type, or a missing id, reaches the queuing code below. That code chooses the application
     * queue when the seed equals the plugin package name and a device queue otherwise, stores the
     * node fields with no device field, and requests a binding.
     */
    public boolean sendDeviceWearableMessageV5_03(String sessionIdSeed, String messageType, int sequenceNumber, String sender, String receiver, String sourceNode, String destinationNode, double version, String type, String data) {

        // Session is valid
        if (mSessionIdMap.get(sessionIdSeed) != null){

            WLOG.i(TAG, SUB_TAG_WEARABLE_MESSAGE + "sendDeviceWearableMessage() "
                    + " messageType : " + messageType
                    + ", sequenceNumber : " + sequenceNumber
                    + ", sender : " + sender
                    + ", receiver : " + receiver
                    + ", destinationNode : " + FunctionUtil.getUnidentifiableString(destinationNode)
                    + ", version : " + version
            );

            if (messageType.equals("REQUEST")) {
                return HealthConnectivityMessage.requestMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber, sender, receiver, sourceNode, destinationNode, version, type, data);
            } else if (messageType.equals("RESPONSE")) {
                return HealthConnectivityMessage.responseMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber, sender, receiver, sourceNode, destinationNode, version, type, data);
            } else if (messageType.equals("REQUEST_ONLY")) {
                WLOG.i(TAG, "sendWearableMessage() REQUEST_ONLY");
                return true;
            } else if (messageType.equals("ERROR")) {
                WLOG.i(TAG, "sendWearableMessage() ERROR");
                return true;
            }
        }

        // Session is invalid
        WLOG.i(TAG, SUB_TAG_WEARABLE_MESSAGE + "Session is invalid");

        // set message data to queue
        if (FunctionUtil.getCurrentPluginPackageName().equals(sessionIdSeed)) {

            // it could be message to host
            addDataInQueueAndRequestSession(SessionType.APPLICATION, DataType.MESSAGE, sessionIdSeed,
                    getMessageJsonString(messageType, sequenceNumber, sender, receiver, sourceNode, destinationNode, null, version, type, data));
        } else {
            // it could be message to device
            addDataInQueueAndRequestSession(SessionType.DEVICE, DataType.MESSAGE, sessionIdSeed,
                    getMessageJsonString(messageType, sequenceNumber, sender, receiver, sourceNode, destinationNode, null, version, type, data));
        }

        // False here means the data was queued for a later flush, not that it was discarded.
        return false;
    }


    /**
     * With a session id, the two REMOTE action strings are mapped onto the same request and
     * response calls as REQUEST and RESPONSE. Any other unknown type returns false without
     * queuing. When no id exists, the data always goes to a device queue, even if the seed is the
     * plugin package name, and it is stored with a device field and no node fields.
     */
    @Deprecated
    private boolean sendDeviceWearableMessage(String sessionIdSeed, String messageType, int sequenceNumber, String sender, String receiver, String deviceType, double version, String type, String data) {

        // Session is valid
        if (mSessionIdMap.get(sessionIdSeed) != null){

            WLOG.i(TAG, SUB_TAG_WEARABLE_MESSAGE + "sendDeviceWearableMessage() "
            + " messageType : " + messageType
                + ", sequenceNumber : " + sequenceNumber
                + ", sender : " + sender
                + ", receiver : " + receiver
                + ", deviceType : " + deviceType
                + ", version : " + version
            );

            if (messageType.equals("REQUEST")){
                return HealthConnectivityMessage.requestMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber, sender, receiver, deviceType, version, type, data);
            } else if (messageType.equals("RESPONSE")) {
                return HealthConnectivityMessage.responseMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber,sender, receiver, deviceType, version, type, data);
            } else if (messageType.equals("REQUEST_ONLY")) {
                WLOG.i(TAG, "sendWearableMessage() REQUEST_ONLY");
                return true;
            } else if (messageType.equals("ERROR")) {
                WLOG.i(TAG, "sendWearableMessage() ERROR");
                return true;
            } else if (messageType.equals("com.samsung.tizengear.shealth.REMOTE_REQUEST")) {
                return HealthConnectivityMessage.requestMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber, sender, receiver, deviceType, version, type, data);
            } else if (messageType.equals("com.samsung.tizengear.shealth.REMOTE_RESPONSE")) {
                return HealthConnectivityMessage.responseMessage(mSessionIdMap.get(sessionIdSeed), sequenceNumber,sender, receiver, deviceType, version, type, data);
            } else {
                WLOG.e(TAG, "sendWearableMessage() Invalid messageType : " + messageType);
                return false;
            }
        }

        // Session is invalid
        WLOG.i(TAG, SUB_TAG_WEARABLE_MESSAGE + "Session is invalid");

        // set message data to queue
        addDataInQueueAndRequestSession(SessionType.DEVICE, DataType.MESSAGE, sessionIdSeed,
                getMessageJsonString(messageType, sequenceNumber, sender, receiver, deviceType, version, type, data));

        // The message is queued and a binding requested; false tells the caller nothing was sent
        // yet.
        return false;
    }





    /**
     * With a session id, the data is sent as UTF-8 bytes and the request result is returned.
     * Without one, it is queued on the device or application queue and a binding is requested; the
     * method returns false in that case and for any unhandled pass type.
     */
    public boolean sendCapability(CapabilityPassType capabilityPassType, String sessionIdSeed, String data) {

        WLOG.i(TAG, SUB_TAG_CAPABILITY + "sendCapability() capabilityPassType : " + capabilityPassType
                + ", sessionIdSeed : " + FunctionUtil.getUnidentifiableString(sessionIdSeed)
        );
        WLOG.i(TAG, SUB_TAG_CAPABILITY + "sendCapability() data : ");

        switch(capabilityPassType) {

            case DEVICE_HEALTH:

                if (mSessionIdMap.get(sessionIdSeed) != null) {
                    return HealthConnectivityCapability.request(mSessionIdMap.get(sessionIdSeed), data.getBytes(Charset.forName("UTF-8")));
                } else {
                    WLOG.i(TAG, SUB_TAG_CAPABILITY + "sendCapability() Session is invalid");
                    addDataInQueueAndRequestSession(SessionType.DEVICE, DataType.CAPABILITY, sessionIdSeed, data);
                }
                break;

            case APPLICATION_HEALTH:

                if (mSessionIdMap.get(sessionIdSeed) != null) {
                    return HealthConnectivityCapability.request(mSessionIdMap.get(sessionIdSeed), data.getBytes(Charset.forName("UTF-8")));
                } else {
                    WLOG.i(TAG, SUB_TAG_CAPABILITY + "sendCapability() Session is invalid");
                    addDataInQueueAndRequestSession(SessionType.APPLICATION, DataType.CAPABILITY, sessionIdSeed, data);
                }
                break;

            default:
                break;
        }

        return false;
    }


    /**
     *  Device status
     */

    private boolean sendConnectionStatus(String data) {
        // Reads the keys written by getConnectionStatusJsonString and passes false for checkQueue.
        // The flush that calls this method is already draining the queue, so passing true would
        // start a second flush from inside it. The method returns true once parsing succeeds,
        // whatever the send result was; a missing key returns false.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String deviceId = jsonObject.getString("device_id");
            String packageName = jsonObject.getString("package_name");
            int connectionStatus = jsonObject.getInt("connection_status");
            int suspendedMode = jsonObject.getInt("suspended_mode");

            WLOG.i(TAG, "sendConnectionStatus "
                    + " deviceId : " + FunctionUtil.getUnidentifiableString(deviceId)
                    + ", packageName : " + packageName
                    + ", connectionStatus : " + connectionStatus
                    + ", suspendedMode : " + suspendedMode
            );

            sendConnectionStatus(deviceId, packageName, connectionStatus, suspendedMode, false);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Needs only the service binding, not a session id. When checkQueue is true, pending register
     * and connection items are sent first, so older status reaches the service before this one.
     * SUCCESS and both illegal-state results return true, with the latter two only logged.
     * Binding, IO, parsing and unknown errors return false.
     */
    public boolean sendConnectionStatus(String deviceId, String packageName, int connectionStatus, int suspendedMode, boolean checkQueue) {

        WLOG.i(TAG, SUB_TAG_DEVICE_STATUS + "sendConnectionStatus()"
                + " deviceId : " + FunctionUtil.getUnidentifiableString(deviceId)
                + ", packageName : " + packageName
                + ", connectionStatus : " + connectionStatus
                + ", suspendedMode : " + suspendedMode
        );

        try {
            if (mSamsungHealthBindingValid) {
                if (checkQueue) {
                    checkApplicationDataQueueForDeviceStatus();
                }
                // Also reached from the queue flush, with checkQueue false, which skips the
                // pre-flush above.
                HealthConnectivityDevice.Result result = HealthConnectivityDevice.setConnectionStatus(deviceId, packageName, connectionStatus, suspendedMode);

                switch (result) {
                    case SUCCESS:
                        break;

                    case ERROR_ILLEGAL_STATE_NOT_REGISTERED:
                        WLOG.e(TAG, "ERROR_ILLEGAL_STATE_NOT_REGISTERED : " + result);
                        break;

                    case ERROR_ILLEGAL_STATE_NOT_UNREGISTERED:
                        WLOG.e(TAG, "ERROR_ILLEGAL_STATE_NOT_UNREGISTERED : " + result);
                        break;


                    case ERROR_BINDING_FAIL:
                    case ERROR_IO_EXCEPTION:
                    case ERROR_PARSING_EXCEPTION:
                    case ERROR_UNKNOWN:
                        WLOG.e(TAG, "Exception : " + result);
                        return false;

                    default:
                        WLOG.e(TAG, "Invalid result : " + result);
                        return false;
                }

                return true;

            } else {
                WLOG.i(TAG, SUB_TAG_DEVICE_STATUS + "sendConnectionStatus() Service binding status is invalid");

                // set message data to queue
                addDataInQueueAndRequestSession(SessionType.APPLICATION, DataType.CONNECTION, packageName,
                        getConnectionStatusJsonString(deviceId, packageName, connectionStatus, suspendedMode));

            }
        } catch (RemoteException e) {
            // A RemoteException is printed and the method returns false without queuing the
            // status.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Drains the application queue while holding its lock. REGISTER and CONNECTION items are sent
     * at once, because they need only the binding. Other items are collected and appended back in
     * their original order. Example: a queue of CAPABILITY, CONNECTION, MESSAGE sends the
     * CONNECTION item and leaves CAPABILITY, MESSAGE.
     */
    private boolean checkApplicationDataQueueForDeviceStatus() {

        WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus() mApplicationDataQueue.size() :  " + mApplicationDataQueue.size());

        synchronized (mApplicationDataQueue) {

            // temp queue for other than connection and register
            final Queue<MessageData> addQueue = new LinkedBlockingDeque<>();

            while (!mApplicationDataQueue.isEmpty()) {
                MessageData messageData = mApplicationDataQueue.poll();
                if (messageData == null) {
                    WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus() messageData is null in checkQueue()");
                    continue;
                }

                // The flag is checked again for every item because the service callback can clear
                // it while the loop runs. When it is clear, the current item, the earlier deferred
                // items and the rest of the queue go back in order, and the method returns false.
                if (mSamsungHealthBindingValid) {
                    // success to binding
                } else {
                    WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus() mSamsungHealthBindingValid false");
                    addQueue.offer(messageData);
                    while (!mApplicationDataQueue.isEmpty()) {
                        addQueue.offer(mApplicationDataQueue.poll());
                    }
                    mApplicationDataQueue.addAll(addQueue);
                    return false;
                }

                DataType dataType = messageData.getDataType();

                WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus()  dataType : " + dataType);

                try {
                    switch (dataType) {

                        case REGISTER:
                            sendRegisterStatus(messageData.getData());
                            break;

                        case CONNECTION:
                            sendConnectionStatus(messageData.getData());
                            break;

                        default:
                            WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus()  dataType : " + dataType);
                            // Entries kept here are sent later by checkApplicationDataQueue once
                            // the application session connects.
                            addQueue.offer(messageData);

                            break;
                    }

                } catch (Exception e) {
                    WLOG.logThrowable(TAG, e);
                }
            }

            WLOG.i(TAG, "checkApplicationDataQueueForDeviceStatus()  add other data : " + addQueue.size());

            while (! addQueue.isEmpty()) {
                MessageData addData = addQueue.poll();
                mApplicationDataQueue.offer(addData);
            }
        }

        return true;
    }


    /**
     * Reads the keys written by getRegisterStatusJsonString. It returns true once parsing
     * succeeds, whatever the send result was, and false when a key is missing.
     */
    private boolean sendRegisterStatus(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String modelName = jsonObject.getString("model_name");
            String deviceId = jsonObject.getString("device_id");
            String packageName = jsonObject.getString("package_name");
            int registerStatus = jsonObject.getInt("register_status");

            WLOG.i(TAG, "sendRegisterStatus "
                    + " modelName : " + modelName
                    + ", deviceId : " + FunctionUtil.getUnidentifiableString(deviceId)
                    + ", packageName : " + packageName
                    + ", registerStatus : " + registerStatus
            );

            sendRegisterStatus(modelName, deviceId, packageName, registerStatus);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }



    /**
     * Same result mapping as sendConnectionStatus. There is no queue pre-flush option. When the
     * service is not bound, the status is queued as REGISTER under packageName and a binding is
     * requested.
     */
    public boolean sendRegisterStatus(String modelName, String deviceId, String packageName, int registerStatus) {

        WLOG.i(TAG, SUB_TAG_DEVICE_STATUS + "sendRegisterStatus() ");

        try {
            if (mSamsungHealthBindingValid) {

                HealthConnectivityDevice.Result result = HealthConnectivityDevice.setRegisterStatus(deviceId, packageName, modelName, registerStatus);

                switch (result) {
                    case SUCCESS:
                        break;

                    case ERROR_ILLEGAL_STATE_NOT_REGISTERED:
                        WLOG.e(TAG, "ERROR_ILLEGAL_STATE_NOT_REGISTERED : " + result);
                        break;

                    case ERROR_ILLEGAL_STATE_NOT_UNREGISTERED:
                        WLOG.e(TAG, "ERROR_ILLEGAL_STATE_NOT_UNREGISTERED : " + result);
                        break;


                    case ERROR_BINDING_FAIL:
                    case ERROR_IO_EXCEPTION:
                    case ERROR_PARSING_EXCEPTION:
                    case ERROR_UNKNOWN:
                        WLOG.e(TAG, "Exception : " + result);
                        return false;

                    default:
                        WLOG.e(TAG, "Invalid result : " + result);
                        return false;

                }

                return true;
            } else {
                WLOG.i(TAG, SUB_TAG_DEVICE_STATUS + "sendRegisterStatus() Session is invalid");

                // set message data to queue
                addDataInQueueAndRequestSession(SessionType.APPLICATION, DataType.REGISTER, packageName,
                        getRegisterStatusJsonString(modelName, deviceId, packageName, registerStatus));
            }


        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Message queue
     */
    private void addDataInQueueAndRequestSession(SessionType sessionType, DataType dataType, String sessionIdSeed, String data) {

        // The item must be queued before shealthBinding runs. When the service is already bound,
        // that call can open the session at once, and the session's onConnected flush must find
        // the item in the queue.
        mSessionRequestIdQueue.offer(sessionIdSeed);
        addDataInQueue(sessionType, dataType, sessionIdSeed, data);
        shealthBinding();
    }

    /**
     * APPLICATION items go to the single shared queue. DEVICE items go to the queue for their
     * seed, which is created on first use.
     */
    private void addDataInQueue(SessionType sessionType, DataType dataType, String sessionIdSeed, String data) {

        Queue<MessageData> deviceDataQueue;

        switch (sessionType) {

            case APPLICATION:
                mApplicationDataQueue.offer(new MessageData(dataType, sessionIdSeed, data));
                break;

            case DEVICE:
                deviceDataQueue = mDeviceDataQueueMap .get(sessionIdSeed);
                if (deviceDataQueue == null) {
                    WLOG.i(TAG, "deviceDataQueue is null. make new message data queue. sessionIdSeed : " + FunctionUtil.getUnidentifiableString(sessionIdSeed));

                    deviceDataQueue = new LinkedBlockingDeque<>();
                    mDeviceDataQueueMap .put(sessionIdSeed, deviceDataQueue);
                }
                deviceDataQueue.offer(new MessageData(dataType, sessionIdSeed, data));
                break;

            default:
                break;
        }

    }

    /**
     * One pending item: the seed is used at flush time to look up the session id, and the data
     * holds the JSON text built by the helpers below.
     */
    private static class MessageData {
        private DataType mDataType;
        private String mSessionIdSeed;
        private String mData;

        public MessageData(DataType dataType, String sessionIdSeed, String data) {
            mDataType = dataType;
            mSessionIdSeed = sessionIdSeed;
            mData = data;
        }
        public DataType getDataType() { return mDataType; }
        public String getSessionIdSeed() { return mSessionIdSeed; }
        public String getData() { return mData; }
    }

    /**
     * Produces the text later read back by sendConnectionStatus(String). The property key is
     * written but is not read there.
     */
    private String getConnectionStatusJsonString(String deviceId, String packageName, int connectionStatus, int suspendedMode) {

        JSONObject connectionStatusJSONObject = new JSONObject();
        try {
            connectionStatusJSONObject.put("property", "connection");
            connectionStatusJSONObject.put("device_id", deviceId);
            connectionStatusJSONObject.put("package_name", packageName);
            connectionStatusJSONObject.put("connection_status", connectionStatus);
            connectionStatusJSONObject.put("suspended_mode", suspendedMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return connectionStatusJSONObject.toString();
    }


    /**
     * Produces the text later read back by sendRegisterStatus(String); as with connection status,
     * the property key is not read back.
     */
    private String getRegisterStatusJsonString(String modelName, String deviceId, String packageName, int registerStatus) {

        JSONObject registerStatusJSONObject = new JSONObject();
        try {
            registerStatusJSONObject.put("property", "register");
            registerStatusJSONObject.put("model_name", modelName);
            registerStatusJSONObject.put("device_id", deviceId);
            registerStatusJSONObject.put("package_name", packageName);
            registerStatusJSONObject.put("register_status", registerStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return registerStatusJSONObject.toString();
    }


    @Deprecated
    public static String getMessageJsonString(String messageType, int sequenceNumber, String sender, String receiver, String deviceType, double version, String type, String receivedData) {
        // Passes null for both node fields, so the JSON has no node keys and carries only the
        // device field.
        return getMessageJsonString(messageType, sequenceNumber, sender, receiver, null, null, deviceType, version, type, receivedData);
    }

    /**
     * Builds the wire JSON for a queued message. The device key is written only when deviceType is
     * non-null. The node keys are written only when both node values are non-null: with sourceNode
     * set and destinationNode null, neither key is written. JSON errors are logged.
     */
    public static String getMessageJsonString(String messageType, int sequenceNumber, String sender, String receiver, String sourceNode, String destinationNode, String deviceType, double version, String type, String receivedData) {

        try {
            JSONObject wearableMessageJSONObject = new JSONObject();
            wearableMessageJSONObject.put("message", messageType);
            wearableMessageJSONObject.put("sender", sender);
            wearableMessageJSONObject.put("receiver", receiver);
            wearableMessageJSONObject.put("sequence_num", sequenceNumber);
            wearableMessageJSONObject.put("version", version);
            wearableMessageJSONObject.put("type", type);
            wearableMessageJSONObject.put("body", receivedData);

            if (deviceType != null) {
                wearableMessageJSONObject.put("device", deviceType);
            } else {
                WLOG.w(TAG, "deviceType is null");
            }

            if (sourceNode != null && destinationNode != null) {
                wearableMessageJSONObject.put("source_node", sourceNode);
                wearableMessageJSONObject.put("destination_node", destinationNode);
            } else {
                WLOG.w(TAG, "source or destination node is null");
            }


            return wearableMessageJSONObject.toString();
        } catch (JSONException e) {
            WLOG.logThrowable(TAG, e);
        }

        return "";
    }


    /**
     * Called from a session's onConnected callback, so only the queue belonging to the session
     * that just connected is flushed.
     */
    private void checkDataQueue(SessionType sessionType, String sessionIdSeed) {

        WLOG.i(TAG, "checkDataQueue() sessionType : " + sessionType
        + " sessionIdSeed : " + FunctionUtil.getUnidentifiableString(sessionIdSeed)
        );

        switch (sessionType) {

            case APPLICATION:
                checkApplicationDataQueue();
                break;

            case DEVICE:
                checkDeviceDataQueue(sessionIdSeed);
                break;

            default:
                break;
        }
    }


    /**
     * Runs with the application queue locked. It stops at the first entry whose seed has no
     * session id yet, and that entry and the entries after it stay queued. MESSAGE entries are
     * sent through the node path.
     */
    private boolean checkApplicationDataQueue() {

        // Runs on the application session's onConnected callback. An entry that throws while
        // sending is not put back, and the entries after it wait for the next flush.
        WLOG.i(TAG, "checkApplicationDataQueue() mApplicationDataQueue.size() :  " + mApplicationDataQueue.size());

        synchronized (mApplicationDataQueue) {
            while (!mApplicationDataQueue.isEmpty()) {
                MessageData messageData = mApplicationDataQueue.poll();
                if (messageData == null) {
                    WLOG.i(TAG, "messageData is null in checkQueue()");
                    continue;
                }

                String sessionID = mSessionIdMap.get(messageData.getSessionIdSeed());
                // The lookup uses the entry's own seed, so status entries queued under a different
                // package name wait for that seed's session. The entry is pushed back at the head
                // so the original order is kept on the next flush.
                if (sessionID ==  null) {
                    WLOG.i(TAG, "sessionId is null in checkQueue()");
                    ((LinkedBlockingDeque<MessageData>) mApplicationDataQueue).offerFirst(messageData);
                    return false;
                }

                DataType dataType = messageData.getDataType();
                WLOG.i(TAG, "checkApplicationDataQueue() dataType : " + dataType);

                try {
                    switch (dataType) {
                        case CONNECTION:
                            sendConnectionStatus(messageData.getData());
                            break;
                        case REGISTER:
                            sendRegisterStatus(messageData.getData());
                            break;
                        case CAPABILITY:
                            // The session id was just confirmed, so sendCapability sends directly
                            // instead of queuing this entry again.
                            sendCapability(CapabilityPassType.APPLICATION_HEALTH, messageData.mSessionIdSeed, messageData.getData());
                            break;
                        case MESSAGE:
                            // Every queued application message is resent through the node path,
                            // whatever version it stores. The message, sequence_num and version
                            // keys are required; a missing one throws and ends the flush.
                            JSONObject messageJson = new JSONObject(messageData.getData());
                            sendDeviceWearableMessageV5_03(messageData.getSessionIdSeed(), messageJson.getString("message"),
                                    messageJson.getInt("sequence_num"), messageJson.optString("sender", null),
                                    messageJson.optString("receiver", null), messageJson.optString("source_node", null),
                                    messageJson.optString("destination_node", null), messageJson.getDouble("version"),
                                    messageJson.optString("type", null), messageJson.optString("body", null));
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    WLOG.logThrowable(TAG, e);
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Unlike the application queue, this one is drained without a lock. A device that never had
     * anything queued has no queue, and the method returns false.
     */
    private boolean checkDeviceDataQueue(String sessionIdSeed) {

        Queue<MessageData> deviceDataQueue = mDeviceDataQueueMap.get(sessionIdSeed);

        if (deviceDataQueue ==  null) {
            WLOG.e(TAG, "deviceDataQueue is null sessionIdSeed : " + FunctionUtil.getUnidentifiableString(sessionIdSeed));
            return false;
        }

        WLOG.i(TAG, "checkDeviceDataQueue() mDeviceDataQueue.size() :  " + deviceDataQueue.size());

        while (!deviceDataQueue.isEmpty()) {
            MessageData messageData = deviceDataQueue.poll();
            if (messageData == null) {
                WLOG.e(TAG, "messageData is null in checkQueue()");
                continue;
            }

            // Stops at the first entry whose seed has no session id, leaving that entry and the
            // later entries queued.
            String sessionID = mSessionIdMap.get(messageData.getSessionIdSeed());
            if (sessionID ==  null) {
                WLOG.i(TAG, "sessionId is null in checkQueue()");
                ((LinkedBlockingDeque<MessageData>) deviceDataQueue).offerFirst(messageData);
                return false;
            }

            DataType dataType = messageData.getDataType();
            WLOG.i(TAG, "checkDeviceDataQueue() dataType : " + dataType);

            try {
                switch (dataType) {
                    // Entries whose type has no case here are taken off the queue without being
                    // sent.
                    case CONNECTION:
                        sendConnectionStatus(messageData.getData());
                        break;
                    case CAPABILITY:
                        sendCapability(CapabilityPassType.DEVICE_HEALTH, messageData.mSessionIdSeed, messageData.getData());
                        break;
                    case MESSAGE:
                        // Goes through the string overload, which sends on the device-type path.
                        sendWearableMessage(messageData.getSessionIdSeed(), messageData.getData());
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                WLOG.logThrowable(TAG, e);
                return false;
            }
        }

        return true;
    }


    /**
     * Static so it holds no reference to an outer instance; it reaches the singleton through
     * mInstance.
     */
    private static class ConnectivityManagerHandler extends Handler {

        private ConnectivityManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every delivered message triggers a binding attempt; the message carries no data that
            // is used.
            sendBindService(msg);
        }

        private void sendBindService(Message msg) {
            WLOG.i(TAG, "sendBindService()");

            if (msg == null) {
                WLOG.e(TAG, "Message is null");
                return;
            }

            // Runs on the looper the handler was created with, so binding happens on the thread
            // that asked for a session.
            mInstance.shealthBinding();
        }
    }

    /**
     * Creates a handler on the calling thread's looper and posts an empty message 100 ms later, so
     * the caller must be running on a thread that has a Looper. Each call creates a new handler
     * and schedules one more binding attempt.
     */
    private void sendHealthBindingMessage() {

        WLOG.i(TAG, "sendHealthBindingMessage");

        Message msg = Message.obtain();
        Handler handler = new ConnectivityManagerHandler(Looper.myLooper());
        handler.sendMessageDelayed(msg, 100);
    }
}
