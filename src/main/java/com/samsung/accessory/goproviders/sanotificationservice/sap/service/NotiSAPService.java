/*
 * Acts as the phone-side Samsung Accessory agent for the notification service. It initializes the
 * accessory SDK, accepts or requests service connections to peer agents, and keeps one
 * NotificationSapSocket as the live link. On a successful connection, createSocket builds the
 * forward scheduler, receive scheduler and packet parser around that socket, marks the device
 * status available and binds the host manager. Incoming bytes then flow from the socket's
 * onReceive into the packet parser. For result code 1280 the peer is stored and the request is
 * repeated after one second through a handler message. Loss of the active socket, or releaseAgent,
 * tears these pieces down again and resets the shared CommonUtil and BufferStream flags.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.NotiPermissionManager;
import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.data.SharedPreferenceUtil;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.pending.PendingManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.BufferStream;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.PacketParser;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ReceiveScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.storage.DBProviderStorage;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.accessory.goproviders.sanotificationservice.wearable.WearableManager;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds at most one active socket in mSapSocket. The schedulers and parser fields are rebuilt for
 * each connection and read by the inner socket class, so they are null before the first connection
 * and after it is lost.
 */
public class NotiSAPService extends SAAgentV2 {
    private static final String TAG = "NotiSAPService";

    /**
     * The only message value the retry handler acts on; any other what value is only logged.
     */
    private static final int MSG_REQUEST_RETRY = 1;

    private SAPeerAgent mPeerAgent;   // HW/SW information of the accessory, stored when the peer agent is found.

