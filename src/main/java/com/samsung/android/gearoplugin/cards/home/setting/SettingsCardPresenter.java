package com.samsung.android.gearoplugin.cards.home.setting;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Keeps the connection state of the watch whose settings the home cards show.
 */
public class SettingsCardPresenter implements SettingsCardInterface.Presenter {
    private static final String TAG = SettingsCardPresenter.class.getSimpleName();

    private Context mContext;
    private String mDeviceId;
    private int mConnectedType;
    private boolean mUPSMode;

    public SettingsCardPresenter(Context context, String deviceId) {
        mContext = context;
        mDeviceId = deviceId;
        initConnectedValue();
    }

    @Override
    public void initConnectedValue() {
        mConnectedType = mDeviceId == null ? 0 : HostManagerInterface.getInstance().getConnectedType(mDeviceId);
        mUPSMode = mContext != null && HostManagerUtils.getUPSMode(mContext);
        Log.i(TAG, "initConnectedValue " + mDeviceId + " type " + mConnectedType + " ups " + mUPSMode);
    }

    @Override
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
        initConnectedValue();
    }

    @Override
    public void onDestroy() {
        mContext = null;
    }

    @Override
    public int getConnectedType() {
        return mConnectedType;
    }

    @Override
    public boolean isUPSMode() {
        return mUPSMode;
    }
}
