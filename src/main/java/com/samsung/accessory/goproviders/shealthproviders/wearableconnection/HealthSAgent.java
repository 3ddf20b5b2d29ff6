package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.SocketDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage.WearableMessageLibManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class HealthSAgent extends SAAgentV2 {
    private static final String TAG = "SHealth_Provider - HealthSAgent";
    private final Object mMutex = new Object();

    private SyncManager mSyncManager;
    private final Object mLockObject = new Object();

    private HashMap<Integer, WearableSAPDataConnection> mConnectionsMap = new HashMap<>();
    private Queue<Intent> mSHealthIntentIdentifierQueue = new LinkedBlockingQueue<>();
    private static Map<Long, Intent> mGearBoundIntentMap = new ConcurrentHashMap<>();

    private SAPeerAgent mSAPeerAgent = null;
    private WearableSAPDataConnection mConnection = null;

    private String mParam = null;

    private final Context mContext;
    private static boolean mDestroyCalled = false;

    private static boolean mIsTimeout = false;

    private static boolean mOverrideTimer = false;

    private static int retry_cnt = 0;
    private static BroadcastReceiver mPrevBroadcastReceiver = null;

    private BroadcastReceiver mSyncBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Intent is Null");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Action is Invalid");
                return;
            }
            WLOG.i(TAG, "mSyncBroadCastReceiver.onReceive() : Action = " + action);
            GearTypeFinder.getInstance();
            if ("ACTIVATE_TIMER_INTERNAL".equals(action) || "DEACTIVATE_TIMER_INTERNAL".equals(action)) {
                return;
            }
            if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                HealthSAgent.this.offerToShealthDataQueue(intent);
                HealthSAgent.this.findPeers();
            } else if ("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST".equals(action)) {
                WLOG.e(TAG, "mSyncBroadCastReceiver.onReceive() : Connection Lost received. Reset mSAPeerAgent");
                mSAPeerAgent = null;
                ShealthProvidersSettingVariables.setErrorReasonCode(1280);
                failConnection();
            } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                HealthSAgent.this.offerToShealthDataQueue(intent);
                HealthSAgent.this.findPeers();
            } else if ("com.samsung.android.shealth.ACTION_PROFILE_UPDATE".equals(action)) {
                WLOG.i(TAG, "mSyncBroadCastReceiver.onReceive() : Constants.ACTION_PROFILE_UPDATE");
            }
        }
    };
    private static AgentUpdateListener mPAgentUpdateListener;

    public interface AgentUpdateListener {
        public void onUpdated(int resultCode, String peerId);
    }

    public static void setAgentUpdateListener(AgentUpdateListener listener) {
        WLOG.i(TAG, "setAgentUpdateListener() agentUpdateListener : " + listener);
        mPAgentUpdateListener = listener;
    }

    private void registerLocalBroadcastReceiver() {
        WLOG.i(TAG, "registerLocalBroadcastReceiver()");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.intent.action.PEDOMETER_SETTING_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL");
        filter.addAction("com.sec.android.SHEALTH_REPLACED_INTERNAL");
        filter.addAction("param_INTERNAL");
        filter.addAction("shealth-water-sycn-response");
        filter.addAction("param_gps_INTERNAL");
        filter.addAction("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL");
        filter.addAction("com.samsung.android.shealth_RECEIVER_ACTION_SAP_999_CHANNEL_LOST");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL");
        filter.addAction("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL");
        filter.addAction("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
        filter.addAction("ACTIVATE_TIMER_INTERNAL");
        filter.addAction("DEACTIVATE_TIMER_INTERNAL");
        filter.addAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL");

        LocalBroadcastManager.getInstance(this.mContext).registerReceiver(this.mSyncBroadCastReceiver, filter);
    }

    public HealthSAgent(Context context) {
        super("SHealth_Provider - HealthSAgent", context, WearableSAPDataConnection.class);
        this.mContext = context;
        if (mPrevBroadcastReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrevBroadcastReceiver);
            } catch (Exception e) {
                WLOG.logThrowable(TAG, e);
            }
            WLOG.i(TAG, "registerLocalBroadcastReceiver() unregisterReceiver");
            mPrevBroadcastReceiver = null;
        } else {
            WLOG.i(TAG, "registerLocalBroadcastReceiver() mPrevBroadcastReceiver is null");
        }
        create();
        mPrevBroadcastReceiver = mSyncBroadCastReceiver;
    }

    private void create() {
        WLOG.i(TAG, "onCreate()");
        mDestroyCalled = false;
        try {
            registerLocalBroadcastReceiver();
        } catch (Exception e) {
            WLOG.e(TAG, "onCreate() : Exception = " + e.getMessage());
        }
    }

    @Override
    public void releaseAgent() {
        destroy();
        super.releaseAgent();
    }

    private void destroy() {
        WLOG.i(TAG, "onDestroy()");
        mDestroyCalled = true;
        LocalBroadcastManager.getInstance(this.mContext).unregisterReceiver(this.mSyncBroadCastReceiver);
        GearTypeFinder.getInstance().resetConnectedGearType();
    }

    public void startCommand(final long time, final Intent dataIntent) {
        WLOG.i(TAG,"onStartCommand() : Intent is added in the GearBoundIntentQueue");
        mIsTimeout = false;
        if (dataIntent != null) {
            offerToShealthDataQueue(time, dataIntent);
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    try {
                        synchronized (mMutex) {
                            // Give a pending service connection a short moment to complete
                            if (mConnection == null) {
                                mMutex.wait(200);
                            }
                            performGearBoundHealthServiceMessageOperations();
                        }
                        return;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            });
        } else {
            WLOG.e(TAG, "onStartCommand() : data intent is null");
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.e("[SA_SDK]SAAgent", "Invalid implementation of SAAgent.onFindPeerAgentsResponse(SAPeerAgent[], int) should be overrided!");
        WLOG.i(TAG, "onFindPeerAgentResponse() : result = " + result);
        if (result == 0) {
            for (SAPeerAgent peerAgent : peerAgents) {
                WLOG.i(TAG, "onFindPeerAgentResponse() : [PEER_AGENT_FOUND]");
                WLOG.i(TAG, "onFindPeerAgentResponse() : AppName = " + peerAgent.getAppName());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ContainerId = " + peerAgent.getContainerId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : Name = " + peerAgent.getAccessory().getName());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ProductId = " + peerAgent.getAccessory().getProductId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : ProfileVersion = " + peerAgent.getProfileVersion());
                WLOG.i(TAG, "onFindPeerAgentResponse() : VendorId = " + peerAgent.getAccessory().getVendorId());
                WLOG.i(TAG, "onFindPeerAgentResponse() : Contents = " + peerAgent.describeContents());
                this.mSAPeerAgent = peerAgent;
                mPAgentUpdateListener.onUpdated(1, peerAgent.getAccessory().getAddress());
                requestServiceConnection(this.mSAPeerAgent);
            }
            return;
        }
        WLOG.e(TAG, "onFindPeerAgentResponse () : No Peer Agent Found");
        ShealthProvidersSettingVariables.setErrorReasonCode(result);
        failConnection();
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        WLOG.i(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse ");
        WLOG.i(TAG, "onServiceConnectionResponse() : result = " + result + ", isSocketNull = " + (socket == null));
        if (result == 1280) {
            WLOG.e(TAG, "onServiceConnectionResponse() : [CONNECTION_FAILURE_NETWORK]");
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        } else if (socket == null && result != 1029) {
            WLOG.i(TAG, "onServiceConnectionResponse() : Socket is NULL. Connected but Socket is NOT proper");
            if (retry_cnt < 5) {
                WLOG.i(TAG, "onServiceConnectionResponse() : retry_cnt = " + retry_cnt);
                retry_cnt++;
                findPeerAgents();
                return;
            }
            WLOG.e(TAG, "onServiceConnectionResponse() : Retry Failed");
            retry_cnt = 0;
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        } else if (result == 0 || result == 1029) {
            retry_cnt = 0;
            mPAgentUpdateListener.onUpdated(1, peerAgent.getAccessory().getAddress());
            synchronized (this.mMutex) {
                this.mMutex.notifyAll();
            }
            WLOG.i(TAG, "onServiceConnectionResponse() : Service Connection Established");
            if (result != 1029) {
                this.mConnection = (WearableSAPDataConnection) socket;
            }
            if (!(socket == null || this.mConnection == null)) {
                GearTypeFinder.getInstance().resetConnectedGearType();
                this.mConnection.setConnectionId((int) (System.currentTimeMillis() & 255));
                // An id already in mConnectionsMap is moved on to the next free one.
                while (this.mConnectionsMap.containsKey(this.mConnection.getConnectionId())) {
                    this.mConnection.setConnectionId((this.mConnection.getConnectionId() + 1) & 255);
                }
                WLOG.i(TAG, "onServiceConnectionResponse() : ConnectionId = " + this.mConnection.getConnectionId());
                this.mConnectionsMap.put(Integer.valueOf(this.mConnection.getConnectionId()), this.mConnection);
            }
            sendDataToGear();
        } else {
            WLOG.e(TAG, "onServiceConnectionResponse() : Invalid State");
            ShealthProvidersSettingVariables.setErrorReasonCode(result);
            failConnection();
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        WLOG.i(TAG, "onServiceConnectionRequested() : SAPeerAgent = " + peerAgent.getPeerId() + ", " + peerAgent.getAppName());
        if (!FileEncryptionUtils.isUserUnlocked(this.mContext)) {
            WLOG.i(TAG, "onServiceConnectionRequested - directboot : reject");
        } else if (FunctionUtil.isSHealthSyncVersion(25337)) {
            WLOG.i(TAG, "onServiceConnectionRequested() : Reject");
            rejectServiceConnectionRequest(peerAgent);
        } else {
            WLOG.i(TAG, "onServiceConnectionRequested() : Accept");
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
        WLOG.i(TAG, "onPeerAgentsUpdated() result : " + result);
        for (SAPeerAgent peerAgent : peerAgents) {
            WLOG.i(TAG, "onPeerAgentsUpdated() id : " + FunctionUtil.getUnidentifiableString(peerAgent.getAccessory().getAddress()));
            if (result == 1) {
                WLOG.i(TAG, "PEER_AGENT_AVAILABLE");
            } else {
                WLOG.i(TAG, "PEER_AGENT_UNAVAILABLE");
            }
            if (mPAgentUpdateListener == null) {
                WLOG.i(TAG, "onPeerAgentsUpdated() mPAgentUpdateListener is null");
            } else {
                mPAgentUpdateListener.onUpdated(result, peerAgent.getAccessory().getAddress());
            }
        }
    }

    void findPeers() {
        WLOG.i(TAG, "findPeers()");
        if (this.mConnection != null) {
            if (this.mConnection.isConnected()) {
                WLOG.i(TAG, "findPeers() : mConnection is Connected");
                sendDataToGear();
                return;
            }
            WLOG.w(TAG, "findPeers() : mConnection is not Connected");
            findPeerAgents();
            return;
        }
        WLOG.w(TAG, "findPeers() : mConnection is Null");
        findPeerAgents();
    }

    private synchronized void sendDataToGear() {
        String request = null;
        String deviceName = null;
        long startTime = 0;
        long lastReceiveTime = 0;
        double versionName = 0.0d;
        int deviceType = 0;
        int pedoTimeSlot = 0;
        int sleepTimeSlot = 0;
        int featureType;

        WLOG.i(TAG, "sendDataToGear() : isQueueEmpty = " + this.mSHealthIntentIdentifierQueue.isEmpty());

        featureType = -1;
        while (!this.mSHealthIntentIdentifierQueue.isEmpty()) {
            Long sHealthServiceIntentIdentifier = Long.valueOf(this.mSHealthIntentIdentifierQueue.poll().getLongExtra("gear_bound_intent_identifier", 0));
            Intent requestIntent = (Intent) mGearBoundIntentMap.get(sHealthServiceIntentIdentifier);
            WLOG.i(TAG, "sendDataToGear() : sHealthServiceIntentIdentifier = " + sHealthServiceIntentIdentifier);
            mGearBoundIntentMap.remove(sHealthServiceIntentIdentifier);
            if (requestIntent == null) {
                WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Intent is Null");
            } else {
                String action = requestIntent.getAction();
                if (TextUtils.isEmpty(action)) {
                    WLOG.w(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action is Invalid");
                } else {
                    GearTypeFinder gearTypeFinder = GearTypeFinder.getInstance();
                    int connectedGearType = gearTypeFinder.getWearableType();
                    WLOG.i(TAG, "[WEARABLE_FLOW][WEARABLEMSG_FLOW] sendDataToGear() : Action = " + action);
                    if ("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL]");
                        request = "com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL";
                        switch (connectedGearType) {
                            case 1003:
                            case 1005:
                            case 1006:
                                deviceName = requestIntent.getExtras().getString("DEVICE");
                                versionName = requestIntent.getExtras().getDouble("VERSION");
                                deviceType = requestIntent.getIntExtra("DEVICETYPE", -1);
                                lastReceiveTime = requestIntent.getLongExtra("EXTRA_LASTRECEIVE_TIME", -1);
                                startTime = requestIntent.getLongExtra("EXTRA_START_TIME", 0);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = " + startTime);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = " + deviceName);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = " + versionName);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceType = " + deviceType);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] lastReceiveTime = " + lastReceiveTime);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] dataResetTime = " + startTime);
                                featureType = 8;
                                pedoTimeSlot = 0;
                                sleepTimeSlot = 0;
                                break;
                            case 1002:
                                deviceName = requestIntent.getExtras().getString("DEVICE");
                                versionName = requestIntent.getExtras().getDouble("VERSION");
                                deviceType = -1;
                                pedoTimeSlot = requestIntent.getIntExtra("EXTRA_PEDO_TIMESLOT", 0);
                                sleepTimeSlot = requestIntent.getIntExtra("EXTRA_SLEEP_TIMESLOT", 0);
                                startTime = requestIntent.getLongExtra("EXTRA_START_TIME", 0);
                                lastReceiveTime = -1;
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] time = " + startTime);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] deviceName = " + deviceName);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] versionName = " + versionName);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] pedoTimeSlot = " + pedoTimeSlot);
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] sleepTimeSlot = " + sleepTimeSlot);
                                featureType = 8;
                                break;
                            default:
                                WLOG.e(TAG, "sendDataToGear() : [ACTION_GEAR_REQUEST_SYNC_INTERNAL] There is no the matched device type");
                                deviceName = "";
                                deviceType = -1;
                                lastReceiveTime = -1;
                                startTime = -1;
                                versionName = 0.0d;
                                pedoTimeSlot = 0;
                                sleepTimeSlot = 0;
                                break;
                        }
                    } else if ("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL]");
                        request = "com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL";
                        startTime = requestIntent.getLongExtra("param", 0);
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_REQUEST_SYNC_INTERNAL] time = " + startTime); 
                        featureType =8;
                    } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL]");
                        request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL";
                        featureType = 8;
                    } else if ("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET]");
                        request = "com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET";
                        featureType = 8;
                    } else if ("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [ACTION_COACHING_RESPONSE_SHEALTH_INTERNAL]");
                        request = "com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL";
                        featureType = 8;
                    } else if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action) || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action) || "REQUEST".equals(action) ||
                            "RESPONSE".equals(action) || "ERROR".equals(action) || "com.samsung.android.shealth.REMOTE_ERROR".equals(action) || "com.samsung.android.shealth.ERROR".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [WEARABLE_MESSAGE]"); 
                        featureType = 11;
                    } else if ("com.samsung.shealth.REQUEST_CAPABILITY".equals(action) || "com.samsung.shealth.RESPONSE_CAPABILITY".equals(action)) {
                        WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY]"); 
                        featureType = '\r';
                    } else if ("com.samsung.android.app.shealth.RESPONSE_CAPABILITY".equals(action) || "com.samsung.android.app.shealth.REQUEST_CAPABILITY".equals(action)) {
                        WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_BACKWARD]"); 
                        featureType = '\f';
                    } else if ("com.samsung.health.REQ_ACTION_MESSAGE".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [REQ_ACTION_MESSAGE]");
                        featureType = 14;
                    } else if ("com.samsung.health.RES_ACTION_MESSAGE".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [RES_ACTION_MESSAGE]");
                        featureType = 14; 
                    } else if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL".equals(action) || "com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL".equals(action)) { 
                        WLOG.i(TAG, "sendDataToGear() : [DASHBOARD_ACTION]");
                        featureType = 9; 
                    } else if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [BAROMETER_STATUS_INTERNAL]"); 
                        featureType = 10;
                    } else if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [GPS_MSG_INTERNAL]"); 
                        featureType = 7;
                    } else if ("com.sec.android.SHEALTH_REPLACED_INTERNAL".equals(action)) {
                        WLOG.i(TAG, "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL]"); 
                        WLOG.i(TAG, "sendDataToGear() : [SHEALTH_REPLACED_INTERNAL] SHealth replaced. closeConnection."); 
                        closeConnection();
                        featureType = -1;
                    } else {
                        this.mParam = requestIntent.getStringExtra("param");
                        WLOG.i(TAG, "sendDataToGear() : mParam = " + this.mParam); 
                        featureType = 1;
                    }

                    if (this.mConnection == null) {
                        WLOG.e(TAG, "sendDataToGear() : mConnection is null");
                        ShealthProvidersSettingVariables.setErrorReasonCode(1280);
                        failConnection(featureType, requestIntent);
                    } else {
                        if (this.mConnection.getWearableSAPDataListener() == null) {
                            WLOG.i(TAG, "sendDataToGear() : Set WearableDataListener");
                            SyncManager syncManager = new SyncManager(this.mConnection);
                            this.mConnection.setWearableSAPDataListener(syncManager);
                        }
                        SyncManager wearableSAPDataListener;
                        switch (featureType) {
                            case 1:
                                WLOG.i(TAG, "sendDataToGear() : [PEDOCOUNT_CONNECTOR]");
                                if (this.mParam != null) {                                         
                                    WLOG.i(TAG, "[WEARABLE_FLOW] sendDataToGear() : [4] Gear1 send data to Gear");
                                    this.mConnection.sendMsg(this.mParam);
                                    break;
                                }
                                WLOG.e(TAG, "sendDataToGear() : [PEDOCOUNT_CONNECTOR] mParam is null");
                                break;
                            case 7:
                                WLOG.i(TAG, "sendDataToGear() : [GPS_CONNECTOR] Action = " + action);
                                if ("com.samsung.android.shealth.DATA_TYPE_HOST_TO_GEAR_GPS_MSG_INTERNAL".equals(action)) {
                                    wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                    this.mSyncManager = wearableSAPDataListener;
                                    if (wearableSAPDataListener != null) {
                                        this.mSyncManager.parseSyncIntent(requestIntent);
                                        break;
                                    }
                                    WLOG.e(TAG, "sendDataToGear() : [GPS_CONNECTOR] SyncManager is Null");
                                    break;
                                }
                                break;
                            case 8:
                                if (request == null) {                                                     
                                    WLOG.e(TAG, "sendDataToGear() : request is Null");
                                    break;
                                }
                                WLOG.i(TAG, "sendDataToGear() : [ALL_CONNECTOR] request = " + request); 
                                if (request.equals("com.samsung.android.shealth.ACTION_GEAR_REQUEST_SYNC_INTERNAL")) {
                                    this.mConnection.sendMsgFromSHealthAllSyncForGear(startTime, versionName, deviceName, deviceType, lastReceiveTime, pedoTimeSlot, sleepTimeSlot);
                                    break;
                                } else if (!request.equals("com.samsung.android.shealth.ACTION_GEAR2_COACHING_RESPONSE_INTERNAL") && !request.equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL")) {
                                    if (request.equals("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET")) {
                                        wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                        this.mSyncManager = wearableSAPDataListener;
                                        if (wearableSAPDataListener != null) {
                                            this.mSyncManager.parseShealthCoachResponse(requestIntent);
                                            break;
                                        }
                                        WLOG.e(TAG, "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                                        break;
                                    } else if (request.equals("com.samsung.android.shealth.ACTION_REQUEST_SYNC_INTERNAL")) {
                                        this.mConnection.sendMsgFromSHealthAllSync(startTime);
                                        break;
                                    } else {
                                        break;
                                    }
                                } else {
                                    wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                    this.mSyncManager = wearableSAPDataListener;
                                    if (wearableSAPDataListener != null) {
                                        this.mSyncManager.parseShealthCoachResponse(requestIntent);
                                        break;
                                    }
                                    WLOG.e(TAG, "sendDataToGear() : [ALL_CONNECTOR] SyncManager is Null");
                                    break;
                                }
                            case '\t':
                                WLOG.i(TAG, "sendDataToGear() : [DASHBOARD_CONNECTOR] Action = " + action);
                                if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_REQUEST_SYNC_INTERNAL".equals(action)) {
                                    this.mConnection.sendMsgFromDashBoard();
                                    break;
                                } else if ("com.samsung.android.litehealth.GEAR2.DASHBOARD_ACTION_USER_RESPONSE_INTERNAL".equals(action)) {
                                    wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                    this.mSyncManager = wearableSAPDataListener;
                                    if (wearableSAPDataListener != null) {
                                        this.mSyncManager.parseShealthCoachResponse(requestIntent);
                                        break;
                                    }
                                    WLOG.e(TAG, "sendDataToGear() : [DASHBOARD_CONNECTOR] SyncManager is Null");
                                    break;
                                }
                                break;
                            case '\n':
                                WLOG.i(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] Action = " + action);
                                if ("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL".equals(action)) {
                                    wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                    this.mSyncManager = wearableSAPDataListener;
                                    if (wearableSAPDataListener != null) {
                                        this.mSyncManager.parseSyncIntent(requestIntent);
                                        break;
                                    }
                                    WLOG.e(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] SyncManager is Null");
                                    break;
                                }
                                WLOG.e(TAG, "sendDataToGear() : [BAROMETER_CONNECTOR] Could not send Barometer Response to Gear");
                                break;
                            case '\f':
                                WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR]");
                                wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                this.mSyncManager = wearableSAPDataListener;
                                if (wearableSAPDataListener != null) {
                                    this.mSyncManager.parseSyncIntent(requestIntent);
                                    break;
                                }
                                WLOG.e(TAG, "[CAPA_FLOW] sendDataToGear() : [CAPABILITY_CONNECTOR] SyncManager is Null");
                                break;
                            case '\r':
                                WLOG.i(TAG, "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR]");
                                wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                this.mSyncManager = wearableSAPDataListener;
                                if (wearableSAPDataListener != null) {
                                    this.mSyncManager.parseSyncIntent(requestIntent);
                                    break;
                                }
                                WLOG.e(TAG, "[CAPA_FLOW] sendDataToGear() : [MANAGER_CAPABILITY_CONNECTOR] SyncManager is Null");
                                break;
                            case '\u000b':
                                WLOG.i(TAG, "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] Action = " + action);
                                if ("com.samsung.android.shealth.REMOTE_REQUEST".equals(action) || "com.samsung.android.shealth.REMOTE_RESPONSE".equals(action) ||
                                        "REQUEST".equals(action) || "RESPONSE".equals(action) ||
                                        "com.samsung.android.shealth.REMOTE_ERROR".equals(action) || "ERROR".equals(action) || "com.samsung.android.shealth.ERROR".equals(action)) {
                                    wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                    this.mSyncManager = wearableSAPDataListener;
                                    if (wearableSAPDataListener != null) {
                                        this.mSyncManager.parseSyncIntent(requestIntent);
                                        break;
                                    }
                                    WLOG.e(TAG, "sendDataToGear() : [WEARABLE_MESSAGE_CONNECTOR] SyncManager is Null");
                                    break;
                                }
                                WLOG.w(TAG, "sendDataToGear() : Action are not match with WEARABLE_MESSAGE");
                                break;
                            case '\u000e':
                                WLOG.i(TAG, "sendDataToGear() : [ACTION_MESSAGE_CONNECTOR]");
                                wearableSAPDataListener = (SyncManager) this.mConnection.getWearableSAPDataListener();
                                this.mSyncManager = wearableSAPDataListener;
                                if (wearableSAPDataListener != null) {
                                    this.mSyncManager.parseSyncIntent(requestIntent);
                                    break;
                                }
                                WLOG.e(TAG, "sendDataToGear() :  [ACTION_MESSAGE_CONNECTOR] SyncManager is Null");
                                break;
                        }
                    }
                }
            }
        }
    }

    private void sendTransferNowErrorPopup() {
        WLOG.i(TAG, "sendTransferNowErrorPopup()");
        FunctionUtil.sendDataToInternal("com.samsung.android.shealth.ACTION_SYNC_FAILURE_AFTER_RETRY_INTERNAL");
    }

    private String getErrorReason() {
        int errorReasonCode = ShealthProvidersSettingVariables.getErrorReasonCode();
        if (errorReasonCode < 0) {
            WLOG.e(TAG, "getErrorReason() : Invalid errorReasonCode = " + errorReasonCode);
            return null;
        }
        String errorReason = "EXCEPTION_NETWORK";
        switch (errorReasonCode) {
            case 1031:
                errorReason = "EXCEPTION_PEER_REJECT";
                break;
            case 1030:
                errorReason = "EXCEPTION_NO_RESPONS";
                break;
        }
        WLOG.i(TAG, "getErrorReason() : errorReason = " + errorReason);
        return errorReason;
    }

    private void failConnection() {
        WLOG.i(TAG, "failConnection() : mIsTimeout = " + mIsTimeout);
        closeConnection();
        TimerManager.getInstance().stopTimer();
        if (!mIsTimeout) {
            IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR", 1);
            IntentDataConnection.sendDataToSHealth("com.sec.android.app.shealth.RSP_SYNC_FAIL");
        }
        sendTransferNowErrorPopup();
        SocketDataConnection.getInstance().closeConnection(1);
    }

    private void failConnection(int connector, Intent failIntent) {
        WLOG.i(TAG, "failConnection() : connector = " + connector);
        failConnection();
        if (failIntent == null) {
            WLOG.e(TAG, "failConnection() : Intent is Null");
        } else if (connector == 11) {
            String errorReason = getErrorReason();
            if (errorReason == null) {
                errorReason = "EXCEPTION_NETWORK";
            }
            Bundle extra = failIntent.getBundleExtra("message");
            if (extra == null) {
                WLOG.e(TAG, "failConnection() : BundleExtra is Null");
                return;
            }
            String receiver = extra.getString("receiver");
            double version = extra.getDouble("version", 4.01d);
            String device = extra.getString("device");
            WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Receiver = " + receiver);
            WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. Version = " + version);
            WLOG.i(TAG, "[WEARABLEMSG_FLOW] failConnection() : [P2S] SAP Error. device = " + device);
            try {
                Context context = GoProviderApplication.getAppContext();
                if (context == null) {
                    WLOG.e(TAG, "failConnection() : context is null");
                } else if (receiver == null || device == null) {
                    WLOG.e(TAG, "failConnection() : receiver or device is null");
                } else {
                    WearableMessageLibManager.getInstance().errorMessage(context, "com.samsung.android.app.shealth.provider", receiver, device, version, errorReason);
                }
            } catch (IllegalArgumentException e) {
                WLOG.e(TAG, "failConnection() : IllegalArgumentException = " + e.toString());
            }
        }
    }

    public boolean closeConnection() {
        WLOG.i(TAG, "closeConnection()");
        if (this.mSAPeerAgent != null) {
            this.mSAPeerAgent = null;
        }
        if (this.mConnectionsMap != null) {
            for (Integer intValue : new ArrayList<>(this.mConnectionsMap.keySet())) {
                int key = intValue.intValue();
                WLOG.i(TAG, "closeConnection() : Key = " + key);
                if (this.mConnectionsMap.get(Integer.valueOf(key)) != null) {
                    ((WearableSAPDataConnection) this.mConnectionsMap.get(Integer.valueOf(key))).close();
                    this.mConnectionsMap.remove(Integer.valueOf(key));
                }
            }
        }
        return true;
    }

    public void stopService() {
        WLOG.i(TAG, "stopService()");
        if (MobileConnectionManager.getInstance().isSHealthPackageExist("com.sec.android.app.shealth")) {
            IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR", 5);
        }
        WLOG.i(TAG, "stopService() : Will Stop Health Service now.");
        WLOG.i(TAG, "stopService() : Sending = com.samsung.android.shealth.GEAR_SYNC_ERROR");
        WLOG.i(TAG, "stopService() : Code(logging) = 5");
        closeConnection();
    }

    private void performGearBoundHealthServiceMessageOperations() {
        WLOG.i(TAG, "performGearBoundHealthServiceMessageOperations()");
        findPeers();
    }

    private synchronized void offerToShealthDataQueue(Intent requestIntent) {
        offerToShealthDataQueue(Long.valueOf(System.currentTimeMillis()).longValue(), requestIntent);
    }

    private synchronized void offerToShealthDataQueue(long currentTime, Intent requestIntent) {
        if (requestIntent == null) {
            WLOG.e(TAG, "offerToShealthDataQueue() intent is null");
            return;
        }
        while (mGearBoundIntentMap.containsKey(Long.valueOf(currentTime))) {
            currentTime++;
        }
        WLOG.i(TAG, "offerToShealthDataQueue() time : " + currentTime + ", intent.getAction : " + requestIntent.getAction());
        mGearBoundIntentMap.put(Long.valueOf(currentTime), requestIntent);
        this.mSHealthIntentIdentifierQueue.offer(new Intent().putExtra("gear_bound_intent_identifier", currentTime));
    }
}
