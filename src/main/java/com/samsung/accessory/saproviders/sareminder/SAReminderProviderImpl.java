/*
 * Carries reminder JSON between the phone's reminder app and a connected watch over an
 * accessory-framework socket on channel 103. Outgoing data enters through onStartCommand, which
 * reads it from a content URI or a cache file and rewrites it. It then goes to send, which either
 * queues it until the host manager is bound and a socket is open, or writes it to the socket and
 * reports success back to the app. Incoming socket data reaches the connection's onReceive:
 * sync-support queries get a direct reply, and everything else goes to onDataAvailableOnChannel,
 * which hands it to the app through its content provider or a broadcast. Peer search and socket
 * state live in mConnectionStatus, mConnectionsMap and mPeerId, and a stop runnable that is
 * re-armed on each activity releases the agent after a quiet period.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.sareminder.utils.SAGZipCompression;
import com.samsung.accessory.saproviders.sareminder.utils.SAHostManager;
import com.samsung.accessory.saproviders.sareminder.utils.SAJsonUtils;
import com.samsung.accessory.saproviders.sareminder.utils.SALog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are touched from framework callbacks, handler messages and socket receives. Only
 * send, sendMessageToWatch and closeConnection are synchronized on this instance.
 */
public class SAReminderProviderImpl extends SAAgentV2
        implements SAHostManager.ConnectionCompleteListener {
    private static final String TAG = "SAReminderProviderImpl";

    /**
     * Passed to the SAAgentV2 constructor as the socket type for this agent's connections;
     * onServiceConnectionResponse casts the socket it receives to this class.
     */
    private static final Class<SAReminderProviderConnection> SASOCKET_CLASS =
            SAReminderProviderConnection.class;
    /**
     * Set to the first peer on transport type 2 when a search succeeds, and cleared when no device
     * is connected; retryRequestService reuses it.
     */
    private SAPeerAgent mPeerAgent = null;

    private Context mContext = null;
    /**
     * One handler carries the delayed messages keyed by outgoing message type, the connection
     * retry (what 1), the peer-search retry (what 2) and the stop runnable. releaseAgent removes
     * all of them at once.
     */
    private final SAReminderHandler mRetryHandler = new SAReminderHandler(this);
    /**
     * Messages that could not go out yet, with their file URIs. sendRetryMessage drains the list.
     * closeConnection, stopService and the third failed connection attempt discard it.
     */
    private final List<SendMessage> mSendMessages = new ArrayList<>();
    /**
     * Open sockets keyed by socket id in the range 0 to 255. An empty map is treated as "no
     * connection" by findPeer and the retry paths.
     */
    private final HashMap<Integer, SAReminderProviderConnection> mConnectionsMap = new HashMap<>();
    /**
     * -1 is idle or reset, 1 is a peer search pending, 2 is a connection requested to a found
     * peer, 3 is a connection being accepted or retried, and 4 is a socket open or data received.
     */
    private int mConnectionStatus = -1;
    /**
     * Counts consecutive failed peer searches or connection attempts. The third failure gives up
     * and resets the count to 0, and so does any success.
     */
    private int mRetryCount = 0;
    /**
     * Set by each data intent and read by send at the moment of sending, so queued messages
     * replayed later use the flag of the latest intent.
     */
    private boolean mNeedToSendNotification;
    private boolean mSyncSupported = false;
    /**
     * 1 means the app was not launched, 2 means the package lookup threw, 3 means a plugin needs a
     * newer app version, and 4 means the app version is unsupported. The value is sent to the
     * watch as "reason".
     */
    private int mSyncFailReason = 0;
    /**
     * Id of the newest socket. Every send and every direct reply targets this id, whichever socket
     * the request came on.
     */
    private int mPeerId;
    /**
     * Sequence number of the last outgoing data intent, reported back to the app after a
     * successful send. It is -1 until the first intent and again after release.
     */
    private int mSequence = -1;
    /**
     * Snapshot of mSequence and the received text from the last non-duplicate incoming message,
     * used to drop repeats.
     */
    private int mPreviousSequence = -1;
    private String mPreviousMsg = null;
    private SAHostManager mHostManager;

    private Listener mListener = null;

    /**
     * Notified once, when the agent is released.
     */
    public interface Listener {
        void onFinish();
    }

    /**
     * Any exception during setup is logged and swallowed. If it happens before mHostManager is
     * set, send treats the host manager as unbound and only queues messages.
     */
    public SAReminderProviderImpl(Context context) {
        super("SAReminderProviderImpl", context, SASOCKET_CLASS);
        try {
            mContext = getApplicationContext();
            onCreate();
        } catch (Exception e) {
            SALog.e(TAG, "[SAReminderProviderImpl] e: " + e);
        }
    }

    /**
     * Binding is asynchronous and its result arrives in onHostManagerStatus. The 60 s stop timer
     * is armed here so the agent releases itself if nothing else happens.
     */
    public void onCreate() {
        SALog.i(TAG, "onCreate");
        mHostManager = new SAHostManager(mContext, this);
        mHostManager.bindServices();

        SAReminderHelper.setDataCompressionAvailable(mContext, true);

        mSyncSupported = getSyncSupportedStatus();
        runStopHandler(60000);
    }

    @Override
    public void releaseAgent() {
        SALog.i(TAG, "releaseAgent");
        // Sockets are closed and the queue is cleared before the host manager is unbound.
        // removeCallbacksAndMessages(null) then cancels every pending retry and the stop runnable,
        // so nothing fires after release.
        closeConnection();
        if (mHostManager != null) {
            mHostManager.disConnect();
            mHostManager = null;
        }
        mRetryHandler.removeCallbacksAndMessages(null);
        SAReminderHelper.setDataCompressionAvailable(mContext, false);
        mPreviousMsg = null;
        mPreviousSequence = -1;
        mSequence = -1;

        if (mListener != null) {
            mListener.onFinish();
            // Clearing the listener keeps a second release from notifying the same jobs again.
            mListener = null;
        }
        super.releaseAgent();
    }

    /**
     * A job that starts while an earlier one still waits for release is added to it, so release
     * finishes every job.
     */
    public void setOnListener(final Listener listener) {
        final Listener previous = mListener;
        // Listeners chain in registration order. Setting A and then B makes release call A and
        // then B, and a third call wraps that wrapper again.
        mListener = previous == null ? listener : new Listener() {
            @Override
            public void onFinish() {
                previous.onFinish();
                listener.onFinish();
            }
        };
    }

    /**
     * Returns 1 on every path. Only the DEVICE_DATA_RECEIVED action is handled, and any other
     * action is logged and ignored.
     */
    public int onStartCommand(Bundle intent) {
        if(intent == null) {
            SALog.w(TAG, "Intent is null");
            return 1;
        }

        String action = intent.getString("action");
        SALog.i(TAG, "onStartCommand: action : " + action);

        if(action == null) {
            SALog.e(TAG, "onStartCommand: action is null");
            return 1;
        }

        if (action.equalsIgnoreCase("com.samsung.android.app.reminder.DEVICE_DATA_RECEIVED")) {
            String jsonStringToSend = null;
            String msgId = intent.getString("msgId");

            SALog.i(TAG, "received message id from device :" + msgId);
            if (TextUtils.isEmpty(msgId)) {
                return 1;
            }
            // Only these three notification message ids set the flag. Any other id clears it,
            // which makes send skip its notification-enabled check.
            mNeedToSendNotification = (msgId.equalsIgnoreCase("reminder-notification-ind")
                    || msgId.equalsIgnoreCase("reminder-mobile-notiaction-ind")
                    || msgId.equalsIgnoreCase("reminder-gear-notiaction-ind"));
            String fileUriString = intent.getString("json_file_uri");
            SALog.d(TAG, "jsonFileUriString " + fileUriString);
            // A content URI takes priority. Without one, the JSON comes from the cache file named
            // by rep_data_path.
            if (!TextUtils.isEmpty(fileUriString)) {
                jsonStringToSend = getJsonString(mContext, fileUriString);
            } else {
                String repDataPath = intent.getString("rep_data_path");
                jsonStringToSend = SAJsonUtils.readJsonRepDataFromCache(mContext, repDataPath);
            }
            if(!TextUtils.isEmpty(jsonStringToSend)) {
                try {
                    // Path rewriting here turns /files/ into /original/, the reverse of what
                    // onDataAvailableOnChannel does for inbound data. If either step throws, the
                    // string keeps its last successful form and is still sent.
                    jsonStringToSend = SAJsonUtils.setCallNumber(jsonStringToSend);
                    jsonStringToSend = SAJsonUtils.changeFilePath(mContext, jsonStringToSend, "/files/", "/original/");
                } catch (JSONException e) {
                    SALog.e(TAG, "[onStartCommand] jsonStringToSend e: " + e);
                }
            }

            // Bundle.getInt yields 0 when the key is missing. The value is stored before send so
            // that sendSequenceToPhoneApp reports it.
            mSequence = intent.getInt("sequence_number");
            try {
                send(jsonStringToSend, SAReminderHelper.extractTypeFromMessageId(jsonStringToSend), 0, fileUriString);
            } catch (JSONException e) {
                SALog.e(TAG, "onStartCommand - JSon parsing fail :" + e);
            }
        }
        return 1;
    }

    public void retryFindPeerAgents() {
        SALog.i(TAG, "retryFindPeerAgents");
        findPeer();
    }

    /**
     * A search starts only when no socket is open and the status is below 1. The status is set to
     * 1 before the call, so repeated calls during a pending search return false. The result
     * arrives in onFindPeerAgentsResponse.
     */
    private boolean findPeer() {
        SALog.i(TAG, "findPeer - mConnectionsMap size : " + mConnectionsMap.size());
        if (mConnectionsMap.isEmpty()) {
            if (mConnectionStatus < 1) {
                mConnectionStatus = 1;
                findPeerAgents();
                return true;
            } else {
                SALog.i(TAG, "already try to find peer, mConnectionStatus = " + mConnectionStatus);
            }
        } else {
            SALog.e(TAG, "ERROR !!  Already connected ");
        }
        return false;
    }

    private void onDataAvailableOnChannel(int uConnectedPeerId, String uJsonReceived) throws JSONException {
        // The stop timer is cancelled here and re-armed at the end or on a dropped duplicate.
        // Removing messages of the incoming message's type cancels the delayed handler message
        // that send scheduled for that type.
        mConnectionStatus = 4;
        cancelStopHandler();
        int messageType = SAReminderHelper.extractTypeFromGearMessage(uJsonReceived);
        mRetryHandler.removeMessages(messageType);

        // Ignore a repeated message carrying the same sequence number
        if(messageType >= 3
                && !TextUtils.isEmpty(mPreviousMsg)
                && uJsonReceived.equalsIgnoreCase(mPreviousMsg)
                && mSequence == mPreviousSequence) {
            SALog.i(TAG, "same msg receiving");
            runStopHandler(60000);
            return;
        } else {
            // Any message that is not dropped becomes the new reference, including types below 3.
            // For example, A of type 3, then B of type 1, then A again: the second A is compared
            // with B and is processed.
            mPreviousMsg = uJsonReceived;
            mPreviousSequence = mSequence;
        }

        String newStringToSend = uJsonReceived;
        if(!TextUtils.isEmpty(newStringToSend))  {
            try {
                // Inbound paths are rewritten from /original/ back to /files/ before the app sees
                // them.
                newStringToSend = SAJsonUtils.changeFilePath(mContext, newStringToSend, "/original/", "/files/");
            } catch (JSONException e) {
                SALog.e(TAG, "[onDataAvailableOnChannel] changeFilePath e: " + e);
            }
        }
        int interfaceVersion = SAReminderProvider.getReminderInterfaceVersion(mContext);
        SALog.i(TAG, "onDataAvailableOnChannel: Reminder interface version: " + interfaceVersion);
        // From interface version 2 on, the provider supplies a writable file URI. The JSON is
        // written there, and the same bundle goes back with peer id, an optional timestamp and the
        // device id. Older versions get a broadcast instead.
        if (interfaceVersion >= 2) {
            Bundle bundle = null;
            String fileUriString = null;
            Uri fileUri = null;
            try {
                bundle = mContext.getContentResolver().call(
                        SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command",
                        "gear-req-write-file-uri", null);

                if (bundle != null) {
                    fileUriString = bundle.getString("json_file_uri");
                }
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "onDataAvailableOnChannel_1: " + e);
            }

            // Without a URI from the provider, nothing is written and the provider is not called
            // again for this message.
            if (!TextUtils.isEmpty(fileUriString)) {
                fileUri = Uri.parse(fileUriString);

                // Mode "wt" truncates the file, so a shorter message leaves no old trailing bytes.
                // try-with-resources closes the stream after the flush.
                try (OutputStream output = mContext.getContentResolver().openOutputStream(fileUri, "wt")) {
                    if (output != null) {
                        PrintStream ps = new PrintStream(output);
                        ps.print(newStringToSend);
                        output.flush();
                    }
                } catch (IOException e) {
                    SALog.e(TAG, "[onDataAvailableOnChannel] fileUriString e: " + e);
                }
                if (bundle != null) {
                    bundle.putInt("peer_id", uConnectedPeerId);
                    // needCurrentTime throws JSONException when msgId is absent. That skips the
                    // provider call after the file is already written, and the exception is logged
                    // by onReceive.
                    if (needCurrentTime(newStringToSend)) {
                        bundle.putLong("connection_start_time", System.currentTimeMillis());
                    }

                    if (mHostManager != null) {
                        String deviceId = mHostManager.getConnectedDevice();
                        // The device id is left out of the log on user builds.
                        SALog.i(TAG, "onDataAvailableOnChannel deviceId: " + (SALog.isUserBuildType() ? "" : deviceId));
                        if (!TextUtils.isEmpty(deviceId)) {
                            bundle.putString("connected_device_id", deviceId);
                        }
                    }
                    try {
                        mContext.getContentResolver().call(
                                SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command",
                                "gear-message", bundle);
                    } catch (IllegalArgumentException e) {
                        SALog.e(TAG, "onDataAvailableOnChannel_2: " + e);
                    }
                }
            }
        } else {
            sendIntent(uConnectedPeerId, newStringToSend);
        }

        SALog.i(TAG, "send message to device - uConnectedqPeerId="+uConnectedPeerId);
        runStopHandler(60000);
    }

    /**
     * The target is an explicit receiver in the reminder app package, identified by peer id. The
     * compression flag is set true in onCreate and false on release.
     */
    private void sendIntent(int uConnectedPeerId, String uJsonReceived) throws JSONException {
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.app.reminder",
                "com.samsung.android.app.reminder.gear.receiver.GearReceiver");
        intent.setAction("com.samsung.android.app.reminder.GEAR_DATA_RECEIVED");
        intent.setPackage("com.samsung.android.app.reminder");
        intent.putExtra("peer_id", uConnectedPeerId);
        if(SAReminderHelper.getDataCompressionAvailable(mContext)
                && SAReminderHelper.needToCompression(uJsonReceived)) {
            try {
                byte [] compressedJson = SAGZipCompression.compress(uJsonReceived);
                SALog.i(TAG, "compression : " + compressedJson.length);
                // If compression throws, received_data is left out but the broadcast is still
                // sent.
                intent.putExtra("received_data", compressedJson);
            } catch (IOException e) {
                SALog.e(TAG, "GZip Compression - IOException : " + e);
            }
        } else {
            SALog.i(TAG, "non-compression : " + uJsonReceived.length());
            intent.putExtra("received_data", uJsonReceived);
        }

        if (needCurrentTime(uJsonReceived)) {
            intent.putExtra("connection_start_time", System.currentTimeMillis());
        }
        BroadcastHelper.sendBroadcast(mContext, intent);
    }

    /**
     * Entries are not merged, so queuing the same text twice sends it twice on replay.
     */
    private void saveRetryMessage(String msg, String fileUriString) {
        SendMessage sendMessage = new SendMessage(msg, fileUriString);
        mSendMessages.add(sendMessage);
    }

    /**
     * Each queued entry goes back through send and is checked against the connection state again.
     * The list is cleared before the entries are passed on, so entries queued again are kept.
     */
    private void sendRetryMessage() throws JSONException {
        SALog.i(TAG, "sendRetryMessage: sendMessageList size: " + mSendMessages.size());
        List<SendMessage> pendingMessages = new ArrayList<>(mSendMessages);
        mSendMessages.clear();
        for (SendMessage sendMessage : pendingMessages) {
            String message = sendMessage.getMessage();
            send(message, SAReminderHelper.extractTypeFromMessageId(message), 0, sendMessage.getFileUri());
        }
    }

    /**
     * An id missing from the map returns false without an exception, and send then queues the
     * message and searches again. The stop timer is re-armed whether or not the write succeeded.
     */
    private synchronized boolean sendMessageToWatch(String jsonMessage, int connectionId) {
        SALog.i(TAG, "sendMessageToWatch " + connectionId + ": " + (SALog.isUserBuildType() ? "" : jsonMessage));
        boolean isSendSucceed = false;
        SAReminderProviderConnection connection = mConnectionsMap.get(connectionId);
        if (connection != null) {
            try {
                // getBytes uses the platform default charset, and onReceive decodes with the same
                // default.
                connection.send(103, jsonMessage.getBytes());
                SALog.i(TAG, "Message sent to air, via framework");
                isSendSucceed = true;
            } catch (IOException e) {
                SALog.e(TAG, "Channel IO error while send : " + e);
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "IllegalArgumentException, Connection is empty");
            }
        }
        runStopHandler(60000);
        return isSendSucceed;
    }

    /**
     * Without a file URI, sendSequenceToPhoneApp uses its broadcast path.
     */
    public synchronized void send(String jsonMessage, int messageType, int retryCount) throws JSONException {
        send(jsonMessage, messageType, retryCount, null);
    }

    /**
     * Empty messages are dropped without re-arming the timer. With the host manager unbound, the
     * message is queued. With a watch connected, it is written to mPeerId, or queued with a peer
     * search if the write fails; the next connection response drains the queue. With no watch
     * connected, the message is discarded.
     */
    public synchronized void send(String jsonMessage, int messageType, int retryCount, String fileUriString)
            throws JSONException {
        SALog.i(TAG, "JSON Message to send(" + messageType + "): " + (SALog.isUserBuildType() ? "" : jsonMessage));
        if (TextUtils.isEmpty(jsonMessage)) {
            SALog.i(TAG, "Message is empty.");
        } else if (mHostManager == null || !mHostManager.isHostManagerConnected()) {
            SALog.i(TAG, "Message is added to sendMessage list.");
            saveRetryMessage(jsonMessage, fileUriString);
        } else if (mHostManager.isGearDeviceConnected()) {
            // The flag and the notification setting are checked only when a watch is connected, so
            // a queued message is checked again on replay.
            if (mNeedToSendNotification && !mHostManager.getNotificationEnabled()) {
                SALog.e(TAG, "GearManager Notification off");
                runStopHandler(60000);
                return;
            }
            boolean isSendSucceed = sendMessageToWatch(jsonMessage, mPeerId);
            if (isSendSucceed) {
                // If the message has no msgId, this throws before the delayed message is
                // scheduled, and the exception reaches the caller.
                sendSequenceToPhoneApp(jsonMessage, mSequence, fileUriString);
                mRetryHandler.removeMessages(messageType);

                // removeMessages just before this keeps at most one delayed message per type. A
                // reply of the same type arriving within 1000 ms removes it in
                // onDataAvailableOnChannel.
                Message retryMessage = new Message();
                retryMessage.what = messageType;
                retryMessage.obj = jsonMessage;
                retryMessage.arg1 = retryCount;
                mRetryHandler.sendMessageDelayed(retryMessage, 1000);
                runStopHandler(60000);
                if(messageType == 4){
                    SAReminderHelper.sendActionProviderRecentlyReceivedHistoryWrite(mContext);
                }
            } else {
                SALog.i(TAG, "Message is added to sendMessage list. and find Peer");
                saveRetryMessage(jsonMessage, fileUriString);
                findPeer();
            }
        } else {
            SALog.w(TAG, "Not bt connection");
            runStopHandler(60000);
        }
    }

    /**
     * With a file URI, the provider is always told of success, and the sequence plus
     * send_only_message are added only for the five acknowledgement ids. Without a URI, a
     * broadcast goes out only for those ids, and otherwise nothing is sent. The parameter shadows
     * the field.
     */
    private void sendSequenceToPhoneApp(String jsonStringToSend, int mSequence, String fileUriString) throws JSONException {
        String msgId = new JSONObject(jsonStringToSend).getString("msgId");
        boolean isSendSuccessRequired = msgId.equalsIgnoreCase("reminder-space-category-rsp")
                || msgId.equalsIgnoreCase("reminder-synctime-rsp")
                || msgId.equalsIgnoreCase("reminder-gear-update-ack")
                || msgId.equalsIgnoreCase("reminder-image-rsp")
                || msgId.equalsIgnoreCase("reminder-gear-notiaction-ack");

        SALog.i(TAG, "sendSequenceToPhoneApp: " + msgId
                + " / isSendSuccessRequired: " + isSendSuccessRequired
                + " / fileUri: " + fileUriString);
        if (!TextUtils.isEmpty(fileUriString)) {
            Bundle bundle = new Bundle();
            if (isSendSuccessRequired) {
                bundle.putBoolean("send_only_message", true);
                bundle.putInt("sequence_number", mSequence);
            }
            bundle.putString("json_file_uri", fileUriString);
            try {
                mContext.getContentResolver().call(
                        SAReminderConstants.AUTHORITY_URI_REMINDER, "gear-method-command",
                        "gear-send-success", bundle);
            } catch (IllegalArgumentException e) {
                SALog.e(TAG, "sendSequenceToPhoneApp: " + e);
            }
        } else if (isSendSuccessRequired) {
            Intent intentSend = new Intent();
            intentSend.setAction("com.samsung.android.app.reminder.SEND_SUCCESS");
            intentSend.setPackage("com.samsung.android.app.reminder");
            intentSend.putExtra("sequence_number", mSequence);
            BroadcastHelper.sendBroadcast(mContext, intentSend);
        }
    }

    /**
     * Only the list request and the update indication carry a connection start time. A missing
     * msgId throws JSONException.
     */
    private boolean needCurrentTime(String uJsonReceived) throws JSONException {
        String msgId = new JSONObject(uJsonReceived).getString("msgId");
        return (msgId.equalsIgnoreCase("reminder-list-req")
                || msgId.equalsIgnoreCase("reminder-gear-update-ind"));
    }

    private synchronized void closeConnection() {
        SALog.i(TAG, "closeConnection - mConnectionStatus" + mConnectionStatus);
        mConnectionStatus = -1;
        if(!mConnectionsMap.isEmpty()) {
            // Keys are copied first so that removing entries does not disturb the iteration.
            // Queued messages are discarded as well, so nothing is replayed on a later connection.
            ArrayList<Integer> connections = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer obj : connections) {
                SALog.i(TAG, "Closing connections with KEYS " + obj);
                mConnectionsMap.get(obj).close();
                mConnectionsMap.remove(obj);
            }
        }
        SALog.i(TAG, "closeConnection: lost message size: " + mSendMessages.size());
        mSendMessages.clear();
    }

    /**
     * Returns 0 when the package, its meta-data or the key is missing, since Bundle.getInt
     * defaults to 0, or when any exception is thrown. The caller adds specVersion only when the
     * value is above 0.
     */
    private int getReminderSpecVersion(Context context) {

        int specVersion = 0;

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo("com.samsung.android.app.reminder",
                            PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if(bundle != null) {
                specVersion = bundle.getInt("com.samsung.android.app.reminder.gearSpecVersion");
            }
        } catch (Exception e) {
            SALog.i(TAG, "Caught non-fatal exception while retrieving apiKey: " + e);
        }

        return specVersion;
    }


    public void retryRequestService() {
        // A saved peer on a transport other than type 2 leads to no request and no log.
        if (mPeerAgent != null && mPeerAgent.getAccessory().getTransportType() == 2) {
            SALog.i(TAG, "retryRequestService: count: " + mRetryCount + " / " + mPeerAgent);
            requestServiceConnection(mPeerAgent);
        } else if (mPeerAgent == null) {
            SALog.w(TAG, "retryRequestService: mPeerAgent is null");
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent sapeerAgent) {
        SALog.i(TAG, "onServiceConnectionRequested: " + sapeerAgent + " / mConnectionStatus: " + mConnectionStatus);
        cancelStopHandler();
        String btName = CommonUtils.getBTName(sapeerAgent.getAccessory().getAddress());
        SAReminderHelper.initGmIgnore(mContext, btName);
        mConnectionStatus = 3;
        super.acceptServiceConnectionRequest(sapeerAgent);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        SALog.i(TAG, "onFindPeerAgentResponse: " + result);

        // On success, the first peer on transport type 2 is chosen and asked for a connection. If
        // none matches, the status stays -1 and no retry is scheduled.
        if (result == 0) {
            SALog.i(TAG, "SAPeerAgent found");
            mRetryCount = 0;
            mConnectionStatus = -1;
            if(peerAgents == null) {
                return;
            }

            for(SAPeerAgent peerAgent : peerAgents) {
                if(peerAgent.getAccessory().getTransportType() != 2) {
                    continue;
                }
                SALog.i(TAG, "SAPeerAgent is connected by BT.");
                mConnectionStatus = 2;
                requestServiceConnection(peerAgent);
                mPeerAgent = peerAgent;
                break;
            }

        } else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
            mPeerAgent = null;
            mRetryCount++;
            if (mRetryCount < 3){
                SALog.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
                mConnectionStatus = 1;
                mRetryHandler.sendEmptyMessageDelayed(2, 3000L);
                return;
            } else {
                SALog.i(TAG, "Peer Agents are not found, no accessory device connected.");
            }
            mConnectionStatus = -1;
            mRetryCount = 0;
        } else {
            SALog.w(TAG, "No Peer Agent Found, Reason: " + result);
            mConnectionStatus = -1;
            mRetryCount = 0;
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection,
                                               int result) {
        SALog.i(TAG, "onServiceConnectionResponse result: " + result);
        // While the user is locked, and after release, when mHostManager is null, the response is
        // ignored and no socket is registered.
        if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
            SALog.w(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        if(mHostManager == null) {
            return;
        }

        cancelStopHandler();
        SAReminderProviderConnection mConnection = null;
        // CONNECTION_ALREADY_EXIST is handled like success. A success carrying a null socket
        // registers nothing and leaves the status unchanged.
        if (result == 0 || result == CONNECTION_ALREADY_EXIST) {
            mRetryHandler.removeMessages(1);
            if (uThisConnection != null) {
                mConnectionStatus = 4;
                mRetryCount = 0;
                mConnection = (SAReminderProviderConnection) uThisConnection;
                // The id is the low 8 bits of the clock, 0 to 255; for example 1000 & 255 = 232.
                // An id already in the map is moved on to the next free one. It becomes mPeerId,
                // so later sends go to this newest connection.
                mConnection.mSocketId = (int) (System.currentTimeMillis() & 255);
                while (mConnectionsMap.containsKey(mConnection.mSocketId)) {
                    mConnection.mSocketId = (mConnection.mSocketId + 1) & 255;
                }
                mPeerId = mConnection.mSocketId;
                mConnectionsMap.put(mConnection.mSocketId, mConnection);
                SALog.i(TAG, "onServiceConnectionResponse: peerAgent.appName: " + mConnection.getConnectedPeerAgent().getAppName() + " / mConnectionsMap size: " + mConnectionsMap.size());
                try {
                    // Messages queued while no socket was open are replayed through send now that
                    // mPeerId points at this socket.
                    sendRetryMessage();
                } catch (JSONException e) {
                    SALog.e(TAG, "onServiceConnectionResponse - JSon parsing fail :" + e);
                }
            }
        } else {
            mRetryCount++;
            if(mRetryCount < 3) {
                SALog.i(TAG, "onServiceConnectionResponse() Error = " + result
                        + " retry = " + mRetryCount);
                // Retries with handler message what 1 after 1 s happen only while no socket is
                // open, up to two times. The third failure clears the queue and arms the stop
                // timer.
                if (mConnectionsMap.isEmpty()) {
                    mRetryHandler.sendEmptyMessageDelayed(1, 1000L);
                    mConnectionStatus = 3;
                } else {
                    SALog.i(TAG, "Connection was already connected, do not try to connect");
                }
            } else {
                SALog.i(TAG, "Service is not connected.");
                mConnectionStatus = -1;
                mRetryCount = 0;
                mRetryHandler.removeMessages(0);
                mSendMessages.clear();
                runStopHandler(60000);
            }
        }
    }

    @Override
    public void onHostManagerStatus(boolean hostManagerConnected) throws JSONException {
        // The queue is drained only when the host manager and a watch are both connected. An empty
        // queue, or no watch, leads to stopService.
        if (hostManagerConnected && mHostManager.isGearDeviceConnected()) {
            if (mSendMessages.size() != 0) {
                if (mConnectionStatus == -1) {
                    // With status -1, findPeer fails only when a socket is already open, so that
                    // socket is marked usable and used at once. If a search does start, the
                    // connection response drains the queue later.
                    if(!findPeer() && !mConnectionsMap.isEmpty()) {
                        mConnectionStatus = 4;
                        sendRetryMessage();
                    }
                } else if (mConnectionStatus == 4) {
                    sendRetryMessage();
                } else {
                    SALog.i(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
                }
            } else {
                stopService();
            }
        } else {
            SALog.w(TAG, "No BT connection, it will be finished");
            stopService();
        }
    }

    /**
     * Needs a version code above 120100000, the helper's support flag and a launched app.
     * 140414001 or higher is supported outright. Below that, the three plugin packages are checked
     * in turn. For example, code 140300000 with the second plugin enabled passes, since it is at
     * least 140201000. With only the third plugin enabled, the reason becomes 3 and the result is
     * false.
     */
    private boolean getSyncSupportedStatus() {
        PackageManager pkgManager = mContext.getPackageManager();
        try {
            int enableSetting;
            PackageInfo pkgInfo = pkgManager.getPackageInfo("com.samsung.android.app.reminder", 0);
            SALog.i(TAG, "Reminder Version: " + pkgInfo.versionCode);
            if(pkgInfo.versionCode > 120100000 && SAReminderHelper.getReminderIsSyncSupported(mContext)) {
                if(SAReminderHelper.getReminderLaunched(mContext) == false) {
                    mSyncFailReason = 1;
                    SALog.w(TAG, "Reminder not launched or first launch");
                    return false;
                }
                if (pkgInfo.versionCode >= 140414001) {
                    SALog.i(TAG, "Reminder versionCode >= REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
                    return true;
                } else {
                    SALog.i(TAG, "Reminder versionCode < REMINDER_DYNAMIC_PLUGIN_VERSIONCODE");
                    try {
                        pkgManager.getPackageInfo("com.samsung.android.gearoplugin", 0);
                        enableSetting = pkgManager.getApplicationEnabledSetting(
                                "com.samsung.android.gearoplugin");
                        // Default counts as enabled. A disabled state falls through to the next
                        // package.
                        if (enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                || enableSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            SALog.i(TAG, "Gear O Plugin Enabled");
                            return true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        SALog.w(TAG, "Gear O Plugin not found - NameNotFoundException :" + e);
                    }

                    try {
                        pkgManager.getPackageInfo("com.samsung.android.geargplugin", 0);
                        enableSetting = pkgManager.getApplicationEnabledSetting(
                                "com.samsung.android.geargplugin");
                        if (enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                || enableSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            if(pkgInfo.versionCode >= 140201000) {
                                SALog.i(TAG, "Gear G Plugin Enabled");
                                return true;
                            } else {
                                mSyncFailReason = 3;
                                SALog.w(TAG, "To support Gear G Plugin, reminder version should be over 1.4.02.1");
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        SALog.w(TAG, "Gear G Plugin not found - NameNotFoundException :" + e);
                    }

                    try {
                        pkgManager.getPackageInfo("com.samsung.android.gearpplugin", 0);
                        enableSetting = pkgManager.getApplicationEnabledSetting(
                                "com.samsung.android.gearpplugin");
                        if (enableSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                                || enableSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                            mSyncFailReason = 3;
                            SALog.w(TAG, "To support Gear P Plugin, reminder version should be over 1.4.04.14001");
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        SALog.w(TAG, "Gear P Plugin not found - NameNotFoundException :" + e);
                    }
                    return false;
                }
            } else {
                mSyncFailReason = 4;
                SALog.w(TAG, "Reminder not supported version");
            }
        } catch (Exception e) {
            mSyncFailReason = 2;
            SALog.e(TAG, "getSyncSupportedStatus: " + e);
        }
        return false;
    }

    /**
     * Acts only when idle. In other states a peer search or socket is still in progress and keeps
     * its own timer handling.
     */
    private void stopService() {
        if (mConnectionStatus == -1) {
            SALog.i(TAG, "No service connection, stop " + mConnectionStatus);
            mSendMessages.clear();
            runStopHandler(60000);
        }
    }

    /**
     * Removing first keeps a single pending stop, so each call pushes release back by the full
     * delay. Calls at 0 s and 50 s with 60000 ms release at 110 s.
     */
    private void runStopHandler(int delay) {
        mRetryHandler.removeCallbacks(mStopRunnable);
        mRetryHandler.postDelayed(mStopRunnable, delay);
        SALog.i(TAG, "Service will stop after. Delay : " + delay);
    }

    private void cancelStopHandler() {
        SALog.i(TAG, "cancelStopHandler");
        mRetryHandler.removeCallbacks(mStopRunnable);
    }

    /**
     * Runs on the retry handler and tears everything down through releaseAgent.
     */
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            SALog.i(TAG, "call stopSelf in runnable");
            releaseAgent();
        }
    };

    public class SAReminderProviderConnection extends SASocket {
        private static final String TAG =
                SAReminderProviderImpl.TAG + "::ConnectionEventHandler";

        /**
         * Assigned in onServiceConnectionResponse and used as this socket's key in
         * mConnectionsMap. It is 0 until then.
         */
        private int mSocketId;

        public SAReminderProviderConnection() {
            super(SAReminderProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String ErrorString, int Error) {
            SALog.e(TAG, mSocketId + ", Connection is not alive ERROR: " + ErrorString + "  " + Error);
        }

        @Override
        public void onReceive(int channelId, byte[] dataBytes) {
            // Only channel 103 is handled, and data on any other channel is ignored.
            switch (channelId) {
                case 103:
                    String receivedJson = new String(dataBytes);
                    if (!SALog.isUserBuildType()) {
                        SALog.i(TAG, "onReceive: " + receivedJson + " mSocketId: " + mSocketId);
                    }
                    String msgId = SAReminderHelper.getMessageId(receivedJson);
                    // A message without a msgId is not forwarded, but it still keeps the agent
                    // alive for another 60 s.
                    if (TextUtils.isEmpty(msgId)) {
                        SALog.w(TAG, "onReceive: Message Id is null");
                        runStopHandler(60000);
                        return;
                    }
                    SALog.i(TAG, "onReceive: msgId: " + msgId);
                    if ( msgId.equalsIgnoreCase("reminder-sync-supported-req")
                        || msgId.equalsIgnoreCase("reminder-synctime-req")
                        || msgId.equalsIgnoreCase("reminder-list-req")
                        || msgId.equalsIgnoreCase("reminder-gear-update-ind")) {
                        SALog.i(TAG, "sync supported: " + mSyncSupported
                            + " / fail reason: " + mSyncFailReason);

                        // Support is rechecked while false, so a later launch or an app update can
                        // turn it on without a new agent.
                        if(mSyncSupported == false) {
                            mSyncSupported = getSyncSupportedStatus();
                            SALog.w(TAG, "sync supported: " + mSyncSupported
                                    + " / fail reason: " + mSyncFailReason);
                        }

                        SAReminderHelper.sendSpecVersionToPhoneApp(mContext, receivedJson, mSyncSupported);
                        // A supported-request always gets a direct reply and is not forwarded. The
                        // other three ids are forwarded only when sync is supported, and otherwise
                        // they get the same direct reply.
                        if (msgId.equalsIgnoreCase("reminder-sync-supported-req")
                                || !mSyncSupported) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("msgId", SAReminderHelper.transferMessageId(msgId));
                                jsonObject.put("support", mSyncSupported);
                                jsonObject.put("reason",mSyncFailReason);
                                int phoneSpecVersion = getReminderSpecVersion(getApplicationContext());
                                if(phoneSpecVersion > 0){
                                    jsonObject.put("specVersion" , phoneSpecVersion);
                                }
                                SALog.i(TAG, "phoneSpecVersion: " + phoneSpecVersion);
                                // The reply goes to mPeerId, the newest socket, which may not be
                                // the socket this request came on.
                                if(!sendMessageToWatch(jsonObject.toString(), mPeerId)){
                                    SALog.e(TAG, "onReceive: sendMessageToWatch failed: " + mPeerId);
                                }
                            } catch (JSONException e) {
                                SALog.e(TAG, "onReceive - JSon parsing fail :" + e);
                            }
                            return;
                        }
                    } else if (msgId.equalsIgnoreCase("reminder-webaction-ind")
                            || msgId.equalsIgnoreCase("reminder-cardaction-ind")
                            || msgId.equalsIgnoreCase("reminder-detailaction-ind")) {
                        // Action indications first turn the screen on if needed, then go to the
                        // app like any other message.
                        SAReminderScreenOnBroadcastReceiver.turnOnScreenIfNeeded(getApplicationContext());
                    }
                    try {
                        onDataAvailableOnChannel(mSocketId, receivedJson);
                    } catch (JSONException e) {
                        SALog.e(TAG, "onReceive - JSon parsing fail :" + e);
                    }
                    break;
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
                SALog.w(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }
            SALog.e(TAG, mSocketId + ", Service Connection Terminated - errorCode: " + reason);
            // Only this socket is removed, but the status drops to -1 even if other sockets
            // remain. The shorter 15 s timer then releases the agent sooner.
            mConnectionsMap.remove(mSocketId);
            mConnectionStatus = -1;
            runStopHandler(15000);
        }
    }

    /**
     * A queued message together with the file URI it came from, so that replay reports success to
     * the same URI.
     */
    private static class SendMessage {
        String fileUri;
        String message;

        public SendMessage(String message, String fileUriString) {
            this.message = message;
            this.fileUri = fileUriString;
        }

        public String getMessage() {
            return this.message;
        }

        public String getFileUri() {
            return this.fileUri;
        }
    }

    /**
     * readLine strips line terminators, so the lines are joined without separators. JSON allows
     * newlines only between tokens, so valid JSON keeps its meaning. Returns null when the
     * resolver gives no stream or an IOException or SecurityException occurs.
     */
    public static String getJsonString(Context context, String fileUriString) {
        SALog.i(TAG, "getJsonString");
        String jsonString = null;
        Uri jsonFileUri = Uri.parse(fileUriString);

        try(InputStream is = context.getContentResolver().openInputStream(jsonFileUri)) {
            if(is != null) {
                Reader input = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(input);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();
            }
        } catch (IOException | SecurityException e) {
            SALog.e(TAG, "[getJsonString] e: " + e);
        }
        return jsonString;
    }

}