    /**
     * Context from the constructor, used for receiver registration and for the singleton lookups
     * below.
     */
    private Context mContext;
    /**
     * Wraps the retry handler, and onBind returns its binder, so messages sent by a bound client
     * reach the same handleMessage as internal retries.
     */
    private Messenger mMessenger;
    private NotificationSapSocket mSapSocket; // The DATASocket obtained after the service connection is established.
    /**
     * Kept so releaseAgent can unregister it, after which it is set to null so it is unregistered
     * only once.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private ReceiveScheduler mReceiveScheduler;
    private ForwardScheduler mForwardScheduler;
    private PacketParser mReceivePacketParser; // The receiving packet parser needed to separate the payload received from the socket from the server
    private WearableManager mWearableManager;
    private PendingManager mPendingManager;

    /**
     * The no-argument Handler constructor uses the looper of the thread that constructs this
     * agent, so retries run on that thread.
     */
    private Handler mConnectionRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REQUEST_RETRY) {
                // The peer comes from the latest setPeerAgent call, which happens for results 0,
                // 1029 and 1280, so a retry reuses the peer of the last such response.
                if (mPeerAgent != null) {
                    NSLog.d(TAG, "mConnectionRetryHandler::handleMessage", "retrying");
                    requestServiceConnection(mPeerAgent);
                } else {
                    NSLog.d(TAG, "mConnectionRetryHandler::handleMessage", "mPeerAgent is null");
                }
            } else {
                NSLog.d(TAG, "mConnectionRetryHandler::handleMessage", "invalid message");
            }
        }
    };

    public NotiSAPService(Context context) {
        // Passing NotificationSapSocket.class makes the SDK deliver sockets of that type, which
        // createSocket later casts to.
        super(TAG, context, NotificationSapSocket.class);
        mContext = context;
        mMessenger = new Messenger(mConnectionRetryHandler);

        NSLog.i(TAG, "NotiSAPService", ">>> Create <<<");

        // A failed SDK initialization is only logged: construction continues and initialize still
        // runs, so the managers and the receiver exist even when the accessory package is
        // unsupported.
        try {
            new SA().initialize(context);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            handleUnsupportedException(e);
        } catch (Exception e1) {
            NSLog.e(TAG, "NotiSAPService", e1.getMessage());
        }

        initialize();
    }

    public PendingManager getPendingManager() {
        return mPendingManager;
    }

    /**
     * Only logs. Each known type of SsdkUnsupportedException maps to a fixed message, and any
     * other type is logged with its raw number; no state changes and nothing is rethrown.
     */
    private void handleUnsupportedException(SsdkUnsupportedException e) {
        int errType = e.getType();

        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {

            NSLog.e(TAG, "handleUnsupportedException", "This device does not support SAccessory.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            NSLog.e(TAG, "handleUnsupportedException", "You need to install SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            NSLog.e(TAG, "handleUnsupportedException", "You need to update SAccessory package to use this application.");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            NSLog.e(TAG, "handleUnsupportedException", "We recommend that you update your Samsung Accessory software before using this application.");
        } else {
            NSLog.e(TAG, "handleUnsupportedException", "errorType: " + errType);
        }
    }

    /**
     * Method : initialize()
     * <p>
     * Creates the wearable and pending managers and registers the broadcast receiver.
     * <p>
     *
     * return : void
     */
    public void initialize() {
        NSLog.d(TAG, "initialize", "APK ver: " + PackageUtil.getVersion(mContext) + ", SDK ver: " + Build.VERSION.SDK_INT);

        // Both managers are created once per agent and passed to every connection's schedulers;
        // only the pending manager is reset on connection loss, through init.
        mWearableManager = new WearableManager(SecurityUtils.getEncryptionContext(mContext));
        mPendingManager = new PendingManager(mContext);
        registerBroadcastReceiver();
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED");

        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Null intents and empty actions are dropped here, so the equals call below cannot
                // be made on a null action.
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }

                NSLog.d(TAG, "onReceive", "action: " + intent.getAction());

                if (intent.getAction().equals("android.intent.hostmanager.action.NOTIFICATION_LIST_CREATED")) {
                    // Instead of connecting directly, the receiver posts a ScheduleEvent on the
                    // default EventBus and leaves the HANDLE_SAP_CONNECTION handling to its
                    // subscriber.
                    EventBus.getDefault().post(new ScheduleEvent(Constants.SchedulerEventType.HANDLE_SAP_CONNECTION));
                }
            }
        };
        mBroadcastReceiver = broadcastReceiver;
        // Registered on the stored context and unregistered only in releaseAgent.
        mContext.registerReceiver(broadcastReceiver, intentFilter);
    }

    public IBinder onBind() {
        NSLog.i(TAG, "onBind", ">>> Enter <<<");
        return mMessenger.getBinder();
    }

    /**
     * Method : unbindHMService()
     * <p>
     * Unbinds the host manager and resets the configuration when the SAP connection is disconnected.
     * <p>
     *
     * return : void
     */
    private void unbindHMService() {
        NSLog.i(TAG, "unbindHMService", ">>> Enter <<<");

        // Unbinding and the config reset happen only when the host manager exists and reports a
        // connected service; otherwise the flags in resetConfigInfo are left as they are.
        HMinterface hostManager = HMinterface.getInstance(mContext);
        if (hostManager != null && hostManager.isServiceConnected()) {
            hostManager.unbindHostManager();
            resetConfigInfo();
        }
    }

    /**
     * Shared by connection loss, through unbindHMService, and by releaseAgent. It sets
     * BufferStream.exitFlag to true, where createSocket sets it to false. In
     * onServiceConnectionLost it runs before the parser is stopped and nulled, so the parser and
     * its buffer are still set when it appends.
     */
    private void resetConfigInfo() {
        NSLog.d(TAG, "resetConfigInfo", ">>> Enter <<<");

        CommonUtil.gIsInitDone = false;
        BufferStream.exitFlag = true;

        if (mReceivePacketParser != null && mReceivePacketParser.getBuffer() != null) {
            // A single-byte array holding 3 is appended; nothing is written when the parser or its
            // buffer is null.
            byte[] bye = new byte[1];
            bye[0] = 3;
            NSLog.d(TAG, "resetConfigInfo", "buffer is empty");
            mReceivePacketParser.getBuffer().addByteStream(bye);
        }
    }

    /**
     * Method : onFindPeerAgentsResponse()
     * <p>
     * Callback function called when the paired accessory is found
     * <p>
     * parameter : SAPeerAgent[] peerAgents, int result
     * return : void
     */
    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        NSLog.d(TAG, "onFindPeerAgentResponse", "result : " + result);

        // Result 0 requests a connection to every found peer, and createSocket then keeps only the
        // first socket that succeeds. 1793 and 1794 are only logged, and any other result is
        // ignored without a log.
        if (result == 0) {
            if (peerAgents != null) {
                for (SAPeerAgent peerAgent : peerAgents) {
                    requestServiceConnection(peerAgent);
                    NSLog.d(TAG, "onFindPeerAgentResponse", "peerId: " + peerAgent.getPeerId());
                }
            } else {
                NSLog.e(TAG, "onFindPeerAgentResponse", "peerAgents is null");
            }
        } else if (result == 1793) {
            NSLog.d(TAG, "onFindPeerAgentResponse", "FINDPEER_DEVICE_NOT_CONNECTED");
        } else if (result == 1794) {
            NSLog.d(TAG, "onFindPeerAgentResponse", "FINDPEER_SERVICE_NOT_FOUND");
        }
    }

    /**
     * Method : onServiceConnectionRequested()
     * <p>
     * When we received  onServiceConnectionRequested, we accept to connection
     * <p>
     * parameter : SAPeerAgent peerAgent
     * return : void
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        NSLog.d(TAG, "onServiceConnectionRequested", "peerId: " + peerAgent.getPeerId());

        // Every incoming request is accepted; no filtering of the peer happens here.
        acceptServiceConnectionRequest(peerAgent);
    }

    /**
     * Method : onServiceConnectionResponse()
     * <p>
     * Callback method called with the result of a service connection request
     * <p>
     * parameter : SAPeerAgent peerAgent, SASocket socket, int result
     * return : void
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        NSLog.d(TAG, "onServiceConnectionResponse", "result: " + result);
        // Results 0 and 1029 store the peer and hand the socket to createSocket. 1030 and 1040
        // leave all state untouched. 1280 stores the peer and schedules a retry, and any other
        // code is treated as a failure.
        switch (result) {
            case 0:
            case 1029:
                setPeerAgent(peerAgent);
                createSocket(socket, peerAgent);
                break;
            case 1030:
            case 1040:
                break;
            case 1280:
                // retry the connection after a delay
                setPeerAgent(peerAgent);
                // Example: a 1280 response at time t posts MSG_REQUEST_RETRY for t + 1000 ms, and
                // handleMessage then calls requestServiceConnection with the stored peer. Another
                // 1280 schedules another retry, so retries repeat until a different result arrives
                // or releaseAgent removes pending messages.
                mConnectionRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY, 1000);
                break;
            default:
                NSLog.e(TAG, "onServiceConnectionResponse", "Connection failed: " + result);
                // A socket that is no longer connected is cleared on failure so the next successful
                // response passes the guard in createSocket. Here return and break have the same effect.
                if (mSapSocket != null && !mSapSocket.isConnected()) {
                    mSapSocket = null;
                }
                return;
        }
    }

    /**
     * Overwrites the stored peer even with null, in which case a pending retry only logs instead
     * of reconnecting.
     */
    private void setPeerAgent(SAPeerAgent peerAgent) {
        mPeerAgent = peerAgent; // save Agent to use.

        if (peerAgent != null) {
            NSLog.v(TAG, "setPeerAgent", "PeerId: " + peerAgent.getPeerId());
            NSLog.v(TAG, "setPeerAgent", "AccessoryId: " + peerAgent.getAccessoryId());
            NSLog.v(TAG, "setPeerAgent", "Name: " + peerAgent.getAccessory().getName());
            NSLog.v(TAG, "setPeerAgent", "ProductId: " + peerAgent.getAccessory().getProductId());
            NSLog.v(TAG, "setPeerAgent", "Address: " + peerAgent.getAccessory().getAddress());
            NSLog.v(TAG, "setPeerAgent", "ProfileVersion: " + peerAgent.getProfileVersion());
            NSLog.v(TAG, "setPeerAgent", "AppName: " + peerAgent.getAppName());
            NSLog.v(TAG, "setPeerAgent", "TransportType: " + peerAgent.getAccessory().getTransportType());
        }
    }

    /**
     * Method : createSocket()
     * <p>
     * Obtain a reference to NotificationSapSocket and set up the schedulers for it.
     * <p>
     * PARAM : SASocket socket, SAPeerAgent peerAgent
     * <p>
     * return : None
     */
    private void createSocket(SASocket socket, SAPeerAgent peerAgent) {
        NSLog.d(TAG, "createSocket", "peerId: " + peerAgent.getPeerId());
        // Only the first accepted socket is kept. When several peer agents are found, sockets of
        // later successful responses are closed until mSapSocket is cleared again by
        // onServiceConnectionLost, releaseAgent or a failed connection response.
        if (mSapSocket != null) {
            NSLog.w(TAG, "createSocket", "mSapSocket is already exist");
            if (socket != null && socket != mSapSocket) {
                socket.close();
            }
            return;
        }

        // A null socket leaves mSapSocket null, and only the error below is logged.
        mSapSocket = (NotificationSapSocket) socket;
        if (mSapSocket != null) {
            // This accessory address keys the receive scheduler, the packet parser, the last
            // connected device entry and the host manager binding.
            String address = mSapSocket.getConnectedPeerAgent().getAccessory().getAddress();

            NotiPermissionManager.getInstance(mContext).checkAndRecoveryPermission();

            mForwardScheduler = new ForwardScheduler(mContext, mSapSocket, mWearableManager, mPendingManager);
            mReceiveScheduler = new ReceiveScheduler(mContext, address, mPendingManager);
            mReceivePacketParser = new PacketParser(mContext, address, mReceiveScheduler);
            // Both shared flags are reset for the new connection before the socket is marked
            // available; resetConfigInfo later sets exitFlag back to true.
            BufferStream.exitFlag = false;
            CommonUtil.gIsInitDone = false;

            DeviceStatus.getInstance().setSocketAvailable(true);
            DeviceStatus.getInstance().setLastConnectedDevice(address);

            if (mSapSocket != null) {
                String productId = mSapSocket.getConnectedPeerAgent().getAccessory().getProductId();
                HMinterface.getInstance(mContext).bindHostManager(address, productId);

                // The stored web preview level is copied into DeviceStatus on each new connection.
                int webPreviewValue = SharedPreferenceUtil.getWebPreviewValue(mContext);
                DeviceStatus.getInstance().setWebPreviewLevel(webPreviewValue);
            }
        } else {
            NSLog.e(TAG, "createSocket", "mSapSocket is null");
        }
    }

    @Override
    public void releaseAgent() {
        NSLog.d(TAG, "releaseAgent", ">>> Start <<<");
        // After super.releaseAgent, pending retry messages are removed and the handler is dropped,
        // so no queued retry fires after release.
        super.releaseAgent();

        if (mConnectionRetryHandler != null) {
            mConnectionRetryHandler.removeCallbacksAndMessages(null);
            mConnectionRetryHandler = null;
        }

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        // Because mSapSocket is cleared here, a later onServiceConnectionLost on this socket, if
        // one arrives, passes the identity guard and runs the full teardown.
        if (mSapSocket != null) {
            mSapSocket.close();
            mSapSocket = null;
        }

        // The in-memory database lock is closed and the provider is detached from the shared
        // storage until something sets it again.
        if (DBProviderStorage.getInstance().getDbProvider() != null) {
            DBProviderStorage.getInstance().getDbProvider().closeMemoryDbLock();
            DBProviderStorage.getInstance().setDbProvider(null);
        }

        resetConfigInfo();
        NSLog.d(TAG, "releaseAgent", ">>> Finished <<<");
    }

    public WearableManager getWearableManager() {
        return mWearableManager;
    }

    /**
     * Class : NotificationSapSocket
     * <p>
     * This class implements the abstract class functions
     * SASocket's onError(), onReceive(), onServiceConnectionLost(), and so on.
     * <p>
     */
    public class NotificationSapSocket extends SASocket {
        /**
         * Shadows the outer TAG, so logs inside the socket carry the socket's own tag.
         */
        public static final String TAG = "NotificationSapSocket";

        public NotificationSapSocket() {
            super(TAG);
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            // Only logs; the socket, schedulers and parser are left as they are.
            NSLog.e(TAG, "onError", "errorMessage: " + errorMessage + ", errorCode: " + errorCode);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Each received chunk goes to the current parser. Data arriving after a lost
            // connection has nulled the parser is dropped with an error log.
            NSLog.d(TAG, "onReceive", "data.length: " + data.length);
            if (mReceivePacketParser != null) {
                mReceivePacketParser.receivePacket(data);
            } else {
                NSLog.e(TAG, "onReceive", "mReceivePacketParser is null");
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            NSLog.d(TAG, "onServiceConnectionLost", "reason: " + reason);

            // Only the socket held in mSapSocket tears down shared state. A lost connection on an
            // extra socket that createSocket closed returns here, so it cannot clear the active
            // connection's parser and schedulers.
            if (mSapSocket != null && mSapSocket != this) {
                return;
            }

            // The phone alert is muted and the socket marked unavailable first. The host manager
            // is then unbound before the parser is stopped, so resetConfigInfo still finds the
            // parser's buffer.
            DeviceStatus.getInstance().requestMutePhoneAlert(mContext, "SAP_DISCONNECTED");

            DeviceStatus.getInstance().setSocketAvailable(false);
            unbindHMService();

            if (mReceivePacketParser != null) {
                mReceivePacketParser.stopThread();
                mReceivePacketParser = null;
            }

            if (mReceiveScheduler != null) {
                // The receive scheduler has no stop call here and is only dropped, after the
                // parser that feeds it has been stopped.
                mReceiveScheduler = null;
            }

            if (mForwardScheduler != null) {
                mForwardScheduler.stopScheduler();
                mForwardScheduler = null;
            }

            if (mPendingManager != null) {
                // The pending manager is re-initialized rather than replaced, since createSocket
                // passes this same object to the next connection's schedulers.
                mPendingManager.init();
            }

            // Cleared last, so the next successful connection response passes the guard in
            // createSocket.
            mSapSocket = null;
        }
    }
}
