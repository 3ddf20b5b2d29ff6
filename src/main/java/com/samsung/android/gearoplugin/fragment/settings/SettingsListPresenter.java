/*
 * Tracks whether the device is connected and in which mode, and drives a
 * SettingsListInterface.View through four states: connected, disconnected, UPS on and SCS on. The
 * constructor subscribes two listeners to ConnectionManager, and onDestroy removes them along with
 * the settings handler. initConnectedValue may run before a view exists: it stores the computed
 * state in startConnectedStatus. start then attaches the view, registers a SettingsListHandler
 * with HostManagerInterface and replays that stored state. Later connection and UPS events go
 * through updateView, which does nothing until a view is attached.
 */
package com.samsung.android.gearoplugin.fragment.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.provider.Settings;

public class SettingsListPresenter implements SettingsListInterface.Presenter {
    private static final String TAG = SettingsListPresenter.class.getSimpleName();
    /**
     * These private state codes are dispatched only by the two-argument updateView.
     */
    private static final int DEV_CONNECTED = 0;
    private static final int DEV_DISCONNECTED = 1;
    private static final int UPS_ON = 2;
    private static final int SCS_ON = 3;
    /**
     * The value -1 matches no case in updateView, so calling start before initConnectedValue draws
     * nothing.
     */
    private int startConnectedStatus = -1;
    private boolean mConnectedWithDevice;
    private SettingsListInterface.View mView;
    /**
     * Cached UPS flag, set by updateUPSMode from system settings and by the UPS listener.
     */
    private boolean mUPSMode;
    private String mDeviceId;
    private Handler mSettingsHandler;
    private Context mContext;

    public SettingsListPresenter(Context context, String deviceId) {
        this.mContext = context;
        this.mDeviceId = deviceId;
        ConnectionManager.getInstance().subscribe(this.mConnectionManager);
        ConnectionManager.getInstance().subscribeupslistener(this.mUPSEvents);
    }


    @Override
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @Override
    public void initConnectedValue() {
        Log.i(TAG, "initConnectedValue: ");
        // Checks the stored device id, whereas the connection listener looks up the current device
        // id instead.
        mConnectedWithDevice = HostManagerInterface.getInstance().isConnected(mDeviceId);
        if (mConnectedWithDevice) {
            Log.i(TAG, "initConnectedValue mDeviceId : " + mDeviceId);
            int connType = HostManagerUtils.getConnectedType(mDeviceId);
            Log.i(TAG, "initConnectedValue connType: " + connType);
            // Connection types other than 1 and 2 leave startConnectedStatus unchanged and draw
            // nothing.
            switch (connType) {
                case 1:
                    handleBTConnected();
                    break;
                case 2:
                    handleSCSConnected();
                    break;
            }
        } else {
            Log.i(TAG, "initConnectedValue mConnectedWithDevice is false.");
            startConnectedStatus = DEV_DISCONNECTED;
            updateView(DEV_DISCONNECTED);
        }
    }

    /**
     * Does not reread the UPS setting, so the result depends on mUPSMode as last set by
     * updateUPSMode or the UPS listener.
     */
    private void handleSCSConnected() {
        Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS");
        if (getUPSMode()) {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS ups mode");
            startConnectedStatus = UPS_ON;
        } else {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS scs mode");
            startConnectedStatus = SCS_ON;
        }
        updateView(startConnectedStatus);
    }

    /**
     * Rereads the UPS setting first, so a BT connection reflects the currently stored value.
     */
    private void handleBTConnected() {
        Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT");
        updateUPSMode();
        if (getUPSMode()) {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT ups mode");
            startConnectedStatus = UPS_ON;
        } else {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT bt mode");
            startConnectedStatus = DEV_CONNECTED;
        }
        updateView(startConnectedStatus);
    }

    @Override
    public void onDestroy() {
        // Removes the same listener instances the constructor added, and setSettingHandler(null)
        // drops the handler registered in start.
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
        ConnectionManager.getInstance().unsubscribeupslistener(mUPSEvents);
        HostManagerInterface.getInstance().setSettingHandler(null);
    }

    @Override
    public void start(SettingsListInterface.View view) {
        this.mView = view;
        Log.i(TAG, "start: startConnectedStatus = " + startConnectedStatus + ", view: " + view.getClass());
        // Each call builds a fresh handler bound to this view.
        mSettingsHandler = new SettingsListHandler(view);
        HostManagerInterface.getInstance().setSettingHandler(mSettingsHandler);
        // Replays the state computed by initConnectedValue onto the newly attached view.
        updateView(view, startConnectedStatus);
    }

