package com.samsung.android.hostmanager.eSimManager;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorListener;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The host manager's side of the eSIM flow. HMeSIMHandler hands it the watch's eSIM answers on the
 * main thread: the profile list and profile changes are kept in ProfileManager, then each answer
 * goes on to the screens as a wearable request (its message id, and its data as "key:value/"
 * pairs). Requests to the eSIM manager (com.samsung.android.esimmanager, bound through
 * ICHostManager) go through ICHostManager. While another app has registered a gear mediator
 * listener (bypass mode), the watch's raw eSIM messages go to that app instead.
 */
public class HMeSIMManager {
    private static final String TAG = HMeSIMManager.class.getSimpleName();
    /** The message that tells the screens to show the failed screen of the activation flow. */
    private static final int MESSAGE_SUBSCRIPTION_FAILED = 6104;

    private static final HMeSIMManager INSTANCE = new HMeSIMManager();
    private int mPhoneScenarioType;
    private IAppGearMediatorListener mAppGearMediatorListener;

    public static HMeSIMManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return HMApplication.getAppContext();
    }

    private static String connectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /** "key:value/" for each entry, as the screens read the data of a wearable request. */
    private static String flatten(Bundle data) {
        StringBuilder sb = new StringBuilder();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            sb.append(key).append(':').append(value == null ? "" : value).append('/');
        }
        return sb.toString();
    }

    private void toApp(String deviceId, int messageId, Bundle data) {
        IUHostManager.getInstance().sendWearableRequestToAppWithStringData(deviceId, messageId, flatten(data));
    }

    /** The eSIM manager has bound: the operator info that a SIM change left stale is asked again. */
    public void onServiceConnected() {
        EsimLog.d(TAG, "onServiceConnected()");
        initSetOperatorInfo();
    }

    /**
     * Asks the operator info for the connected watch when the stored one is missing or was
     * invalidated by a SIM change, and a data network is up.
     */
    public void initSetOperatorInfo() {
        String raw = PrefUtils.getPreferenceStringFromCe(context(), "esim_operator_info", "operator_info_raw_data");
        String deviceId = connectedDeviceId();
        EsimLog.d(TAG, "initSetOperatorInfo() - stored : " + (raw != null) + ", device : " + EsimUtil.convertLog(deviceId));
        if (deviceId == null || (raw != null && !"operator_info_need_update_from_sim_changed".equals(raw))) {
            return;
        }
        if (SharedCommonUtils.isDataNetworkAvailable(context())) {
            requestOperatorInfo(deviceId);
        } else {
            EsimUtil.checkNetworkConnectionAfterSIMChange(deviceId);
        }
    }

    public void requestOperatorInfo(String deviceId) {
        ICHostManager.getInstance().requestOperatorInfo(deviceId);
    }

    public int getPhoneScenarioType() {
        return mPhoneScenarioType;
    }

    public void setPhoneScenarioType(int phoneScenarioType) {
        mPhoneScenarioType = phoneScenarioType;
        ICHostManager.getInstance().setPhoneScenarioType(phoneScenarioType);
    }

    public void moveToFailedScreen() {
        IUHostManager.getInstance().sendWearableRequestToApp(connectedDeviceId(), MESSAGE_SUBSCRIPTION_FAILED);
    }

    /** The phone's SIM was removed: marks the SIM as changed and tells the screens. */
    public void sendSimChangeEventToApp(String deviceId) {
        ICHostManager.getInstance().updateSIMChangeValueToPreference(true);
        ICHostManager.getInstance().sendEsimDataToApp(MESSAGE_SUBSCRIPTION_FAILED);
    }

    public boolean isAppGearMediatorListenerRegistered() {
        return mAppGearMediatorListener != null;
    }

    /** Bypass mode: the app that registers here gets the watch's eSIM messages as they come. */
    public void setAppGearMediatorListener(IAppGearMediatorListener listener) {
        mAppGearMediatorListener = listener;
    }

    public void receiveJSONMessageAppGearMediator(String data) {
        IAppGearMediatorListener listener = mAppGearMediatorListener;
        if (listener == null) {
            return;
        }
        try {
            listener.receiveJSONMessageFromGear(data);
        } catch (RemoteException e) {
            EsimLog.e(TAG, "receiveJSONMessageAppGearMediator() - " + e);
            mAppGearMediatorListener = null;
        }
    }

    public void handleDownloadProfile(String deviceId, Bundle data) {
        toApp(deviceId, 6111, data);
    }

    public void handleOnenumberInfoSetRes(Bundle data) {
        String deviceId = data.getString("deviceId");
        toApp(deviceId == null ? connectedDeviceId() : deviceId, 6115, data);
    }

    /** Enable, disable, delete or reset: the stored profile list follows the watch's answer. */
    public void handleModifyProfile(String deviceId, Bundle data) {
        String type = data.getString("type");
        String profileId = data.getString("profileId");
        if ("success".equalsIgnoreCase(data.getString("result"))) {
            ProfileManager profiles = ProfileManager.getInstance();
            if ("delete".equalsIgnoreCase(type)) {
                profiles.removeProfile(deviceId, profileId);
            } else if ("disable".equalsIgnoreCase(type)) {
                profiles.disableProfile(deviceId, profileId);
            } else if ("enable".equalsIgnoreCase(type)) {
                profiles.enableProfile(deviceId, profileId, data.getString("profileName"), data.getString("nickName"),
                        data.getString("providerName"), data.getString("plmn"), data.getString("enabled"), data.getInt("ppr"));
                // to the message provider (WatchServiceEnableReceiver), which may open its default-messages guide
                context().sendBroadcast(new android.content.Intent("com.samsung.android.hostmanager.eSimManager.PROFILE_ENABLED")
                        .setPackage(context().getPackageName()));
            } else if ("reset".equalsIgnoreCase(type)) {
                profiles.resetProfile(deviceId);
            }
        }
        toApp(deviceId, 6113, data);
    }

    public void handleOneNumberInfoRequest(String deviceId, Bundle data) {
        toApp(deviceId, 6127, data);
    }

    public void handleProfileListRes(String deviceId, Bundle data) {
        try {
            ProfileManager.getInstance().updateList(deviceId, data.getInt("count"), new JSONArray(data.getString("list", "[]")));
        } catch (JSONException e) {
            EsimLog.e(TAG, "handleProfileListRes() - " + e);
        }
        toApp(deviceId, 6125, data);
    }

    public void handleGearBatteryResponse(String deviceId, Bundle data) {
        IUHostManager.getInstance().sendWearableRequestToAppWithIntData(deviceId, 6131, data.getInt("gear_battery_level"));
        // the level for the screens that asked through HostManagerInterface.getWearableInfo (-1: the watch gave none)
        if (data.getInt("gear_battery_level") >= 0) {
            android.content.Context context = com.samsung.android.hostmanager.HMApplication.getAppContext();
            context.sendBroadcast(new android.content.Intent("com.samsung.android.app.watchmanager.widget.getwearablebatterystatus.LEVEL")
                    .putExtra("batterylevel", String.valueOf(data.getInt("gear_battery_level"))).setPackage(context.getPackageName()));
        }
    }

    /** The watch's security module answered with the operator list: kept, and handed to the eSIM manager. */
    public void handleOperatorInfoRes(String deviceId, Bundle data) {
        PrefUtils.setPreferenceToCe(context(), "esim_operator_info", "operator_info_raw_data", data.getString("data"));
        ICHostManager.getInstance().setOperatorInfo(deviceId, data.getString("data"));
    }

    public void handleProfileInstallProgressNoti(String deviceId, Bundle data) {
        toApp(deviceId, 6151, data);
    }

    public void handleProfileInstallProgressRes(String deviceId, Bundle data) {
        toApp(deviceId, 6154, data);
    }

    public void handleProfileNicknameSetRes(String deviceId, Bundle data) {
        String nickName = data.getString("nickName");
        if (nickName != null) {
            ProfileManager.getInstance().renameProfile(deviceId, data.getString("profileId"), nickName);
        }
        toApp(deviceId, 6155, data);
    }
}
