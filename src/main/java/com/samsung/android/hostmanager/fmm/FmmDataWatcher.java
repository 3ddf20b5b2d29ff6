package com.samsung.android.hostmanager.fmm;

import android.content.Context;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.fmm.utils.FmmLog;
import com.samsung.android.hostmanager.fmm.utils.FmmUtils;

/**
 * Keeps Find My Mobile's view of the watches current: their identity when they connect or are
 * attached, their connection changes and locations, each told to Find My Mobile as it happens.
 */
public class FmmDataWatcher {
    private static final String TAG = "FmmDataWatcher";
    private static FmmDataWatcher sInstance;
    private final Context mContext;

    private FmmDataWatcher(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FmmDataWatcher getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FmmDataWatcher(context);
        }
        return sInstance;
    }

    private void saveDeviceInfo(String uid, String name) {
        DeviceInfo info = FmmUtils.getDeviceInfo(uid);
        FmmDataUtils.getInstance(mContext).saveDeviceInfo(uid, info != null && info.getModelNumber() != null
                        ? info.getModelNumber() : name, info == null ? null : info.getModelNumber(),
                info == null ? null : info.getSerialNumber(), info == null ? null : info.getSwVersion());
    }

    /** Sends a response that no request asked for: an event of the watch. */
    private void sendEvent(FmmJsonModel.AbsJsonModel model) {
        FmmDataUtils.getInstance(mContext).markRequested(model.mUid, model.mOperation);
        model.sendBroadcast(mContext);
    }

    public void onDeviceConnected(String uid, String name) {
        FmmLog.m(TAG, "onDeviceConnected " + uid);
        saveDeviceInfo(uid, name);
        sendEvent(FmmJsonModel.ConnectionJsonModel.getConnectionChange(mContext, uid));
    }

    public void onDeviceDisconnected(String uid, String name) {
        FmmLog.m(TAG, "onDeviceDisconnected " + uid);
        sendEvent(FmmJsonModel.ConnectionJsonModel.getConnectionChange(mContext, uid));
    }

    public void onAttachedDevice(String uid) {
        FmmLog.m(TAG, "onAttachedDevice " + uid);
        saveDeviceInfo(uid, null);
        sendEvent(new FmmJsonModel.GearJsonModel(mContext, uid));
    }

    public void onDetachedDevice(String uid) {
        FmmLog.m(TAG, "onDetachedDevice " + uid);
        FmmDataUtils.getInstance(mContext).clearDevice(uid);
    }

    /** A new name of the watch is sent as the watch's details again. */
    public void onAliasNameChange(String uid) {
        if (FmmDataUtils.getInstance(mContext).isDeviceInfoAvailable(uid)) {
            sendEvent(new FmmJsonModel.GearJsonModel(mContext, uid));
        }
    }

    /** The watch's answer to a RING or LOCK request in progress: a refusal fails it with RESULT_WATCH_FAIL. */
    public void onRequestResult(String uid, String operation, boolean success) {
        FmmJsonModel.AbsJsonModel model = "RING".equals(operation)
                ? new FmmJsonModel.FindGearJsonModel(uid) : new FmmJsonModel.RemoteLockJsonModel(uid);
        if (!success) {
            model.setResultCode(SimpleResponse.RESULT_WATCH_FAIL);
        }
        model.sendBroadcast(mContext);
    }

    /** Keeps the location and answers a LOCATION request in progress. */
    public void onLocationChange(String uid, double latitude, double longitude, double verAccurate, double horAccurate, String provider) {
        FmmDataUtils.getInstance(mContext).saveLocation(uid, latitude, longitude, verAccurate, horAccurate, provider);
        new FmmJsonModel.LocationJsonModel(mContext, uid).sendBroadcast(mContext);
    }
}
