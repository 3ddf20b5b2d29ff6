/*
 * Queues outgoing JSON messages and files for a connected watch, then sends them on the connection
 * manager's socket thread. The public send methods wrap the payload in a Message for jsonHandler.
 * jsonHandler reads the device id from the JSON, gets a socket from getSocketByDeviceId, and sends
 * the data plainly, securely, or as a file. add() stores the service and socket for one device in
 * a static map of weak references. mHMSAPSASocket keeps the last socket as a fallback, and
 * getSAPByDeviceId supplies the service that file transfers need.
 */
package com.samsung.android.hostmanager.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONSender {
    private static final String TAG = JSONSender.class.getSimpleName();
    /**
     * Values hold weak references, so an entry can outlive the socket or service it points to;
     * readers must check get() for null.
     */
    private static final Map<String, JSONSenderInfo> JSONSENDERS_MAP = new HashMap<String, JSONSenderInfo>();
    private static JSONSender instance;
    /**
     * These four values are the what codes that jsonHandler switches on; each public send method
     * posts one of them.
     */
    private static final int MESSAGE_SEND_JSON_DATA = 4096;
    private static final int MESSAGE_SEND_JSON_SECURE_DATA = 16384;
    private static final int MESSAGE_SEND_FILE_VIA_BT = 8192;
    private static final int MESSAGE_SEND_FILE_VIA_WIFI = 20480;
    public static final String DEVICE_ID = "deviceid";
    /**
     * This strong reference keeps the latest socket reachable even after the weak reference in the
     * map has been cleared.
     */
    private HMSAPSASocket mHMSAPSASocket;

    private JSONSender() {

    }

    public static JSONSender getInstance() {
        if (instance == null) {
            instance = new JSONSender();
        }
        return instance;
    }

    /**
     * Add JSON sender that is used for sending data over the socket
     *
     * @param deviceId
     * @param service
     * @param socket
     */
    public void add(String deviceId, HMSAPProviderService service, HMSAPSASocket socket) {
        this.mHMSAPSASocket = socket;
        Log.d(TAG, "add device [" + deviceId + "]" + ". From now we can send JSON messages for this socket.");
        // The map is cleared before the put, so after add() only this one device has an entry and
        // any earlier device loses its registration.
        JSONSENDERS_MAP.clear();
        JSONSENDERS_MAP.put(deviceId, new JSONSenderInfo(service, socket));
    }

    /**
     * Only logs; the map entry and the socket stay in place, so messages for this device can still
     * be sent.
     */
    public void stopSending(String deviceId) {
        Log.e(TAG, "stopSending device [" + deviceId + "]" + ". From now we can NOT send JSON messages for this socket.");
    }

    public Set<HMSAPSASocket> getSockets() {
        Log.d(TAG, "getSockets starts");
        Set<HMSAPSASocket> sockets = new HashSet<HMSAPSASocket>();
        // Entries whose socket has been garbage collected are skipped, so the returned set holds
        // only live sockets.
        for (Map.Entry<String, JSONSenderInfo> ent : JSONSENDERS_MAP.entrySet()) {
            HMSAPSASocket hmsapSaSocket = ent.getValue().mSocket.get();
            if (hmsapSaSocket != null) {
                sockets.add(hmsapSaSocket);
            }
        }
        return sockets;
    }

    public void sendNotSecureMessage(String json) {
        try {
            JSONObject js = new JSONObject(json);
            String msgId = js.getString("msgId");
            // For this message id the payload is kept out of the log and only className is shown.
            // If the JSON has no msgId, the exception branch logs the raw text instead.
            if (msgId.equals("mgr_appControl_ind")) {
                String className = js.getString("className");
                Log.d(TAG, "sendNotSecureMessage [" + msgId + " = " + msgId + " className = " + className + " data = " + "Confidential ]");
            } else {
                Log.d(TAG, "sendNotSecureMessage [" + json + "]");
            }
        } catch (JSONException e) {
            Log.d(TAG, "JSONException sendNotSecureMessage [" + json + "]");
        }
        // The message is queued whatever the logging outcome, including when the JSON failed to
        // parse.
        jsonHandler.obtainMessage(MESSAGE_SEND_JSON_DATA, json).sendToTarget();
    }

    public void sendSecureMessage(final String json) {
        Log.d(TAG, "sendSecureMessage");
        // Nothing of the payload is logged here; jsonHandler decides what to log based on the
        // build type.
        jsonHandler.obtainMessage(MESSAGE_SEND_JSON_SECURE_DATA, json).sendToTarget();
    }

    /**
     * sends file over wifi
     */
    public void sendFileViaWiFi(String json, String filePath, String deviceId) {
        com.samsung.android.hostmanager.jsonmodel.Log
                .d(TAG, "sendFileViaWiFi [" + json + "], filePath [" + filePath + "], deviceId [" + deviceId + "]");
        Message msg = jsonHandler.obtainMessage(MESSAGE_SEND_FILE_VIA_WIFI, json);
        // The file path and target device travel in the bundle, while msg.obj keeps the JSON,
        // which jsonHandler still needs to find the socket.
        msg.setData(getBundleForFile(filePath, deviceId));
        msg.sendToTarget();
    }

    /**
     * sends file over bt
     */
    public void sendFileViaBT(String json, String filePath, String deviceId) {
        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "sendFileViaBT [" + json + "], filePath [" + filePath + "], deviceId [" + deviceId + "]");
        Message msg = jsonHandler.obtainMessage(MESSAGE_SEND_FILE_VIA_BT, json);
        msg.setData(getBundleForFile(filePath, deviceId));
        msg.sendToTarget();
    }

    private Bundle getBundleForFile(String filePath, String deviceId) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        bundle.putString(DEVICE_ID, deviceId);
        return bundle;
    }

    /**
     * This handler is built when the singleton is first created, so it uses the socket looper the
     * connection manager has at that moment. All sends therefore run on that thread.
     */
    private Handler jsonHandler = new Handler(HMApplication.getWearableConnectionMgr().getSocketThreadLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage()");
            String json = (String) msg.obj;
            if (json == null) {
                Log.d(TAG, "MessageHandler : json is null");
                return;
            }
            JSONObject js = null;
            String deviceId = null;
            String msgId = null;
            try {
                js = new JSONObject(json);
                // If "deviceid" is absent, getString throws before msgId is read, so both stay
                // null and the block below resolves them again.
                deviceId = js.getString("deviceid");
                msgId = js.getString("msgId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (deviceId == null) {
                Log.d(TAG, "CM::MessageHandler : deviceId is null)");
                // Without an id in the JSON, the connected "Gear" device is used. msgId is re-read
                // because the exception above skipped it.
                deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
                Log.d(TAG, "deviceId : " + deviceId);
                if (js != null) {
                    try {
                        msgId = js.getString("msgId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            HMSAPSASocket hmsapSaSocket = getSocketByDeviceId(deviceId);


            if (hmsapSaSocket == null) {
                com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "MessageHandler : socket is null (" + deviceId + ")");
                CommonUtils.showToast("No socket" + msgId);
                return;
            }

            switch (msg.what) {
                case MESSAGE_SEND_JSON_DATA: {
                    com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,
                            "CM::JSON::Message_Send_Json_data: json=" + json + ", "
                                    + "deviceId=" + deviceId);
                    // Plain sends encode the JSON in the platform default charset and go out on
                    // the same channel value (103) as secure sends.
                    hmsapSaSocket.send(103, json.getBytes(Charset.defaultCharset()));
                }
                break;
                case MESSAGE_SEND_FILE_VIA_BT:
                    Log.d(TAG, "Inside MESSAGE_SEND_FILE_VIA_BT case");

                    Bundle bundle = msg.getData();
                    String filePath = bundle.getString("filePath");
                    String dId = bundle.getString(DEVICE_ID);
                    // The service is looked up by the bundle's device id, not the JSON one. It can
                    // be null when that id has no map entry or its service has been collected.
                    hmsapSaSocket.sendFile(getSAPByDeviceId(dId), filePath);
                    break;
                case MESSAGE_SEND_FILE_VIA_WIFI:
                    Log.d(TAG, "Inside MESSAGE_SEND_FILE_VIA_WIFI case");

                    bundle = msg.getData();
                    filePath = bundle.getString("filePath");
                    dId = bundle.getString(DEVICE_ID);
                    hmsapSaSocket.sendFileViaWifi(getSAPByDeviceId(dId), filePath);
                    break;
                case MESSAGE_SEND_JSON_SECURE_DATA:

                    // In debuggable builds, the JSON is logged after phone number masking.
                    // Otherwise only msgId is logged.
                    String logJson = stripPhonenumber(json);

                    if (SharedCommonUtils.DEBUGGABLE()) {
                        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,
                                "CM::Message_Send_Json_data(Secure): " + "json=" + logJson + ", "
                                        + "deviceId=" + deviceId);
                    } else {
                        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG,
                                "CM::Message_Send_Json_data(Secure): " + "json=" + " [" + msgId + "]" + " , "
                                        + "deviceId=" + deviceId);
                    }

                    try {
                        // Failures from the secure send are logged and swallowed, so callers of
                        // sendSecureMessage are never told that sending failed.
                        hmsapSaSocket.secureSend(103, json.getBytes(Charset.defaultCharset()));
                    } catch (Exception e) {
                        com.samsung.android.hostmanager.jsonmodel.Log.d(TAG, "CM::Send_Json_data(ERROR): " + "error = " + e.toString());
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

    };

    public HMSAPSASocket getSocketByDeviceId(String deviceId) {

        HMSAPSASocket socket;

        // Lookup order is the map entry, then the last socket given to add() or created here. A new
        // socket is created only when both are missing, and it is stored under this device id.
        JSONSenderInfo jsiSocket = JSONSENDERS_MAP.get(deviceId);

        // A present entry whose socket was collected is treated the same as a missing entry.
        if ((jsiSocket == null) || (jsiSocket.mSocket.get() == null)) {
            if (mHMSAPSASocket == null) {
                // The new socket is held by both the map, weakly, and mHMSAPSASocket, strongly, so
                // the map entry stays valid.
                socket = new HMSAPSASocket(HMApplication.getWearableConnectionMgr().getSocketThreadLooper());
                jsiSocket = new JSONSenderInfo(null, socket);
                JSONSENDERS_MAP.put(deviceId, jsiSocket);
                mHMSAPSASocket = socket;
                com.samsung.android.hostmanager.jsonmodel.Log.e(TAG, "getSocketByDeviceId() socket is null, create socket again ... ");

            } else {
                socket = mHMSAPSASocket;
            }
        } else {
            socket = jsiSocket.mSocket.get();
            // An unset connect type (-1) is filled from the device's connection type: 1 maps to 2,
            // and 2 maps to 16. Any other value leaves it at -1.
            if (socket.getConnectType() == -1) {
                try {
                    if (IUHostManager.getInstance().getConnectedType(deviceId) == 1) {
                        socket.setConnectType(2);
                    } else if (IUHostManager.getInstance().getConnectedType(deviceId) == 2) {
                        socket.setConnectType(16);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return socket;
    }

    public HMSAPProviderService getSAPByDeviceId(String deviceId) {
        Log.d(TAG, "getSAPByDeviceId [" + deviceId + "]");
        JSONSenderInfo obj = JSONSENDERS_MAP.get(deviceId);
        HMSAPProviderService service = null;

        // Returns null, after logging, when the device has no entry or its service has been
        // collected. Entries created by getSocketByDeviceId always hold a null service.
        if ((obj == null) || (obj.mService.get() == null)) {
            Log.e(TAG, "socket is null (" + deviceId + ")");
        } else {
            service = obj.mService.get();
        }
        Log.d(TAG, "getSAPByDeviceId result [" + service + "]");
        return service;
    }

    /**
     * Pairs the service and socket registered for one device id, both held weakly so the map does
     * not keep them alive.
     */
    static class JSONSenderInfo {

        final WeakReference<HMSAPProviderService> mService;
        final WeakReference<HMSAPSASocket> mSocket;

        public JSONSenderInfo(HMSAPProviderService service, HMSAPSASocket socket) {
            this.mService = new WeakReference<HMSAPProviderService>(service);
            this.mSocket = new WeakReference<HMSAPSASocket>(socket);
        }
    }

    private String stripPhonenumber(String json) {
        // masks phone number fields so they are not written to the log
        Pattern p = Pattern.compile("(phonenumber).*(phonenumber)");
        Matcher m = p.matcher(json);
        String logJson = m.replaceAll("REPLACED");
        return logJson;
    }

}
