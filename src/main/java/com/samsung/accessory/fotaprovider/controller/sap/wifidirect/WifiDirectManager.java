package com.samsung.accessory.fotaprovider.controller.sap.wifidirect;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pConfig;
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
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.I("Wifi Direct connected");
                connected = true;
                if (FotaSAAgentController.getInstance().isBackendAgentAvailable()) {
                    FotaSAAgentController.getInstance().getBackendAgent().findWifiPeers();
                }
            }

            @Override
            public void onFailure(int reason) {
                Log.W("Wifi Direct connection failed: " + reason);
            }
        });
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        WifiP2pManager manager = manager();
        if (manager != null) {
            manager.removeGroup(channel, null);
        }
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