    @Override
    public boolean isConnectedWithDevice() {
        return mConnectedWithDevice;
    }

    @Override
    public void updateUPSMode() {
        Log.i(TAG, "requestUPSMode");
        String value;
        // On M and later, reads through the host manager's Settings provider with a null default.
        // Earlier versions use the platform Settings.System with the presenter's context, or with
        // the application context when none was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            value = Settings.System.getString(HostManagerApplication.getAppContext(), "ups_status", null);
        } else {
            if (mContext != null) {
                value = android.provider.Settings.System.getString(mContext.getContentResolver(), "ups_status");
            } else {
                Log.i(TAG, "mView getViewContext is null using application context");
                value = android.provider.Settings.System.getString(HostManagerApplication.getAppContext().getContentResolver(), "ups_status");
            }
        }
        Log.i(TAG, "upsValueFromDb is: " + value);
        // A missing value keeps the previous mUPSMode; a present one is parsed as an integer, so
        // "1" gives true and "0" gives false.
        if (value != null) {
            mUPSMode = Integer.valueOf(value) > 0 ? true : false;
        }
        Log.i(TAG, "mUPSMode value is getting set to : " + mUPSMode);
    }

    @Override
    public boolean getUPSMode() {
        return mUPSMode;
    }

    /**
     * Its inner BT and SCS handlers mirror the outer ones but push the state straight to the view
     * without storing it in startConnectedStatus, so a later start replays the initial state
     * rather than this one.
     */
    private ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            Log.i(TAG, "mConnectionManager onConnected: ");
            setmConnectedWithDevice(true);

            // Resolves the connection type of the current device from the context, not of
            // mDeviceId.
            int connType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mContext));
            switch (connType) {
                case 1:
                    handleBTConnected();
                    break;
                case 2:
                    handleSCSConnected();
                    break;
            }
        }

        private void handleSCSConnected() {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS");
            if (getUPSMode()) {
                Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS ups mode");
                updateView(UPS_ON);
            } else {
                Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_SCS scs mode");
                updateView(SCS_ON);
            }
        }

        private void handleBTConnected() {
            Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT");
            updateUPSMode();
            if (getUPSMode()) {
                Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT ups mode");
                updateView(UPS_ON);
            } else {
                Log.i(TAG, "mConnectionManager onConnected: CONNECT_TYPE_BT bt mode");
                updateView(DEV_CONNECTED);
            }
        }

        @Override
        public void onDisconnected() {
            Log.i(TAG, "onDisconnected: ");
            setmConnectedWithDevice(false);
            updateView(DEV_DISCONNECTED);
        }

        @Override
        public void onReceived(Intent i) {

        }
    };

    private ConnectionManager.IUPSEvents mUPSEvents = new ConnectionManager.IUPSEvents() {
        @Override
        public void onStateCanged(boolean bUPSMode) {
            // Takes the connection status from ConnectionManager, so a UPS change also refreshes
            // mConnectedWithDevice.
            boolean connected = ConnectionManager.getInstance().getConnectionStatus();
            Log.i(TAG, "onStateCanged: bUPSMode: " + bUPSMode + ", connected: " + connected);
            setmConnectedWithDevice(connected);
            // UPS on wins whatever the connection state. When UPS is off, the view falls back to
            // connected or disconnected and never to SCS on, even over an SCS link.
            if (bUPSMode) {
                mUPSMode = true;
                updateView(UPS_ON);
            } else {
                mUPSMode = false;
                if (isConnectedWithDevice()) {
                    Log.i(TAG, "onStateCanged: connected");
                    updateView(DEV_CONNECTED);
                } else {
                    Log.i(TAG, "onStateCanged: disconnected");
                    updateView(DEV_DISCONNECTED);
                }
            }
        }
    };

    private void setmConnectedWithDevice(boolean bConnected) {
        this.mConnectedWithDevice = bConnected;
    }

    /**
     * Drops updates while no view is attached; start later replays only startConnectedStatus.
     */
    private void updateView(int what) {
        if (mView != null) {
            updateView(this.mView, what);
        }
    }

    /**
     * Values outside 0 to 3, such as the initial -1, call nothing on the view.
     */
    private void updateView(SettingsListInterface.View view, int connectedStatus) {
        switch (connectedStatus) {
            case DEV_CONNECTED:
                view.deviceConnected();
                break;
            case DEV_DISCONNECTED:
                view.deviceDisconnected();
                break;
            case UPS_ON:
                view.upsModeOn();
                break;
            case SCS_ON:
                view.scsModeOn();
                break;
        }
    }
}
