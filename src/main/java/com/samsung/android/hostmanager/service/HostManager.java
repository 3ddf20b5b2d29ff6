package com.samsung.android.hostmanager.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.fmm.receiver.BltNameChangeReceiver;
import com.samsung.android.hostmanager.R;
import com.samsung.android.hostmanager.ServiceStartManager;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ConnectionExchangeJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.ESimJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.RunestoneJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.SettingsJSONReceiver;
import com.samsung.android.hostmanager.jsoncontroller.WatchFaceJSONReceiver;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;

/**
 * The host manager service. It returns the binder of the action it is bound with (IUHostManager,
 * ICHostManager, NSHostManager), takes the watch link's agent (HMSAPProviderService) and registers
 * the JSON receivers of the watch's messages. Started with EXTRA_FOREGROUND it runs in the
 * foreground until it is started with the extra false.
 */
public class HostManager extends Service {
    private static final String TAG = "HostManager";
    private static final String CHANNEL_ID = "HOST_MANAGER_SERVICE";
    private static final int NOTIFICATION_ID = 5001;
    public static final String ACTION_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String ACTION_NSHOSTMANAGER = "com.samsung.android.hostmanager.service.NSHostManager";

    private SAAgentV2 mAgent;
    private ServiceStartManager mServiceStartManager;
    private boolean mStarted;
    private final WifiAPDataHandler.NetworkListener mNetworkListener = new WifiAPDataHandler.NetworkListener();
    private final SystemStateReceiver mSystemStateReceiver = new SystemStateReceiver();
    private final BltNameChangeReceiver mBltNameChangeReceiver = new BltNameChangeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        if (HMApplication.getAppContext() == null) {
            HMApplication.init(this);
        }
        mServiceStartManager = new ServiceStartManager(this, Looper.getMainLooper(),
                ServiceStartManager.SERVICE_TYPE_HM, this::startHostManager);
        if (mServiceStartManager.isReadyToInit()) {
            startHostManager();
        } else {
            mServiceStartManager.registerReceiver();
            mServiceStartManager.startServiceTimer();
        }
    }

    /** Takes the watch link's agent and registers the receivers of the watch's messages, once. */
    private void startHostManager() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        Log.i(TAG, "startHostManager()");
        JSONController.getInstance().register(RunestoneJSONReceiver.getInstance());
        JSONController.getInstance().register(ConnectionExchangeJSONReceiver.getInstance());
        IUHostManager.getInstance().getClockDataJsonMessenger().setContext(getApplicationContext());
        IUHostManager.getInstance().getClockDataJsonMessenger().setListener(
                com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker.getInstance().mClockDataListener, null);
        JSONController.getInstance().register(IUHostManager.getInstance().getClockDataJsonMessenger());
        JSONController.getInstance().register(WatchFaceJSONReceiver.getInstance());
        JSONController.getInstance().register(ESimJSONReceiver.getInstance());
        JSONController.getInstance().register(CFJSONReceiver.getInstance());
        JSONController.getInstance().register(SettingsJSONReceiver.getInstance());
        JSONController.getInstance().register(com.samsung.android.hostmanager.jsoncontroller.SmartManagerJSONReceiver.getInstance());
        JSONController.getInstance().register(com.samsung.android.hostmanager.jsoncontroller.WearableRequestJSONReceiver.getInstance());
        JSONController.getInstance().register(com.samsung.android.hostmanager.pm.WearablePackageManager.ANSWERS);
        IntentFilter wifiFilter = new IntentFilter(WifiAPDataHandler.NetworkListener.WIFI_STATE_CHANGED);
        wifiFilter.addAction(WifiAPDataHandler.NetworkListener.NETWORK_STATE_CHANGED);
        wifiFilter.addAction(WifiAPDataHandler.NetworkListener.ACTION_CONFIG_WIFI_NETWORKS_CHANGE);
        registerReceiver(mNetworkListener, wifiFilter);
        IntentFilter stateFilter = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        stateFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mSystemStateReceiver, stateFilter);
        mBltNameChangeReceiver.register(this);
        SAAgentV2.requestAgent(this, HMSAPProviderService.class.getName(), new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                mAgent = agent;
            }

            @Override
            public void onError(int errorCode, String message) {
                Log.e(TAG, "requestAgent: " + errorCode + " " + message);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(ServiceHelper.EXTRA_FOREGROUND)) {
            if (intent.getBooleanExtra(ServiceHelper.EXTRA_FOREGROUND, false)) {
                startForeground(NOTIFICATION_ID, foregroundNotification());
            } else {
                stopForeground(true);
            }
        }
        return START_STICKY;
    }

    private Notification foregroundNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.host_manager_service_channel), NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(R.drawable.tw_ic_gw_notification_24dp)
                .setContentTitle(getString(R.string.host_manager_service_channel)).build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onBind " + action);
        if (ServiceHelper.ACTION_IUHOSTMANAGER.equals(action)) {
            return IUHostManager.getInstance();
        } else if (ACTION_ICHOSTMANAGER.equals(action)) {
            return ICHostManager.getInstance();
        } else if (ACTION_NSHOSTMANAGER.equals(action)) {
            NSHostManager.getInstance().setHostManager(this);
            return NSHostManager.getInstance();
        }
        return null;
    }

    public ArrayList<ConnectionManagerDeviceInfo> startGetConnectedWearableDevices() {
        try {
            return IUHostManager.getInstance().getConnectedWearableDevices();
        } catch (android.os.RemoteException e) {
            return new ArrayList<>();
        }
    }

    public ArrayList<DeviceInfo> startGetAllWearableStatus() {
        return new ArrayList<>(IUHostManager.getInstance().getAllWearableStatus());
    }

    public String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    @Override
    public void onDestroy() {
        mServiceStartManager.onDestroy();
        if (mStarted) {
            unregisterReceiver(mNetworkListener);
            unregisterReceiver(mSystemStateReceiver);
            mBltNameChangeReceiver.unregister(this);
        }
        if (mAgent != null) {
            mAgent.releaseAgent();
        }
        super.onDestroy();
    }
}
