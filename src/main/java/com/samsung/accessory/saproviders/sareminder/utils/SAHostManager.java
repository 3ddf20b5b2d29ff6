package com.samsung.accessory.saproviders.sareminder.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import org.json.JSONException;

/**
 * Binding to the host manager for the reminder provider: which watch is connected and whether
 * reminder notifications go to it. The listener hears once the binding is made or has failed.
 */
public class SAHostManager {
    private static final String TAG = "SAHostManager";
    private static final String ACTION_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
    private static final String REMINDER_PACKAGE = "com.samsung.android.app.reminder";

    public interface ConnectionCompleteListener {
        void onHostManagerStatus(boolean hostManagerConnected) throws JSONException;
    }

    private final Context mContext;
    private final ConnectionCompleteListener mListener;
    private IUHostManagerInterface mIUHostManager;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            SALog.i(TAG, "onServiceConnected: " + mIUHostManager);
            notifyStatus(mIUHostManager != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SALog.i(TAG, "onServiceDisconnected");
            mIUHostManager = null;
        }
    };

    public SAHostManager(Context context, ConnectionCompleteListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void bindServices() {
        Intent intent = new Intent(ACTION_IU_HOST_MANAGER);
        intent.setPackage(mContext.getPackageName());
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            SALog.e(TAG, "bindServices failed");
            notifyStatus(false);
        }
    }

    public void disConnect() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mIUHostManager = null;
    }

    public boolean isHostManagerConnected() {
        return mIUHostManager != null;
    }

    /**
     * The id of the watch that is connected now, or null.
     */
    public String getConnectedDevice() {
        if (mIUHostManager == null) {
            return null;
        }
        try {
            return mIUHostManager.getConnectedDeviceId();
        } catch (RemoteException e) {
            SALog.e(TAG, "getConnectedDevice: " + e);
            return null;
        }
    }

    public boolean isGearDeviceConnected() {
        return !TextUtils.isEmpty(getConnectedDevice());
    }

    /**
     * Reminder notifications are on when the host manager names watches to send them to.
     */
    public boolean getNotificationEnabled() {
        if (mIUHostManager == null) {
            return false;
        }
        try {
            return mIUHostManager.getDevicesToSend(REMINDER_PACKAGE) != null;
        } catch (RemoteException e) {
            SALog.e(TAG, "getNotificationEnabled: " + e);
            return false;
        }
    }

    private void notifyStatus(boolean connected) {
        try {
            mListener.onHostManagerStatus(connected);
        } catch (JSONException e) {
            SALog.e(TAG, "onHostManagerStatus: " + e);
        }
    }
}
