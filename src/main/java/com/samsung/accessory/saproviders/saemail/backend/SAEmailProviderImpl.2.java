package com.samsung.accessory.saproviders.saemail.backend;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailFTService;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailEASPolicyCheckObserver;
import com.samsung.accessory.saproviders.saemail.observer.SAEmailPrioritySenderObserver;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SAEmailProviderImpl extends SAAgentV2 {
    private static SAEmailProviderImpl instance = null;

    private static Context sContext = null;
    private SAPeerAgent mPeerAgent = null;

    public static SAEmailFTService mSAEmailFTService = null;

    private static String mConnectedPeerId = "0";
    private IUHostManagerInterface mIUHostManager = null;
    private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap = null;
    private static SANotiProviderConnection myConnection = null;

    private Handler mMessageHandler = null;
    private Handler mSendHandler = null;

    private SAEmailPrioritySenderObserver mVIPObserver = null;
    private SAEmailEASPolicyCheckObserver mEASPolicyObserver = null;
    private SAEmailAccountObserver mAccountObserver = null;
    private SAEmailAccountColorObserver mAccountColorObserver = null;

    private BroadcastReceiver mEmailNotiReceiver = null;
    private BroadcastReceiver mSystemNotiReceiver = null;
    private BroadcastReceiver mPackageStatusReceiver = null;
    private BroadcastReceiver mHMNotiReceiver = null;

    /**
     * With a single thread, IncomingMessage calls run one at a time in the order they were posted,
     * and they do not block the handler looper.
     */
    private Executor mIncomingMessageExecutor = Executors.newSingleThreadExecutor();
    private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB = new SAEmailLightStorageForS2.AlertedMsgDB();

    private static String TAG = "SAEmailProviderImpl";
    private Queue<Integer> mCommandQueue;

    private final ArrayList<String> mRetryAck = new ArrayList<String>();

    private long mLostTime = -1;
    private String mLostDescription = null;

    /*===========================================================*/
    /*                    INITIALIZING                           */
    /*===========================================================*/
    private void initializeHandler() {
        /**
         * <p>
         * This subthread is used for receiving all broadcast messages and newly
         * incoming notifications from runnables
         * </p>
         */
        HandlerThread workerThread = new HandlerThread("THR:SAEmailNotiProviderWorker");

        // If the worker thread dies, the crash is logged and initializeHandler() runs again. That
        // starts a new thread and replaces both mMessageHandler and mSendHandler. Messages queued
        // on the dead looper are not carried over.
        workerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                SAEmailNotiLogs.LogE(TAG, "Unfortunately [Notification] Sub-thread has crashed.");

                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                throwable.printStackTrace(pw);
                String stacktrace = sw.toString();
                pw.close();


                SAEmailNotiLogs.LogE(TAG, stacktrace);

                /* Recreates crashed subthread. */
                initializeHandler();
            }
        });

        workerThread.start();

        // Message subthread
        mMessageHandler = new Handler(workerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0: /* Other BR messages */
                    SAEmailNotiLogs.LogI(TAG, ">>> Sub-thread of processing Other BR messages <<<");
                    final SAEmailJsonDataModel.MessageStruct data = (SAEmailJsonDataModel.MessageStruct) msg.obj;

                    // Ack messages only go into mRetryAck, under its lock, before the ack check
                    // runs. Any other message is handled only when it arrived on channel 100;
                    // other channels are dropped.
                    if (data.mData.contains("email-ack")) {
                        SAEmailNotiLogs.LogI(TAG, "EMAIL_ACK_MESSAGE");
                        synchronized (mRetryAck) {
                            mRetryAck.add(data.mData.toString());
                        }
                        checkForAckReceived();

                    } else {
                        if (data.mChannelId == 100L) {
                            mIncomingMessageExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    IncomingMessage(data.mConnectedPeerId, data.mChannelId,
                                            data.mData);
                                }
                            });
                        }
                    }
                    break;
                case 1: /* Alert BR messages */
                    SAEmailNotiLogs.LogI(TAG, ">>> Sub-thread of processing Alert BR messages <<<");
                    final Intent comeinintent = (Intent) msg.obj;
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            NewMessageNotiComeIn(comeinintent);
                        }
                    });
                    break;
                case 2: /* Notification checked messages */
                    // The send-state flag is set on the worker thread before the async work
                    // starts, so it is already set when that work runs.
                    updateSendStateNeeded(true);
                    final Intent checkIntent = (Intent) msg.obj;
                    SAEmailUtils.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            int accountId = getAccountIdFromNotiId(checkIntent, sContext);

                            // With full sync, every notification is resent to the gear. Without
                            // it, only the checked notification is cleared, and that depends on
                            // block mode, validity and alerted state.
                            if (isSupportFullSync()) {
                                if (!isEmailNotiEnabled()) {
                                    return;
                                }
                                else {
                                    if (SAEmailConfig.isOneApkEmail()) {
                                        sendAllNotisToGear();
                                    }
                                    else {
                                        updateNotiArray(accountId, null);
                                        sendAllNotisToGear();
                                    }
                                }
                            }
                            else {
                                // Each early return in this runnable also skips
                                // sendAccountDataIfChanged at the end.
                                if (isATTBlockMode("email-checked-ind")) {
                                    return;
                                }

                                boolean isAlertAccountDeleted = isAccountDeleted(accountId);
                                String pkgName = checkIntent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                                // A missing NOTIFICATION_ID reads as 0, and a missing
                                // NOTIFICATION_LAUNCHED reads as true.
                                final int NotificationId = checkIntent.getIntExtra("NOTIFICATION_ID", 0);

                                if (returnCaseS2NotiCheck(NotificationId, pkgName)) {
                                    SAEmailNotiLogs.LogI(TAG, "invalid notiId : "
                                            + NotificationId + " or pkgName : " + pkgName);

                                    return;
                                }

                                // If the notification's account was deleted, processing continues
                                // even when email notifications are disabled, so the clear still
                                // reaches the peer.
                                if (!isEmailNotiEnabled() && !isAlertAccountDeleted) {
                                    return;
                                }

                                boolean isLaunched = checkIntent.getBooleanExtra("NOTIFICATION_LAUNCHED", true);
                                boolean isAlerted = isAlertedCase(false);

                                // In the alerted case, the clear is only stored in the cleared DB,
                                // and only when the alerted DB has items for that account.
                                // Otherwise the clear is sent right away and the deleted account's
                                // state is removed.
                                if (isAlerted) {
                                    if (mS2AlertedMsgDB.hasOneAccountItems(accountId)) {
                                        saveNotiToClearedDB(accountId, NotificationId, pkgName, isAlertAccountDeleted, isLaunched);
                                    }
                                }
                                else {
                                    deleteAlreadySentItem(accountId);
                                    sendClearNotiResult(pkgName, NotificationId, isAlertAccountDeleted, accountId, isLaunched);

                                    if (isAlertAccountDeleted) {
                                        deleteStatesByAccountDeleted(accountId);
                                    }
                                }
                            }

                            sendAccountDataIfChanged(false);
                        }
                    });
                }
            }
        };

        // Send subthread
        mSendHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (0 == msg.what) {
                    SAEmailJsonDataModel.SendMessageStruct item = (SAEmailJsonDataModel.SendMessageStruct) msg.obj;
                    boolean isSuccess = true;

                    // A null item is dropped with no callback, because there is no listener to
                    // notify.
                    if (null != mConnectionsMap && null != item) {
                        // item.mConnectedPeerId must be a decimal int string, or parseInt throws
                        // on the worker thread. It is looked up by the same key that
                        // onServiceConnectionResponse stores.
                        int connectionID = Integer.parseInt(item.mConnectedPeerId);
                        SAEmailNotiLogs.LogI(TAG, "Write start -- ConnectedPeerId:" + connectionID);
                        SANotiProviderConnection uHandler = mConnectionsMap.get(connectionID);

                        if (uHandler != null) {
                            SAEmailNotiLogs.LogI(TAG, "write");
                            try {
                                uHandler.secureSend(100, item.mData.getBytes());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The listener is told the outcome whenever one is set: true after a
                            // write attempt, false when no connection exists for the id, and false
                            // when the map or the item is null.
                            if (null != item.mSendFinishedListener) {
                                isSuccess = true;
                                item.mSendFinishedListener.onFinished(isSuccess);
                            }
                        } else {
                            SAEmailNotiLogs.LogE(TAG, "Connection was not established yet.");
                            if (mConnectionsMap != null) {
                                StringBuilder keyString = new StringBuilder();
                                Set<Integer> keys = mConnectionsMap.keySet();
                                SAEmailNotiLogs.LogE(TAG, "mConnectionsMap size : " + mConnectionsMap.size() + " mConnectedPeerId : " + mConnectedPeerId);
                                if(keys != null) {
                                    for (Integer key : keys) {
                                        keyString.append(" ").append(String.valueOf(key));
                                    }
                                }
                                SAEmailNotiLogs.LogE(TAG, "ID : " + keyString.toString());
                            } else {
                                SAEmailNotiLogs.LogE(TAG, "mConnectionsMap is null");
                            }

                            if (null != item.mSendFinishedListener) {
                                isSuccess = false;
                                item.mSendFinishedListener.onFinished(isSuccess);
                            }
                        }
                    }
                    else {
                        if (null != item && null != item.mSendFinishedListener) {
                            item.mSendFinishedListener.onFinished(false);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void releaseAgent() {
        SAEmailNotiLogs.LogI(TAG, "releaseAgent()");
        // onDestroy runs before the superclass release, so receivers, observers and connections
        // are torn down while sContext is still set.
        onDestroy();
        super.releaseAgent();
    }

    public void onDestroy() {
        SAEmailNotiLogs.LogI(TAG, "Service Stopped.");

        if (sContext != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so all four must have been registered before this runs.
            sContext.unregisterReceiver(mEmailNotiReceiver);
            sContext.unregisterReceiver(mHMNotiReceiver);
            sContext.unregisterReceiver(mSystemNotiReceiver);
            sContext.unregisterReceiver(mPackageStatusReceiver);
            sContext.getContentResolver().unregisterContentObserver(mVIPObserver);
            sContext.getContentResolver().unregisterContentObserver(mEASPolicyObserver);
            sContext.getContentResolver().unregisterContentObserver(mAccountObserver);
            sContext.getContentResolver().unregisterContentObserver(mAccountColorObserver);
        }

        mIUHostManager = null;

        /* Quit message handlers */
        mMessageHandler.getLooper().quit();

        if (mSAEmailFTService != null) {
            mSAEmailFTService.release();
            mSAEmailFTService = null;
        }

        /* Close connections */
        closeConnection();
        // instance is cleared only after all connections are closed.
        instance = null;
    }

    private boolean closeConnection() {
        if (mConnectionsMap != null) {
            // The keys are copied into a list first, so removing entries while looping does not
            // invalidate a live key-set iterator.
            ArrayList<Integer> keys = new ArrayList<Integer>(mConnectionsMap.keySet());
            for (Integer key : keys) {
                SAEmailNotiLogs.LogI(TAG, "KEYS found are" + key);
                mConnectionsMap.get(key).close();
                mConnectionsMap.remove(key);
            }
        }
        else {
            SAEmailNotiLogs.LogE(TAG,"mConnectionsMap is null");
        }
        return true;
    }

    /*===========================================================*/
    /*                    Connection Part                        */
    /*===========================================================*/

    private void requestConnect() {

        // A null map means no connection has ever been made. The search is started, and the
        // connection arrives later through onFindPeerAgentsResponse and
        // onServiceConnectionResponse. The sleep blocks the calling thread for 500 ms.
        if (mConnectionsMap == null) {
            SAEmailNotiLogs.LogI(TAG, "Start to find available peers");
            findPeers(2, 1);
            try {
                // Wait briefly after starting the peer search.
                Thread.sleep(500);
            } catch (InterruptedException uInterrupt) {
                Log.e(TAG, "requestConnect sleep error");
            }
        }
        else
        {
            if (mConnectionsMap != null)
            {
                SAEmailNotiLogs.LogI(TAG, "Connect -- ConnectedPeerId:" + mConnectedPeerId);
                // mConnectedPeerId starts as "0" and is only set from an int, so parseInt here
                // does not throw.
                SANotiProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(mConnectedPeerId));
                if (uHandler == null) {
                    findPeers(2, 1);
                    try {
                        // Wait briefly after starting the peer search.
                        Thread.sleep(500);
                    } catch (InterruptedException uInterrupt) {
                        Log.e(TAG, "requestConnect sleep error");
                    }
                }
                else
                    SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
            }
            else
                SAEmailNotiLogs.LogI(TAG, "requestConnect :: Connection is already established");
        }
    }

    private void findPeers(int requestMode, int serviceCommand) {
        SAEmailNotiLogs.LogI(TAG, "findPeers()");
        // Command 1 is not queued; any other command is added to mCommandQueue before the search
        // starts.
        if (serviceCommand != 1) {
            mCommandQueue.offer(serviceCommand);
        }
        findPeerAgents();
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        if (peerAgents != null) {

            for (SAPeerAgent peerAgent : peerAgents) {
                SAEmailNotiLogs.LogI(TAG,
                        "onPeerAgentAvailable: Use this info when you want provider to initiate peer id = "
                                + peerAgent.getPeerId());
                SAEmailNotiLogs.LogI(TAG, "onFindPeerAgentResponse : result = " + result);
                if (result == 0) {
                    SAEmailNotiLogs.LogI(TAG, "onFindPeerAgentResponse : PEER_AGENT_FOUND \n appName = "
                            + peerAgent.getAppName() + " deviceName = "
                            + peerAgent.getAccessory().getName() + " productId = "
                            + peerAgent.getAccessory().getProductId() + " profileVersion = "
                            + peerAgent.getProfileVersion() + " vendorId = "
                            + peerAgent.getAccessory().getVendorId());

                    // Transport 16 and 2 set the transport type and keep the peer as mPeerAgent.
                    // Transport 1 is handed to the file-transfer service instead and does not
                    // replace mPeerAgent.
                    if (peerAgent.getAccessory().getTransportType() == 16) {
                        Log.i(TAG, "SCS connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                        mPeerAgent = peerAgent;
                    }
                    else if(peerAgent.getAccessory().getTransportType() == 2)
                    {
                        Log.i(TAG, "BT connected");
                        SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                        mPeerAgent = peerAgent;
                    }
                    else if(peerAgent.getAccessory().getTransportType() == 1)
                    {
                        Log.i(TAG, "WIFI connected");
                        mSAEmailFTService.setWifiPeerAgent(peerAgent);
                        mSAEmailFTService.sendFilesToPeer(peerAgent);
                    }
                }
                SAEmailNotiLogs.LogE(TAG, "requestServiceConnection : "+peerAgent.getPeerId());
                // A service connection is requested for every peer returned, whatever result says.
                requestServiceConnection(peerAgent);
            }
        } else {
            SAEmailNotiLogs.LogE(TAG, "onFindPeerAgentResponse : No matching peers found for Message provider consumer");
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorString, int errorCode) {
        SAEmailNotiLogs.LogE(TAG, "ERROR: " + errorCode + ": " + errorString);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent,
            SASocket uThisConnection, int result) {
        SAEmailNotiLogs.LogI(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse");

        // Before the user unlocks the device, the connection response is dropped: the socket is
        // never put in mConnectionsMap, so sends keep failing until a later connection succeeds.
        if (!FileEncryptionUtils.isUserUnlocked(sContext)) {
            SAEmailNotiLogs.LogI(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        // Result 0 is success. 1029 and 1030 are only logged, and no retry is made here.
        if (result == 0) {
            if (peerAgent != null) {

                // Transport type 1 (Wi-Fi) sockets are not stored in mConnectionsMap. Only the
                // other transports can be reached through mSendHandler.
                if(peerAgent.getAccessory().getTransportType() != 1)
                {
                    myConnection = (SANotiProviderConnection) uThisConnection;

                    if (mConnectionsMap == null) {
                        mConnectionsMap = new HashMap<Integer, SANotiProviderConnection>();
                    }

                    // The connection id is the low 8 bits of the wall clock, so it is always
                    // 0..255; for example, 1000 ms gives 1000 & 255 = 232. This int keys
                    // mConnectionsMap, and its decimal string becomes mConnectedPeerId.
                    myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                    mConnectionsMap.put(myConnection.mConnectionId, myConnection);
                    mConnectedPeerId = String.valueOf(myConnection.mConnectionId);
                    SAEmailNotiLogs.LogI(TAG, "onServiceConnection connectionID = "
                            + myConnection.mConnectionId + " _ mConnectedPeerId : "
                            + mConnectedPeerId);

                    SAEmailNotiLogs.LogI(TAG, "Connection established with RemotePeer");
                }

                if (peerAgent.getAccessory().getTransportType() == 16) {
                    SAEmailNotiLogs.LogI(TAG, "SCS connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.SCS.TYPE());
                    mPeerAgent = peerAgent;
                }
                else if(peerAgent.getAccessory().getTransportType() == 2)
                {
                    SAEmailNotiLogs.LogI(TAG, "BT connected");
                    SAEmailConfig.setTransportType(SAEmailConfig.TRANSPORT.BT.TYPE());
                    mPeerAgent = peerAgent;
                }
                else if(peerAgent.getAccessory().getTransportType() == 1)
                {
                    Log.i(TAG, "WIFI connected");
                    mSAEmailFTService.setWifiPeerAgent(peerAgent);
                    mSAEmailFTService.sendFilesToPeer(peerAgent);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "SASocket object is null");
            }
        } else if (result == 1029) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_ALREADY_EXIST");
            // mLostTime of -1 means no loss has been recorded, so only a recorded loss time is
            // logged.
            if (mLostTime != -1) {
                Date d = new Date(mLostTime);
                if (mLostDescription != null) {
                    SAEmailNotiLogs.LogE(TAG, "Latest lost time : " + d.toString() + " real lost time : " + mLostDescription);
                }
            } else {
                SAEmailNotiLogs.LogE(TAG, "not losted.");
            }

        } else if (result == 1030) {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE");
        } else {
            SAEmailNotiLogs.LogE(TAG, "onServiceConnectionResponse result error = " + result);
        }
    }

    /**
     * Posts data received on a channel to the message handler thread.
     */
    private void onDataAvailableonChannel(String uPeerID, long channelID, String message) {
        SAEmailNotiLogs.LogI(TAG, "onDataAvailableonChannel()");
        SAEmailJsonDataModel.MessageStruct data = new SAEmailJsonDataModel.MessageStruct(uPeerID, channelID, message);

        // What 0 routes to the "other BR messages" case, which splits acks from channel-100 data.
        Message messageToSent = mMessageHandler.obtainMessage(0, data);
        mMessageHandler.sendMessage(messageToSent);
    }

}
