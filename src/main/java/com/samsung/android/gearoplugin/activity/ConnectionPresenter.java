package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.cards.home.DeviceStatusHelperOld;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Presenter of the watch status card (HMConnectionStatusTab): the battery, watch face and mode
 * state come from DeviceStatusHelperOld; connect goes through ConnectionUtil, and the watch's
 * connect and disconnect events (ConnectionManager) switch the card between its two states.
 */
public class ConnectionPresenter implements CommonConnectionStatus.Presenter {
    private static final String TAG = ConnectionPresenter.class.getSimpleName();

    private final CommonConnectionStatus.View mView;
    private final String mDeviceId;
    private final DeviceStatusHelperOld mDeviceStatusHelperOld;
    private boolean mConnecting;
    private boolean mConnectionFailed;

    private final ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {
        @Override
        public void onConnected() {
            mConnecting = false;
            mConnectionFailed = false;
            mDeviceStatusHelperOld.connectionEvent(true);
            mView.showConnectedStatus();
        }

        @Override
        public void onDisconnected() {
            mDeviceStatusHelperOld.connectionEvent(false);
            mView.showDisconnectedStatus();
        }

        @Override
        public void onReceived(Intent intent) {
        }
    };

    /** ConnectionUtil's answer to connect: 1 connected, 0 failed or cancelled. */
    private final Handler mConnectResultHandler = new Handler(Looper.getMainLooper(), msg -> {
        mConnecting = false;
        if (msg.what == 1) {
            mConnectionEvents.onConnected();
        } else {
            setConnectionFailed();
            ConnectionPresenter.this.mView.showDisconnectedStatus();
        }
        return true;
    });

    public ConnectionPresenter(CommonConnectionStatus.View view, String deviceId) {
        mView = view;
        mDeviceId = deviceId;
        mDeviceStatusHelperOld = new DeviceStatusHelperOld(deviceId, view);
        view.setPresenter(this);
    }

    @Override
    public void prepare() {
        ConnectionManager.getInstance().subscribe(mConnectionEvents);
        mDeviceStatusHelperOld.prepare();
    }

    @Override
    public void start() {
        mDeviceStatusHelperOld.start();
        // a watch already connected when the card opens: its battery text is shown as after onConnected
        mDeviceStatusHelperOld.connectionEvent(isConnected());
        if (isConnected()) {
            mView.showConnectedStatus();
        } else {
            mView.showDisconnectedStatus();
        }
    }

    @Override
    public void cleanup() {
        ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        mDeviceStatusHelperOld.cleanup();
    }

    @Override
    public void destroy() {
        mDeviceStatusHelperOld.destroy();
    }

    @Override
    public void connect(int requestType) {
        Log.i(TAG, "connect " + mDeviceId + " request " + requestType);
        mConnecting = true;
        mConnectionFailed = false;
        if (ConnectionUtil.connectDevice(mDeviceId, mConnectResultHandler, mView.getViewContext(), null) == -1) {
            mConnecting = false;
        }
    }

    @Override
    public void connectAfterGearReset() {
        connect(2);
    }

    /** The watch was reset: its set-up runs again. */
    @Override
    public void resetGear() {
        HostManagerUtils.startSetupwizardWithAddress(mView.getViewContext(), mDeviceId);
    }

    @Override
    public void cancelResetGear() {
        Log.i(TAG, "cancelResetGear " + mDeviceId);
    }

    @Override
    public void getBatteryUsageData() {
        mDeviceStatusHelperOld.getBatteryUsageData();
    }

    @Override
    public boolean getUPSMode() {
        return HostManagerUtils.getUPSMode(mView.getViewContext());
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean getConnectionFailed() {
        return mConnectionFailed;
    }

    public void setConnectionFailed() {
        mConnectionFailed = true;
    }

    public boolean isConnected() {
        return HostManagerInterface.getInstance().isConnected(mDeviceId);
    }

    public DeviceStatusHelperOld getmDeviceStatusHelperOld() {
        return mDeviceStatusHelperOld;
    }
}
