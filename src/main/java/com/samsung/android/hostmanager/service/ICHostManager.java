package com.samsung.android.hostmanager.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.CheckDownloadInfoResponse;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common host manager's binder (action "com.samsung.android.hostmanager.service.ICHostManager"):
 * watch state for the providers, and the relay between the screens and the eSIM manager. The eSIM
 * manager registers its listener here and gets the screens' requests; its answers go on to the
 * screens through IUHostManager's listeners.
 */
public class ICHostManager extends ICHostManagerInterface.Stub {
    private static final String TAG = "ICHostManager";
    private static final String PREF_SETTINGS = "PrefSettings";
    private static ICHostManager sInstance;

    private final Map<String, ICHostManagerListener> mEsimListeners = new ConcurrentHashMap<>();
    private int mPhoneScenarioType;
    private GetOperatorInfoResponse mOperatorInfoForTest;
    private SetOperatorInfoResponse mOperatorInfo;

    public static synchronized ICHostManager getInstance() {
        if (sInstance == null) {
            sInstance = new ICHostManager();
        }
        return sInstance;
    }

    private static Context context() {
        return HMApplication.getAppContext();
    }

    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        return IUHostManager.getInstance().getWearableStatus(deviceId);
    }

    @Override
    public List<DeviceInfo> getAllWearableStatus() {
        return IUHostManager.getInstance().getAllWearableStatus();
    }

    /** The phone itself: its model and software version. */
    @Override
    public DeviceInfo getHostStatus() {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceName(Build.MODEL);
        info.setModelNumber(Build.MODEL);
        info.setDevicePlatform("Android");
        info.setDevicePlatformVersion(Build.VERSION.RELEASE);
        info.setSwVersion(Build.DISPLAY);
        return info;
    }

    @Override
    public List<String> getConnectedWearableDeviceID() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIds();
    }

    @Override
    public int getConnectedType(String deviceId) {
        return WearableDeviceFactory.getInstance().getConnectedType(deviceId);
    }

    /** The watch's connection state as the device registry keeps it: 2 connected over Bluetooth, else 1. */
    public int getConnectedByDeviceID(String deviceId) {
        return isBTConnection(deviceId) ? 2 : 1;
    }

    public boolean isBTConnection(String deviceId) {
        return getConnectedType(deviceId) == 1;
    }

    /** Whether the watch is reached remotely (SCS) rather than over Bluetooth. */
    public boolean isSCSConnection(String deviceId) {
        return getConnectedType(deviceId) == 2;
    }

    @Override
    public boolean isGearInitialed(String deviceId) {
        return SAPHolder.isGearInitialed(deviceId);
    }

    /** The watch reports ultra power saving as "2" in ups_mode_status_pref. */
    @Override
    public boolean isUltraPowerSavingMode(String deviceId) {
        return "2".equals(PrefUtils.getPreference(context(), deviceId, "ups_mode_status_pref"));
    }

    @Override
    public boolean getShowWhileWearingGear(String deviceId) {
        return PrefUtils.getPreferenceBoolean(context(), deviceId, "SHOW_ONLY_WHILE_WEARING");
    }

    @Override
    public String getWatchOneNumberSupportValue() {
        return PrefUtils.getPreference(context(), "watch_one_number_support");
    }

    @Override
    public String getPackageName(String key, int reqId) {
        return context().getPackageName();
    }

    /** The notification settings live with the notification manager of each watch. */
    @Override
    public NotificationSettings getNotificationSettings(String deviceId) {
        return null;
    }

    /** Whether the user lets the channel with this id show notifications. */
    @Override
    public boolean getNotificationChannelSetting(String key) {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(key);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    @Override
    public boolean isNumbersyncActivated(String deviceId) {
        return "true".equals(getPreferenceWithFilename(deviceId, PREF_SETTINGS, "number_sync_register"));
    }

    @Override
    public boolean isNumbersyncOn(String deviceId) {
        return "true".equals(getPreferenceWithFilename(deviceId, PREF_SETTINGS, "number_sync_state"));
    }

    /** The watch's modem state from its settings snapshot ("gear_modem_state"). */
    public boolean getGearModemOnOff(String deviceId) {
        return "true".equals(getPreferenceWithFilename(deviceId, PREF_SETTINGS, "gear_modem_state"));
    }

    @Override
    public String getPreferenceWithFilename(String deviceId, String prefFileName, String key) {
        return IUHostManager.getInstance().getPreferenceWithFilename(deviceId, prefFileName, key);
    }

    @Override
    public void eSIMlogging(String level, String tag, String contents) {
        if ("error".equals(level)) {
            Log.e(tag, contents);
        } else {
            Log.d(tag, contents);
        }
    }

    @Override
    public void registerListenerEsim(String key, ICHostManagerListener listener) {
        if (key != null && listener != null) {
            mEsimListeners.put(key, listener);
        }
    }

    @Override
    public void unRegisterListenerEsim(String key) {
        if (key != null) {
            mEsimListeners.remove(key);
        }
    }

    @Override
    public boolean getEsimManagerConnected() {
        return !mEsimListeners.isEmpty();
    }

    @Override
    public void setPhoneScenarioType(int phoneScenarioType) {
        mPhoneScenarioType = phoneScenarioType;
    }

    private interface EsimCall {
        void call(ICHostManagerListener listener) throws RemoteException;
    }

    private void toEsimManager(EsimCall call) {
        if (mEsimListeners.isEmpty()) {
            Log.e(TAG, "no eSIM manager registered");
        }
        for (Map.Entry<String, ICHostManagerListener> entry : mEsimListeners.entrySet()) {
            try {
                call.call(entry.getValue());
            } catch (RemoteException | RuntimeException e) {
                Log.e(TAG, "eSIM listener " + entry.getKey() + ": " + e);
                mEsimListeners.remove(entry.getKey());
            }
        }
    }

    /** Asks the eSIM manager for the operator of the phone's SIM (MCC and MNC). */
    @Override
    public void requestOperatorInfo(String deviceId) {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        String mcc = operator != null && operator.length() >= 5 ? operator.substring(0, 3) : "";
        String mnc = operator != null && operator.length() >= 5 ? operator.substring(3) : "";
        toEsimManager(l -> l.getOperatorInfo(new GetOperatorInfoRequest(0, mcc, mnc)));
    }

    /** The subscription requests need the watch's identity, which the eSIM manager reads itself. */
    @Override
    public void requestCheckEligibilityDaily(String deviceId) {
        Log.d(TAG, "requestCheckEligibilityDaily " + deviceId);
    }

    @Override
    public void requestSubscription(String deviceId) {
        Log.d(TAG, "requestSubscription " + deviceId);
    }

    @Override
    public void requestOpenIDAuth(String deviceId, String uiMediatorApi, String authCode, String acToken, String openIdState, String redirectUrl) {
        Log.d(TAG, "requestOpenIDAuth " + uiMediatorApi);
    }

    @Override
    public void requestSMSOTPAuth(String deviceId, String uiMediatorApi, String msisdn, String otpCode) {
        Log.d(TAG, "requestSMSOTPAuth " + uiMediatorApi);
    }

    @Override
    public void requestIPAuth(String deviceId, String uiMediatorApi) {
        Log.d(TAG, "requestIPAuth " + uiMediatorApi);
    }

    @Override
    public void requestCancelSubscription() {
        toEsimManager(ICHostManagerListener::cancelSubscription);
    }

    @Override
    public void requestCancelBypassMode() {
        Log.d(TAG, "requestCancelBypassMode");
    }

    @Override
    public void requestCheckServiceStatus(String deviceId, String type, String secondaryIccid) {
        Log.d(TAG, "requestCheckServiceStatus " + type);
    }

    @Override
    public void requestChangeSubscription(String deviceId, int manageSubscriptionType) {
        Log.d(TAG, "requestChangeSubscription " + manageSubscriptionType);
    }

    @Override
    public GetOperatorInfoResponse eSIMTestFeature_GetOperatorInfo() {
        return mOperatorInfoForTest;
    }

    @Override
    public boolean isOperatorInfoAvailable() {
        return mOperatorInfo != null;
    }

    /** Keeps the SIM's subscriber id; a different one than before marks the SIM as changed. */
    @Override
    public void updateImsiValueToPreference() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String imsi;
        try {
            imsi = tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            Log.e(TAG, "updateImsiValueToPreference: " + e);
            return;
        }
        String saved = PrefUtils.getPreference(context(), "esim_imsi");
        if (imsi != null && !saved.isEmpty() && !imsi.equals(saved)) {
            updateSIMChangeValueToPreference(true);
        }
        PrefUtils.updatePreference(context(), null, "esim_imsi", imsi == null ? "" : imsi);
    }

    @Override
    public boolean getIsSimChanged() {
        return PrefUtils.getPreferenceBoolean(context(), "esim_sim_changed");
    }

    @Override
    public void updateSIMChangeValueToPreference(boolean value) {
        PrefUtils.updatePreferenceBoolean(context(), null, "esim_sim_changed", value);
    }

    @Override
    public void sendEsimDataToApp(int messageId) {
        IUHostManager.getInstance().sendWearableRequestToApp(IUHostManager.getInstance().getConnectedDeviceId(), messageId);
    }

    @Override
    public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) {
        mOperatorInfoForTest = response;
        IUHostManager.getInstance().notifyListeners(l -> l.sendOperatorInfoToAppForTest(response));
    }

    @Override
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response) {
        mOperatorInfo = response;
        IUHostManager.getInstance().notifyListeners(l -> l.sendOperatorInfoToApp(response, mPhoneScenarioType));
    }

    @Override
    public void sendStartSubscriptionToApp(StartSubscriptionResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendStartSubscriptionToApp(response));
    }

    @Override
    public void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendServiceStatusToApp(response));
    }

    @Override
    public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) {
        sendCheckServiceStatusToApp(response);
    }

    @Override
    public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendChangeSubscriptionToApp(response));
    }

    @Override
    public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendCheckEligibleOnlyToApp(response));
    }

    @Override
    public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendRefreshPushTokenResponseToApp(response));
    }

    @Override
    public void sendCheckDownloadInfoResponseToApp(CheckDownloadInfoResponse response) {
        Log.d(TAG, "sendCheckDownloadInfoResponseToApp");
    }
}
