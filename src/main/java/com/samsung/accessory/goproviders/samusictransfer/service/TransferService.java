/*
 * Runs the phone side of a music transfer link as an accessory agent. onCreate builds a set of
 * managers that share one ConnectionManager and one MessageManager, and onStartCommand routes each
 * intent action to one of those managers. Accessory framework callbacks are forwarded to
 * ConnectionManager. It handles peer discovery, the Wi-Fi Direct connection and socket setup on
 * one background HandlerThread, using message codes and one-shot listener lists. A
 * device-disconnect broadcast triggers destroy, which unregisters callbacks, releases the managers
 * in their registration order and then releases the agent.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceConnectionReceiver;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SettingMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.CancelRequestReceiver;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.CapabilityFeatureReceiver;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.LaunchSettingReceiver;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.SettingReceiver;
import com.samsung.accessory.goproviders.samusictransfer.transfer.NotifyManager;
import com.samsung.accessory.goproviders.samusictransfer.utils.LaunchUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The system does not create this class; callers build it with a Context. The constructor runs
 * onCreate itself, so every manager exists before onStartCommand or any accessory callback can
 * reach it.
 */
public class TransferService extends SAAgentV2 implements ICoreTransferService,
        StopServiceHandler.OnStopServiceListener, ServiceCommandAction {
    private static final String TAG = "TransferService";

    private final IBinder mBinder = new LocalBinder();
    /**
     * This is the Context given to the constructor. It is used for log dumps and for resetting the
     * send state in destroy, while onCreate builds the managers from getApplicationContext.
     */
    private Context mContext;

    private ConnectionManager mConnectionManager;
    private MessageManager mMessageManager;
    private FileTransferManager mFileTransferManager;
    private ManualTransferManager mManualTransferManager;
    private AutoTransferManager mAutoTransferManager;
    private FreeSpaceManager mFreeSpaceManager;
    private NotifyManager mNotifyManager;

    /**
     * This handler is built with this instance as its stop listener. A lost socket connection asks
     * it for a stop with zero delay, which leads back to onDelayedStopService.
     */
    private final StopServiceHandler mStopServiceHandler = new StopServiceHandler(this);
    /**
     * Filled in onCreate in dependency order and released by destroy in that same insertion order.
     * Only the five managers added there are released through this list.
     */
    private final List<Releasable> mReleasables = new ArrayList<>();
    private final DeviceConnectionReceiver mDeviceConnectionReceiver = new DeviceConnectionReceiver();

    /**
     * Gives a local caller direct access to this service instance.
     */
    public final class LocalBinder extends Binder {
        public TransferService getService() {
            return TransferService.this;
        }
    }

    /**
     * Passing ServiceSocket.class tells SAAgentV2 which socket type to create. That is why
     * onServiceConnectionResponse can cast the SASocket it receives to ServiceSocket.
     */
    public TransferService(Context context) {
        super(TransferService.class.getName(), context, ServiceSocket.class);
        this.mContext = context;
        this.onCreate();
    }

    /**
     * isServiceInUse reports the service as busy when this flag is true or when the stored send
     * state is non-zero.
     */
    private boolean mServiceInUse = false;

    public void onCreate() {
        iLog.d(TAG, "onCreate");

        Context appContext = getApplicationContext();

        // The send state is reset to 0 at creation. Otherwise a state left over from an earlier
        // run would make CANCEL or isServiceInUse act as though a transfer were running.
        TransferPreferenceUtils.setCapabilityFeatureDefaultValue(appContext);
        TransferPreferenceUtils.setSendState(appContext, 0);

        // ConnectionManager must be built first, because MessageManager and FileTransferManager
        // both receive it. Manual and auto transfer are built after FileTransferManager because
        // they hand their work to it.
        mConnectionManager = new ConnectionManager(appContext);
        mMessageManager = new MessageManager(appContext, mConnectionManager);
        // Each receiver is registered with MessageManager so that incoming messages can be
        // dispatched to the matching handler.
        mMessageManager.registerMessageReceiver(new CapabilityFeatureReceiver(appContext));
        mMessageManager.registerMessageReceiver(new SettingReceiver(appContext));
        mMessageManager.registerMessageReceiver(new LaunchSettingReceiver(appContext));
        mMessageManager.registerMessageReceiver(new CancelRequestReceiver(appContext));
        mFileTransferManager = new FileTransferManager(appContext, this, mConnectionManager, mMessageManager);
        mFreeSpaceManager = new FreeSpaceManager(appContext, mMessageManager);
        mManualTransferManager = new ManualTransferManager(appContext, mMessageManager, mFileTransferManager);
        mAutoTransferManager = new AutoTransferManager(appContext, mMessageManager, mFileTransferManager);
        mNotifyManager = new NotifyManager(appContext);

        // When the receiver reports that the device has disconnected, the whole service tears
        // itself down through destroy.
        mDeviceConnectionReceiver.setDeviceDisconnectedAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                iLog.d(TAG, "onDisConnected()");
                TransferService.this.destroy();
                return null;
            }
        });
        // The receiver listens for two broadcast actions: a host database connection update and a
        // wearable-disconnected broadcast.
        IntentFilter filters = new IntentFilter();
        filters.addAction("com.samsung.android.uhm.db.CONNECTION_UPDATED");
        filters.addAction("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED");
        appContext.registerReceiver(mDeviceConnectionReceiver, filters);

        mReleasables.add(mConnectionManager);
        mReleasables.add(mMessageManager);
        mReleasables.add(mFileTransferManager);
        mReleasables.add(mAutoTransferManager);
        mReleasables.add(mNotifyManager);

        // Registration must follow the creation of mFileTransferManager. registerSendFilesCallback
        // silently does nothing while that field is null.
        this.registerSendFilesCallback(mNotifyManager);
    }

    /**
     * Returns -1 when the managers have not been built or the intent is null, and 0 otherwise. An
     * action that matches no branch is ignored and still returns 0.
     */
    public int onStartCommand(Intent intent) {
        if (mManualTransferManager == null || mFileTransferManager == null
                || mMessageManager == null || mFreeSpaceManager == null || intent == null) {
            iLog.d(TAG, "onStartCommand - Some of members are null. skip ");
            return -1;
        }
        String action = intent.getAction();

        iLog.d(TAG, "onStartCommand - intent:" + intent + ", action: " + action);
        if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SHOW_SEND_FRAGMENT".equals(action)) {
            LaunchUtils.launchTransferWithSend(this.getApplicationContext());
        } else if ("com.samsung.accessory.action.SERVICE_CONNECTION_REQUESTED".equals(action)) {
            // nothing to do for a connection request
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_MANUAL".equals(action)) {
            long[] trackIds = intent.getLongArrayExtra("track_ids");
            // readyToSend clears any disconnect request left pending on Wi-Fi Direct. Without
            // this, a connection still in flight would be torn down when its result arrived,
            // instead of serving this send.
            if (trackIds != null && trackIds.length > 0) {
                mConnectionManager.readyToSend();
                mManualTransferManager.sendFiles(trackIds);
            } else {
                // A null or empty track list is only logged and written to the error dump; nothing
                // is sent.
                String step = "onStartCommand " + intent.getAction() + "trackIds size is 0 .. do nothing..";
                iLog.e(TAG, step);
                LogDumpUtil.errorLog(mContext, step);
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SAVE_AUTO".equals(action)) {
            // The playlist array is passed on unchecked, so a null extra reaches
            // AutoTransferManager.save as null.
            long[] playlistIds = intent.getLongArrayExtra("playlist_ids");
            mConnectionManager.readyToSend();
            mAutoTransferManager.save(playlistIds);
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CANCEL".equals(action)) {
            int state = TransferPreferenceUtils.getSendState(getApplicationContext());
            iLog.d(TAG, "onStartCommand - ACTION_CANCEL state: " + state);
            // A send state of 0 means no transfer is recorded, so cancelling is skipped in that
            // case.
            if (state != 0) {
                mFileTransferManager.cancel();
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.RETRY".equals(action)) {
            mFileTransferManager.retry();
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_DIRECT".equals(action)) {
            // Unlike SEND_MANUAL, this action goes straight to FileTransferManager. It skips both
            // ManualTransferManager and readyToSend, and an empty array is dropped without
            // logging.
            long[] trackIds = intent.getLongArrayExtra("track_ids");
            if (trackIds != null && trackIds.length > 0) {
                mFileTransferManager.sendFiles(trackIds);
            }
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CHECK_FREE_SPACE".equals(action)) {
            mFreeSpaceManager.checkFreeSpace();
        } else if ("com.samsung.accessory.goproviders.samusictransfer.service.action.CHAGE_AUTO_ENABLED".equals(action)) {
            // The caller has already stored the new preference. Its value is sent to the peer as
            // "on" or "off", and the same captured value decides the follow-up step below.
            final boolean isAutoEnabled = TransferPreferenceUtils.isAutoEnabled(getApplicationContext());
            iLog.d(TAG, "ACTION_CHANGE_AUTO_ENABLED isAutoEnabled : " + isAutoEnabled);
            mMessageManager.send(new SettingMessage("musictransfer-setting-ind", isAutoEnabled ? "on" : "off"));

            // A Handler built with no Looper posts to the calling thread's looper. The follow-up
            // therefore runs on that thread 500 ms after the setting message has been handed to
            // MessageManager.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAutoEnabled) {
                        mAutoTransferManager.save(TransferPreferenceUtils.getAutoTrasnferPlaylist(getApplicationContext()));
                    } else {
                        // When auto transfer is switched off, only a send in state 2 that is
                        // actively sending gets cancelled. Sends in other non-zero states keep
                        // running.
                        if (TransferPreferenceUtils.getSendState(getApplicationContext()) == 2) {
                            if (mFileTransferManager.isSending()) {
                                mFileTransferManager.cancel();
                            }
                        }
                    }
                }
            }, 500L);
        }

        return 0;
    }

    /**
     * The disconnect action is cleared and the receiver unregistered first, so further disconnect
     * broadcasts stop reaching destroy while teardown runs.
     */
    private void destroy() {
        iLog.d(TAG, "destroy");
        mDeviceConnectionReceiver.setDeviceDisconnectedAction(null);
        getApplicationContext().unregisterReceiver(mDeviceConnectionReceiver);
        AgentUtils.onDisConnected();
        // The notification callback is detached before the managers are released, so it receives
        // no progress from a transfer that is being torn down.
        this.unregisterSendFilesCallback(mNotifyManager);
        mNotifyManager.onDisConnected();
        // Resetting the state to 0 makes isServiceInUse and the CANCEL action treat the service as
        // idle from this point on.
        TransferPreferenceUtils.setSendState(mContext, 0);
        mStopServiceHandler.clearRequest();
        // Releasing in insertion order handles the connection first and notifications last.
        // Clearing the list afterwards means a second release pass would find nothing to release.
        for (Releasable releasable : mReleasables) {
            releasable.release();
        }
        mReleasables.clear();
        // The agent itself is released last, after everything that uses its sockets has been shut
        // down.
        releaseAgent();
    }

    @Override
    public void onDelayedStopService(int startId) {
        // StopServiceHandler calls this method; it logs the start id and evaluates isServiceInUse.
        iLog.d(TAG, "onDelayedStopService stopSelf - startId " + startId);
        if (isServiceInUse()) {
        }
    }

    private boolean isServiceInUse() {
        int state = TransferPreferenceUtils.getSendState(getApplicationContext());
        iLog.d(TAG, "isServiceInUse - mServiceInUse: " + mServiceInUse + ", state:" + state);
        // For example, a flag of false with state 2 returns true, while a flag of false with state
        // 0 returns false.
        return mServiceInUse || state != 0;
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        String step = "onPeerAgentsUpdated : " + (peerAgents == null ? "peerAgents is null" :
                "peerAgents length :" + peerAgents.length)
                + ", result : " + result
                + ", mConnectionManager " + mConnectionManager;
        iLog.d(TAG, step);
        LogDumpUtil.sapLog(mContext, step);
        // The callback is logged in every case, but it is only forwarded once the
        // ConnectionManager exists.
        if (mConnectionManager == null) return;
        mConnectionManager.onPeerAgentsUpdated(peerAgents, result);
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        String step = "onFindPeerAgentsResponse : " + (peerAgents == null ? "peerAgents is null" :
                "peerAgents length :" + peerAgents.length)
                + ", result : " + result
                + ", mConnectionManager " + mConnectionManager;
        iLog.d(TAG, step);
        LogDumpUtil.sapLog(mContext, step);
        if (mConnectionManager == null) return;
        mConnectionManager.onFindPeerAgentsResponse(peerAgents, result);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        String step = "onServiceConnectionResponse : result:" + result
                + ", " + (peerAgent == null ? "peerAgents is null"
                : LogDumpUtil.getPeerAgentLog(peerAgent) + ", SASocket :" + socket)
                + ", mConnectionManager " + mConnectionManager;
        Log.i(TAG, step);
        LogDumpUtil.sapLog(mContext, step);
        // A null manager drops the response; otherwise ConnectionManager decides from the result
        // code what to do with the socket.
        if (mConnectionManager == null) return;
        mConnectionManager.onServiceConnectionResponse(peerAgent, socket, result);
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        boolean isUserUnlocked = FileEncryptionUtils.isUserUnlocked(mContext);
        String step = "onServiceConnectionRequested - isUserUnlocked " + isUserUnlocked;
        Log.i(TAG, step);
        LogDumpUtil.sapLog(mContext, step);
        // While the user is still locked, the request is answered neither here nor by the
        // superclass. Only an unlocked device reaches the default handling.
        if (!isUserUnlocked) {
            return;
        }
        super.onServiceConnectionRequested(peerAgent);
    }

    @Override
    public void registerSendFilesCallback(IServiceSendFilesCallback callback) {
        // This is a no-op until onCreate has built the FileTransferManager.
        if (mFileTransferManager != null) {
            mFileTransferManager.registerSendFilesCallback(callback);
        }
    }

    @Override
    public void unregisterSendFilesCallback(IServiceSendFilesCallback callback) {
        if (mFileTransferManager != null) {
            mFileTransferManager.unregisterSendFilesCallback(callback);
        }
    }

    /**
     * Implemented by each manager that destroy must shut down through mReleasables.
     */
    public interface Releasable {
        void release();
    }

    /**
     * Each registered listener is called once with the cached peer, which may be null, and is then
     * removed from its list.
     */
    public interface OnGetPeerAgentsListener {
        void onResult(SAPeerAgent peerAgent);
    }

    /**
     * The socket passed in may be null or disconnected when no connection could be made.
     */
    public interface OnGetSocketListener {
        void onResult(ServiceSocket socket);
    }

    /**
     * Receives every payload arriving on the current socket, fanned out by mSocketListener.
     */
    public interface OnSocketReceiveListener {
        void onReceive(int id, byte[] data);
    }

    /**
     * One HandlerThread is shared across the process and started lazily. The synchronized
     * getLooper ensures that concurrent first callers still get one and the same thread.
     */
    static class ServiceThread {
        private static final String THREAD_NAME = "service_thread";

        private static HandlerThread sHandlerThread;

        public static synchronized Looper getLooper() {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread(THREAD_NAME);
                sHandlerThread.start();
            }
            return sHandlerThread.getLooper();
        }
        /**
         * quitSafely lets messages that are already due run before the thread stops. Nulling the
         * field makes the next getLooper start a new thread.
         */
        public final static void quitSafely() {
            if (sHandlerThread != null) {
                sHandlerThread.quitSafely();
            }
            sHandlerThread = null;
        }
    }

    /**
     * Callers add a one-shot listener and post a message; every lookup and notification then runs
     * in WorkerHandler on the service thread. Before each post, pending messages with the same
     * code are removed, so rapid repeated requests collapse into one lookup that answers every
     * queued listener.
     */
    public final class ConnectionManager implements Releasable {
        private static final String TAG = "ConnectionManager";

        private static final int MSG_FIND_PEER_AGENT_BT = 0;
        private static final int MSG_ON_GET_PEER_AGENT = 1;
        private static final int MSG_REQUEST_SERVICE_CONNECTION = 2;
        private static final int MSG_ON_GET_SOCKET = 3;
        private static final int MSG_FIND_PEER_AGENT_WIFI = 4;
        private static final int MSG_ON_RESULT_CONNECT_WIFI = 5;

        private final WifiDirectManager mWifiDirectManager;
        private final WorkerHandler mWorkerHandler;
        /**
         * Copy-on-write lists let listeners be added from any thread while the worker thread
         * iterates over them. Each list is cleared right after it is notified.
         */
        private final List<OnGetPeerAgentsListener> mOnGetBluetoothPeerAgentsListeners = new CopyOnWriteArrayList<>();
        private final List<OnGetPeerAgentsListener> mOnGetWifiPeerAgentsListeners = new CopyOnWriteArrayList<>();
        private final List<OnGetSocketListener> mOnGetSocketListeners = new CopyOnWriteArrayList<>();
        private final List<OnSocketReceiveListener> mOnSocketReceiveListeners = new CopyOnWriteArrayList<>();

        /**
         * These fields cache the last peer seen for each transport. release clears both, and
         * disconnectWifiDirect clears the Wi-Fi one.
         */
        private SAPeerAgent mWifiPeerAgent;
        private SAPeerAgent mBluetoothPeerAgent;
        /**
         * Only setSocket replaces the socket, and closeSocket closes it and sets it back to null.
         */
        private ServiceSocket mSocket;

        public ConnectionManager(Context context) {
            this.mWifiDirectManager = new WifiDirectManager(context, this);
            // Every ConnectionManager posts to the same shared service thread.
            this.mWorkerHandler = new WorkerHandler(ServiceThread.getLooper());
        }

        private final class WorkerHandler extends Handler {
            public WorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_FIND_PEER_AGENT_BT:
                        // The Boolean comes from getBlueToothPeerAgentsAsync. A forced request, or
                        // one with no cached Bluetooth peer, starts a new discovery whose response
                        // comes back through setPeerAgents and MSG_ON_GET_PEER_AGENT. Otherwise
                        // the listeners are answered at once from the cache.
                        boolean forceFindPeer = (Boolean) msg.obj;
                        iLog.d(TAG, "MSG_FIND_PEER_AGENT_BT - mBluetoothPeerAgent" + " forceFindPeer:" + forceFindPeer + ", " + LogDumpUtil.getPeerAgentLog(mBluetoothPeerAgent));
                        if (forceFindPeer || mBluetoothPeerAgent == null) {
                            TransferService.this.findPeerAgents();
                            LogDumpUtil.sapLog(mContext, "findPeerAgents - WorkerHandler : handleMessage : MSG_FIND_PEER_AGENT_BT");
                        } else {
                            notifyGetBluetoothPeerAgent();
                        }
                        break;
                    case MSG_FIND_PEER_AGENT_WIFI:
                        iLog.d(TAG, "MSG_FIND_PEER_AGENT_WIFI - mWifiPeerAgent " + LogDumpUtil.getPeerAgentLog(mWifiPeerAgent));
                        // This always attempts a new Wi-Fi Direct connection. The outcome comes
                        // back on this thread as MSG_ON_RESULT_CONNECT_WIFI.
                        connectWifiDirect();
                        break;
                    case MSG_ON_RESULT_CONNECT_WIFI:
                        int result = msg.arg1;
                        iLog.d(TAG, "MSG_ON_RESULT_CONNECT_WIFI - result:" + result);
                        // On success, peers are rediscovered so that an agent using the Wi-Fi
                        // transport can appear. On failure, the Wi-Fi listeners get whatever
                        // mWifiPeerAgent currently holds.
                        if (result == WifiDirectManager.WIFI_CONNECT_SUCCESS) {
                            TransferService.this.findPeerAgents();
                            LogDumpUtil.sapLog(mContext, "findPeerAgents - WorkerHandler : handleMessage : MSG_ON_RESULT_CONNECT_WIFI result WifiDirectManager.WIFI_CONNECT_SUCCESS : " + result);
                        } else {
                            notifyGetWifiPeerAgent();
                        }
                        break;
                    case MSG_ON_GET_PEER_AGENT:
                        // An obj that is not a peer array is treated as null. In that case nothing
                        // is stored and no listener is called.
                        SAPeerAgent[] peerAgents = msg.obj instanceof SAPeerAgent[] ? (SAPeerAgent[]) msg.obj : null;
                        iLog.d(TAG, "MSG_ON_GET_PEER_AGENT");
                        if (peerAgents != null) {
                            iLog.d(TAG, "MSG_ON_GET_PEER_AGENT - peerAgents.length:" + peerAgents.length);
                            for (SAPeerAgent peerAgent : peerAgents) {
                                int type = peerAgent.getAccessory().getTransportType();
                                iLog.d(TAG, "ON_GET_PEER_AGENT - type:" + type);
                                // Type 2 is cached as the Bluetooth peer and type 1 as the Wi-Fi
                                // peer, and other types are ignored. For example, an array holding
                                // agent A of type 2 and agent B of type 1 sets mBluetoothPeerAgent
                                // to A and mWifiPeerAgent to B. When two agents share a type, the
                                // later one wins.
                                switch (type) {
                                    case 2:
                                        mBluetoothPeerAgent = peerAgent;
                                        break;
                                    case 1:
                                        mWifiPeerAgent = peerAgent;
                                        break;
                                }
                            }
                            // Both listener lists are notified after every update, even when the
                            // array held no agent of that type, so a stale cached value can be
                            // passed on.
                            notifyGetBluetoothPeerAgent();
                            notifyGetWifiPeerAgent();
                        }
                        break;
                    case MSG_REQUEST_SERVICE_CONNECTION:
                        iLog.d(TAG, "MSG_REQUEST_SERVICE_CONNECTION - mSocket:" + (mSocket == null ? "null" : (mSocket + ": isConnected " + mSocket.isConnected())));

                        // A connected socket is reused as is. Otherwise a forced Bluetooth
                        // discovery is followed by a connection request, and the new socket
                        // arrives later through onServiceConnectionResponse, setSocket and
                        // MSG_ON_GET_SOCKET.
                        if (mSocket != null && mSocket.isConnected()) {
                            notifyGetSocket();
                        } else {
                            getBlueToothPeerAgentsAsync(new OnGetPeerAgentsListener() {
                                @Override
                                public void onResult(final SAPeerAgent peerAgent) {
                                    String step = "requestServiceConnection - MSG_REQUEST_SERVICE_CONNECTION - peerAgent " + LogDumpUtil.getPeerAgentLog(peerAgent);
                                    iLog.d(TAG, step);
                                    LogDumpUtil.sapLog(mContext, step);
                                    if (peerAgent != null) {
                                        TransferService.this.requestServiceConnection(peerAgent);
                                    } else {
                                        // With no Bluetooth peer, the socket listeners are
                                        // answered immediately with the current mSocket, which is
                                        // null or disconnected here.
                                        notifyGetSocket();
                                    }
                                }
                            }, true);
                        }
                        break;
                    case MSG_ON_GET_SOCKET:
                        iLog.d(TAG, "MSG_ON_GET_SOCKET - mSocket:" + mSocket);
                        notifyGetSocket();
                        break;

                    default:
                        iLog.w(TAG, "invalid what : " + msg.what);
                        break;
                }
            }

            /**
             * Each listener receives the cached value at the moment of the call, possibly null,
             * and then the list is emptied.
             */
            private void notifyGetBluetoothPeerAgent() {
                iLog.d(TAG, "notifyGetBluetoothPeerAgent - mBluetoothPeerAgent " + LogDumpUtil.getPeerAgentLog(mBluetoothPeerAgent));
                for (OnGetPeerAgentsListener peerAgent : mOnGetBluetoothPeerAgentsListeners) {
                    peerAgent.onResult(mBluetoothPeerAgent);
                }
                mOnGetBluetoothPeerAgentsListeners.clear();
            }

            private void notifyGetWifiPeerAgent() {
                iLog.d(TAG, "notifyGetWifiPeerAgent - mWifiPeerAgent " + LogDumpUtil.getPeerAgentLog(mWifiPeerAgent));
                for (OnGetPeerAgentsListener peerAgent : mOnGetWifiPeerAgentsListeners) {
                    peerAgent.onResult(mWifiPeerAgent);
                }
                mOnGetWifiPeerAgentsListeners.clear();
            }

            private void notifyGetSocket() {
                iLog.d(TAG, "notifyGetSocket - mSocket:" + mSocket);
                for (OnGetSocketListener socket : mOnGetSocketListeners) {
                    socket.onResult(mSocket);
                }
                mOnGetSocketListeners.clear();
            }
        }

        /**
         * Only result 1 with a non-null array updates the cache. Every other code is just logged.
         */
        void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
            switch (result) {
                case 1:
                    if (peerAgents != null) {
                        setPeerAgents(peerAgents);
                    } else {
                        iLog.w(TAG, "onPeerAgentsUpdated - peerAgent is null ");
                    }
                    break;
                case 2: // PEER_AGENT_UNAVAILABLE
                    iLog.w(TAG, "onPeerAgentsUpdated - PEER_AGENT_UNAVAILABLE ");
                    break;
                default:
                    iLog.w(TAG, "onPeerAgentsUpdated - unknown result : " + result + (peerAgents == null ? "null" : peerAgents));
                    break;
            }
        }

        /**
         * Only result 0 with a non-null array stores peers. For DEVICE_NOT_CONNECTED, the pending
         * Bluetooth listeners are dropped without being called. Other failures leave all listeners
         * waiting for a later notify.
         */
        void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
            if (peerAgents != null) {
                for (final SAPeerAgent peerAgent : peerAgents) {
                    iLog.w(TAG, "onFindPeerAgentsResponse - peerAgent " + LogDumpUtil.getPeerAgentLog(peerAgent));
                }
            } else {
                iLog.e(TAG, "onFindPeerAgentsResponse - peerAgents is null");
            }
            switch (result) {
                case 0: // PEER_AGENT_FOUND
                    iLog.d(TAG, "onFindPeerAgentsResponse - PEER_AGENT_FOUND");
                    if (peerAgents == null) {
                        String step = "onFindPeerAgentsResponse - PEER_AGENT_FOUND - peerAgents is null";
                        iLog.e(TAG, step);
                        LogDumpUtil.errorLog(mContext, step);
                    } else {
                        setPeerAgents(peerAgents);
                    }
                    break;

                case 3085: // DUPLICATE_REQUEST
                    iLog.w(TAG, "onFindPeerAgentsResponse - DUPLICATE_REQUEST ");
                    break;

                case 1794: // SERVICE_NOT_FOUND
                    iLog.w(TAG, "onFindPeerAgentsResponse - SERVICE_NOT_FOUND ");
                    break;
                case 1793: // DEVICE_NOT_CONNECTED
                    iLog.w(TAG, "onFindPeerAgentsResponse - DEVICE_NOT_CONNECTED ");
                    mOnGetBluetoothPeerAgentsListeners.clear();
                    break;
                default:
                    iLog.w(TAG, "onFindPeerAgentsResponse - UNKNOWN result : " + result);
                    break;
            }
        }

        void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
            iLog.d(TAG, "onServiceConnectionResponse - result:" + result + ", peerAgent " + LogDumpUtil.getPeerAgentLog(peerAgent) + ", socket:" + socket);
            switch (result) {
                case 0:
                    // The cast relies on the agent being constructed with ServiceSocket.class as
                    // its socket type.
                    setSocket((ServiceSocket) socket);
                    break;
                case 1040:
                case 1029:
                    // For these two codes, setSocket runs again on the existing socket, which
                    // re-attaches the listener and re-notifies waiters if it is connected. The
                    // responding peer is kept only if its transport is Wi-Fi.
                    setSocket(mSocket);
                    setWifiPeerAgent(peerAgent);
                    break;
                case 1028: // CONNECTION_FAILURE_DEVICE_UNREACHABLE
                    // An unreachable device triggers a new discovery. Other unlisted codes leave
                    // socket listeners waiting.
                    TransferService.this.findPeerAgents();
                    LogDumpUtil.sapLog(mContext, "findPeerAgents - onServiceConnectionResponse : CONNECTION_FAILURE_DEVICE_UNREACHABLE");
                    break;
                default:
                    break;
            }
        }

        /**
         * A non-forced lookup, so a cached Bluetooth peer is returned without a new discovery.
         */
        public void getBlueToothPeerAgentsAsync(OnGetPeerAgentsListener listener) {
            getBlueToothPeerAgentsAsync(listener, false);
        }

        public void getBlueToothPeerAgentsAsync(OnGetPeerAgentsListener listener, Boolean forceFindPeer) {
            iLog.d(TAG, "getBlueToothPeerAgentsAsync - listener : " + listener);
            mOnGetBluetoothPeerAgentsListeners.add(listener);
            // Removing the pending lookup means the newest call's forceFindPeer value decides the
            // behaviour for every listener queued so far.
            mWorkerHandler.removeMessages(MSG_FIND_PEER_AGENT_BT);
            Message msg = mWorkerHandler.obtainMessage();
            msg.what = MSG_FIND_PEER_AGENT_BT;
            msg.obj = forceFindPeer;
            mWorkerHandler.sendMessage(msg);
        }

        public void getWifiPeerAgentsAsync(OnGetPeerAgentsListener listener) {
            iLog.d(TAG, "getWifiPeerAgentsAsync - listener : " + listener);
            mOnGetWifiPeerAgentsListeners.add(listener);
            mWorkerHandler.removeMessages(MSG_FIND_PEER_AGENT_WIFI);
            mWorkerHandler.sendEmptyMessage(MSG_FIND_PEER_AGENT_WIFI);
        }

        /**
         * peerAgents must not be null, because its length is read. A newer update replaces any one
         * still waiting on the queue.
         */
        public void setPeerAgents(SAPeerAgent[] peerAgents) {
            iLog.d(TAG, "setPeerAgents - peerAgents length: " + peerAgents.length);
            mWorkerHandler.removeMessages(MSG_ON_GET_PEER_AGENT);
            Message msg = mWorkerHandler.obtainMessage();
            msg.what = MSG_ON_GET_PEER_AGENT;
            msg.obj = peerAgents;
            mWorkerHandler.sendMessage(msg);
        }

        public void getSocketAsync(OnGetSocketListener listener) {
            iLog.d(TAG, "getSocketAsync - listener : " + listener);
            mOnGetSocketListeners.add(listener);
            mWorkerHandler.removeMessages(MSG_REQUEST_SERVICE_CONNECTION);
            mWorkerHandler.sendEmptyMessage(MSG_REQUEST_SERVICE_CONNECTION);
        }

        /**
         * Synchronized because it is called from framework callbacks as well as the worker thread.
         * Socket listeners are notified only when the socket is connected and mSocketListener
         * exists; otherwise the failure is logged, and those listeners wait until a later notify.
         */
        private synchronized void setSocket(ServiceSocket socket) {
            mSocket = socket;
            iLog.d(TAG, "setSocket - socket : " + socket + ", isConnected " + (mSocket != null ? mSocket.isConnected() : "null") + ", mSocketListener " + mSocketListener);
            if (mSocket != null && mSocket.isConnected() && mSocketListener != null) {
                mSocket.addSocketListener(mSocketListener);
                mWorkerHandler.removeMessages(MSG_ON_GET_SOCKET);
                mWorkerHandler.sendEmptyMessage(MSG_ON_GET_SOCKET);
            } else {
                String step = "setSocket failed set Listener - socket : " + socket + ", isConnected " + (mSocket != null ? mSocket.isConnected() : "null") + ", mSocketListener " + mSocketListener;
                iLog.e(TAG, step);
                LogDumpUtil.errorLog(mContext, step);
            }
        }

        /**
         * Only a peer using transport type 1 is recorded; any other type is ignored.
         */
        private void setWifiPeerAgent(SAPeerAgent peerAgent) {
            int type = peerAgent.getAccessory().getTransportType();
            iLog.d(TAG, "setWifiPeerAgent - type:" + type);
            switch (type) {
                case 1:
                    mWifiPeerAgent = peerAgent;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void release() {
            // Listener lists are cleared first, so pending callers are never answered. Queued
            // messages are then removed before Wi-Fi Direct and the socket are shut down.
            mOnGetBluetoothPeerAgentsListeners.clear();
            mOnGetWifiPeerAgentsListeners.clear();
            mOnGetSocketListeners.clear();
            mOnSocketReceiveListeners.clear();
            mWorkerHandler.removeCallbacksAndMessages(null);
            // This disconnects Wi-Fi Direct and also releases the host manager binding, unlike the
            // disconnect inside closeSocket.
            mWifiDirectManager.release();
            closeSocket();
            mBluetoothPeerAgent = mWifiPeerAgent = null;
        }

        /**
         * Called before each manual or auto send so that a disconnect request still pending does
         * not cancel the connection the send will need.
         */
        public void readyToSend() {
            if (mWifiDirectManager != null) {
                mWifiDirectManager.setDisconnectRequested(false);
            }
        }

        /**
         * Receive listeners are removed only by release.
         */
        public void addOnSocketReceiveListener(OnSocketReceiveListener listener) {
            mOnSocketReceiveListeners.add(listener);
        }

        private void closeSocket() {
            disconnectWifiDirect();

            // The listener is detached before closing, and the field is nulled so that later
            // requests open a new connection.
            if (mSocket != null) {
                mSocket.removeSocketListener(mSocketListener);
                mSocket.close();
                mSocket = null;
            }
        }

        private void connectWifiDirect() {
            // Both outcomes are turned into messages, so the connection result is handled on the
            // worker thread rather than on the thread that called back.
            mWifiDirectManager.connect(new WifiDirectManager.ConnectionListener() {
                @Override
                public void onSuccess() {
                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = MSG_ON_RESULT_CONNECT_WIFI;
                    msg.arg1 = WifiDirectManager.WIFI_CONNECT_SUCCESS;
                    mWorkerHandler.sendMessage(msg);
                }

                @Override
                public void onFailed() {
                    Message msg = mWorkerHandler.obtainMessage();
                    msg.what = MSG_ON_RESULT_CONNECT_WIFI;
                    msg.arg1 = WifiDirectManager.WIFI_CONNECT_FAILED;
                    mWorkerHandler.sendMessage(msg);
                }
            });
        }

        public void disconnectWifiDirect() {
            // Passing false keeps the host manager binding so that a later connect can reuse it.
            // The cached Wi-Fi peer is dropped together with the link.
            mWifiDirectManager.disconnect(false);
            mWifiPeerAgent = null;
        }

        private ServiceSocket.SocketListener mSocketListener = new ServiceSocket.SocketListener() {
            @Override
            public void onReceive(int id, byte[] data) {
                // Every payload from the socket goes to each registered receive listener in turn.
                for (OnSocketReceiveListener listener : mOnSocketReceiveListeners) {
                    listener.onReceive(id, data);
                }
            }

            @Override
            public void onError(int id, String error, int code) {
                String step = "mSocketListener: onError - arg0:" + id + ", arg1:" + error + ", arg2:" + code;
                iLog.e(TAG, step);
                LogDumpUtil.errorLog(mContext, step);
            }

            @Override
            public void onServiceConnectionLost(int id) {
                // In direct boot the loss is ignored. Once unlocked, an immediate stop request is
                // sent to StopServiceHandler.
                boolean isUserUnlocked = FileEncryptionUtils.isUserUnlocked(mContext);
                if (!isUserUnlocked) {
                    Log.i(TAG,"onServiceConnectionLost - directboot : just return. do nothing");
                    return;
                }
                String step = "mSocketListener: onServiceConnectionLost : id " + id;
                LogDumpUtil.errorLog(mContext, step);
                mStopServiceHandler.requestStopServiceInDelayed(0L);
            }
        };
    }

    /**
     * Tracks the Wi-Fi Direct link through three states: DISCONNECTED, CONNECTING and CONNECTED. A
     * disconnect asked for while CONNECTING sets mDisconnectRequested, and that request is carried
     * out when the pending asynchronous step or the connection result arrives. As a static class
     * it keeps its own context and tag.
     */
    private static class WifiDirectManager implements Releasable {
        /**
         * This stub is passed to the host manager's connectWifiDirect and receives the link
         * result.
         */
        private class ConnectionListenerWrapper extends ConnectListener.Stub {
            @Override
            public void onSuccess() {
                String step = "Wifi P2P Connection is success" + " : mDisconnectRequested:" + mDisconnectRequested;
                iLog.d(TAG, step);
                LogDumpUtil.sapLog(mContext, step);
                // The state is set to CONNECTED before the flag is checked, so the state guard in
                // disconnectInternal lets a pending disconnect go through.
                mConnectState = State.CONNECTED;
                if (mDisconnectRequested) {
                    disconnectInternal(false);
                    mDisconnectRequested = false;
                } else {
                    notifyConnection(true);
                }
            }

            @Override
            public void onFailure(int reason) {
                String step;
                switch (reason) {
                    case 6:
                        step = "Wifi Connection onFailure - " + "ERROR_WIFIP2P_CONNECT_ERROR";
                        break;
                    case 7:
                        step = "Wifi Connection onFailure - " + "ERROR_WIFIP2P_CONNECT_TIMEOUT";
                        break;
                    case 8:
                        step = "Wifi Connection onFailure - " + "ERROR_WIFIP2P_CONNECT_BUSY";
                        break;
                    default:
                        step = "Wifi Connection onFailure - unknown" + " - reason:" + reason;
                        break;
                }
                step += ", mDisconnectRequested:" + mDisconnectRequested;
                iLog.e(TAG, step);
                LogDumpUtil.sapLog(mContext, step);
                // After a failure, the state is no longer CONNECTED. A pending disconnect
                // therefore reaches disconnectInternal but returns early there, and the listener
                // is not told of the failure in that branch.
                mConnectState = State.DISCONNECTED;
                if (mDisconnectRequested) {
                    disconnectInternal(false);
                    mDisconnectRequested = false;
                } else {
                    notifyConnection(false);
                }
            }
        }

        /**
         * Whichever outcome arrives first is delivered once through notifyConnection, which then
         * forgets the listener.
         */
        interface ConnectionListener {
            void onSuccess();

            void onFailed();
        }

        /**
         * Source-only int constants used for mConnectState, with no runtime annotation cost.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface State {
            int DISCONNECTED = 0;
            int CONNECTING = 1;
            int CONNECTED = 2;
        }

        private static String TAG = "WifiDirectManager";
        /**
         * These values are carried in msg.arg1 of MSG_ON_RESULT_CONNECT_WIFI.
         */
        public static final int WIFI_CONNECT_SUCCESS = 0;
        public static final int WIFI_CONNECT_FAILED = 1;
        private final ConnectionManager mConnectionManager;
        private final ConnectionListenerWrapper mConnectionListenerWrapper = new ConnectionListenerWrapper();
        private final HostManagerHelper mUHostManagerHelper;
        private boolean mDisconnectRequested;
        private int mConnectState;
        /**
         * Holds the Bluetooth address used to open the link, so that disconnectInternal can close
         * the same link later.
         */
        private String mConnectedAddress;
        private ConnectionListener mConnectionListener;
        private Context mContext;

        public WifiDirectManager(Context context, ConnectionManager connectionManager) {
            mContext = context;
            this.mConnectionManager = connectionManager;
            this.mUHostManagerHelper = new HostManagerHelper(context);
        }

        public void setDisconnectRequested(boolean requested) {
            mDisconnectRequested = requested;
        }

        /**
         * Any earlier listener is replaced without being called. When already connected, success
         * is reported at once. Otherwise the sequence is: fetch the host manager, take a
         * non-forced Bluetooth peer, and ask for Wi-Fi Direct to that peer's address, with the
         * result arriving through the wrapper.
         */
        public void connect(ConnectionListener listener) {
            mConnectionListener = listener;
            mDisconnectRequested = false;
            iLog.d(TAG, "connect - mConnectState:" + mConnectState);
            if (mConnectState != State.CONNECTED) {
                mConnectState = State.CONNECTING;
                mUHostManagerHelper.getHostManagerAsync(new HostManagerHelper.OnGetHostManagerListener() {
                    @Override
                    public void onResult(final IUHostManagerInterface iUHostManagerInterface) {
                        // A disconnect requested while the host manager was being fetched cancels
                        // the attempt and consumes the flag; the listener is not notified.
                        if (mDisconnectRequested) {
                            mDisconnectRequested = false;
                            iLog.w(TAG, "connectWifiDirect connect onResult mDisconnectRequested is true");
                            return;
                        }
                        // A missing host manager is reported to the listener as a failed
                        // connection.
                        if (iUHostManagerInterface == null) {
                            notifyConnection(false);
                            iLog.e(TAG, "connectWifiDirect connect onResult iUHostManager == null");
                            return;
                        }
                        mConnectionManager.getBlueToothPeerAgentsAsync(new OnGetPeerAgentsListener() {
                            @Override
                            public void onResult(SAPeerAgent peerAgent) {
                                // The flag is checked again here, since a disconnect may have been
                                // requested while the peer lookup was waiting.
                                if (mDisconnectRequested) {
                                    mDisconnectRequested = false;
                                    return;
                                }
                                if (peerAgent == null) {
                                    iLog.w(TAG, "connectWifiDirect - bluetooth peerAgent is null");
                                    notifyConnection(false);
                                    return;
                                }
                                try {
                                    mConnectedAddress = peerAgent.getAccessory().getAddress();
                                    String step = "connectWifiDirect - peerAgent " + LogDumpUtil.getPeerAgentLog(peerAgent) + ", mConnectedAddress: " + LogDumpUtil.encodeStringResource(mConnectedAddress);
                                    iLog.w(TAG, step);
                                    // The call's return value is only appended to the log; the
                                    // real outcome arrives later at mConnectionListenerWrapper.
                                    step += ", result:" + iUHostManagerInterface.connectWifiDirect(mConnectedAddress, mConnectionListenerWrapper);
                                    LogDumpUtil.sapLog(mContext, step);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    String step = "connectWifiDirect - connect exception " + LogDumpUtil.getCallStackString(e);
                                    iLog.w(TAG, step);
                                    LogDumpUtil.errorLog(mContext, step);
                                    notifyConnection(false);
                                }
                            }
                        });
                    }
                });
            } else {
                notifyConnection(true);
            }
        }

        public void disconnect(boolean releaseHostManager) {
            iLog.d(TAG, "disconnect - mConnectState:" + mConnectState + ", releaseHostManager:" + releaseHostManager);
            // For example, when called in CONNECTING the method only sets the flag, and teardown
            // happens when the pending result arrives. In CONNECTED it disconnects now, and in any
            // other state it just stores DISCONNECTED.
            switch (mConnectState) {
                case State.CONNECTED:
                    disconnectInternal(releaseHostManager);
                    break;
                case State.CONNECTING:
                    mDisconnectRequested = true;
                    break;
                case State.DISCONNECTED:
                default:
                    mConnectState = State.DISCONNECTED;
                    if (releaseHostManager) {
                        mUHostManagerHelper.release();
                    }
                    break;
            }
        }

        /**
         * The state is checked again inside the asynchronous callback because it may have changed
         * since the request. If the remote call throws, the state and address stay as they were.
         */
        private void disconnectInternal(final boolean releaseHostManager) {
            mUHostManagerHelper.getHostManagerAsync(new HostManagerHelper.OnGetHostManagerListener() {
                @Override
                public void onResult(IUHostManagerInterface uHostManager) {
                    iLog.d(TAG, "disconnectInternal - mConnectState:" + mConnectState);
                    if (mConnectState != State.CONNECTED) {
                        return;
                    }
                    try {
                        boolean result = uHostManager.disconnectWifiDirect(mConnectedAddress);
                        iLog.d(TAG, "disconnectInternal - disconnected:" + result);
                        mConnectedAddress = null;
                        mConnectState = State.DISCONNECTED;
                        if (releaseHostManager) {
                            mUHostManagerHelper.release();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void release() {
            // Always releases the host manager binding once any link is down.
            disconnect(true);
        }

        /**
         * The listener is nulled after one call, so a second result, or a call with no listener,
         * has no effect.
         */
        private void notifyConnection(boolean sucess) {
            if (mConnectionListener == null) {
                return;
            }
            if (sucess) {
                mConnectionListener.onSuccess();
            } else {
                mConnectionListener.onFailed();
            }
            mConnectionListener = null;
        }
    }
}
