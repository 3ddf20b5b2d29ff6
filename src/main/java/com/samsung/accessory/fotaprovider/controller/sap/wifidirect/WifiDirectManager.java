package com.samsung.accessory.fotaprovider.controller.sap.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.sdk.accessory.SAPeerAgent;

/**
 * Wi-Fi Direct link to the watch for large packages. Once the link is up the agent looks for the
 * watch's Wi-Fi peer, which FotaSAAgent then sends to.
 */
public final class WifiDirectManager {
    private static final WifiDirectManager instance = new WifiDirectManager();
    private WifiP2pManager.Channel channel;
    private volatile boolean connected = false;
    private BroadcastReceiver receiver;

    public static WifiDirectManager getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return connected;
    }

    @SuppressWarnings("MissingPermission")
    public void connect(SAPeerAgent peerAgent) {
        WifiP2pManager manager = manager();
        if (manager == null || peerAgent == null) {
            Log.W("Wifi Direct is not available");
            return;
        }
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = peerAgent.getAccessory().getAddress();
        registerConnectionReceiver();
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.I("Wifi Direct connect requested");
            }

            @Override
            public void onFailure(int reason) {
                Log.W("Wifi Direct connection failed: " + reason);
                unregisterConnectionReceiver();
            }
        });
    }

    public void disconnect() {
        // A requested link that has not formed yet is removed too.
        boolean requested = unregisterConnectionReceiver();
        if (!connected && !requested) {
            return;
        }
        connected = false;
        WifiP2pManager manager = manager();
        if (manager != null) {
            manager.removeGroup(channel, null);
        }
    }

    private synchronized void registerConnectionReceiver() {
        Context context = FotaProviderInitializer.getContext();
        if (context == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                boolean formed = info != null && info.groupFormed;
                if (formed && !connected) {
                    Log.I("Wifi Direct connected");
                    connected = true;
                    if (FotaSAAgentController.getInstance().isBackendAgentAvailable()) {
                        FotaSAAgentController.getInstance().getBackendAgent().findWifiPeers();
                    }
                } else if (!formed && connected) {
                    Log.W("Wifi Direct disconnected");
                    connected = false;
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION));
    }

    private synchronized boolean unregisterConnectionReceiver() {
        boolean registered = receiver != null;
        Context context = FotaProviderInitializer.getContext();
        if (context != null && receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.W("Wifi Direct receiver was not registered");
            }
        }
        receiver = null;
        return registered;
    }

    private WifiP2pManager manager() {
        Context context = FotaProviderInitializer.getContext();
        WifiP2pManager manager = context == null ? null : context.getSystemService(WifiP2pManager.class);
        if (manager != null && channel == null) {
            channel = manager.initialize(context, context.getMainLooper(), null);
        }
        return manager;
    }
}
