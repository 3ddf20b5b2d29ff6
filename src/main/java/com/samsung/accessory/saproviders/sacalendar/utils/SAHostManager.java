package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

/**
 * Binding to the host manager for the calendar provider: which watch is connected and whether
 * calendar notifications go to it. The listener hears once the binding is made or has failed.
 */
public class SAHostManager {
    private static final String TAG = "SAHostManager";
    private static final String ACTION_IU_HOST_MANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
    private static final String CALENDAR_PACKAGE = "com.samsung.android.calendar";

    public interface ConnectionCompleteListener {
        void completed(boolean isGearConnected);
    }

    private final Context mContext;
    private final ConnectionCompleteListener mListener;
    private IUHostManagerInterface mIUHostManager;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
            Log.i(TAG, "onServiceConnected: " + mIUHostManager);
            notifyStatus(mIUHostManager != null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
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
            Log.e(TAG, "bindServices failed");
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
            Log.e(TAG, "getConnectedDevice: " + e);
            return null;
        }
    }

    public boolean isGearDeviceConnected() {
        return !TextUtils.isEmpty(getConnectedDevice());
    }

    /**
     * Calendar notifications are on when the host manager names watches to send them to.
     */
    public boolean isCalendarNotificationEnabled() {
        if (mIUHostManager == null) {
            return false;
        }
        try {
            return mIUHostManager.getDevicesToSend(CALENDAR_PACKAGE) != null;
        } catch (RemoteException e) {
            Log.e(TAG, "getNotificationEnabled: " + e);
            return false;
        }
    }

    private void notifyStatus(boolean connected) {
        mListener.completed(connected);
    }
}
