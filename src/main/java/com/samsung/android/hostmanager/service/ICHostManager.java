package com.samsung.android.hostmanager.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse;
import com.samsung.android.hostmanager.aidl.CheckDownloadInfoRequest;
import com.samsung.android.hostmanager.aidl.CheckDownloadInfoResponse;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyRequest;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.StartSubscriptionResponse;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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

    /** The phone itself: its model, software version, maker ("vendor" feature) and its SIM's MCC and MNC. */
    @Override
    public DeviceInfo getHostStatus() {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceName(Build.MODEL);
        info.setModelNumber(Build.MODEL);
        info.setDevicePlatform("Android");
        info.setDevicePlatformVersion(Build.VERSION.RELEASE);
        info.setSwVersion(Build.DISPLAY);
        HashMap<String, String> features = new HashMap<>();
        features.put("vendor", Build.MANUFACTURER);
        info.setDeviceFeature(features);
        String[] sim = simOperator();
        info.setMCC(sim[0]);
        info.setMNC(sim[1]);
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

    /** The package of a connected watch's notification app with this id (a "more notifications" item), or null. */
    @Override
    public String getPackageName(String key, int reqId) {
        for (String deviceId : getConnectedWearableDeviceID()) {
            NotificationApp app = NSHostManager.getInstance().getNotificationAppByAppId(deviceId, reqId);
            if (app != null) {
                return app.getPackageName();
            }
        }
        return null;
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

    /** Not yet: the eSIM manager is started, and attaches itself here (its 6100 tells the screens). */
    @Override
    public boolean getEsimManagerConnected() {
        if (mEsimListeners.isEmpty()) {
            EsimManagerHMConnection.getInstance().bindHMService(context());
        }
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

    /** The phone SIM's MCC and MNC ("" when it has none). */
    private static String[] simOperator() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        boolean known = operator != null && operator.length() >= 5;
        return new String[] {known ? operator.substring(0, 3) : "", known ? operator.substring(3) : ""};
    }

    /**
     * The eSIM manager picks the watch's carrier from the operator list: the one the host manager keeps,
     * else the watch is asked for the operators of the phone SIM picked for the eSIM service (its answer comes
     * back through HMeSIMManager.handleOperatorInfoRes).
     */
    @Override
    public void requestOperatorInfo(String deviceId) {
        String list = PrefUtils.getPreferenceStringFromCe(context(), "esim_operator_info", "operator_info_raw_data");
        int slot = EsimUtil.getSelectedSimSlot(context());
        if (list == null || list.isEmpty() || "operator_info_need_update_from_sim_changed".equals(list)) {
            ESimJSONSender.getInstance().sendJsonSGCServerReqMessage(deviceId, slot, EsimUtil.getSelectedMcc(slot), EsimUtil.getSelectedMnc(slot));
        } else {
            setOperatorInfo(deviceId, list);
        }
    }

    /** Hands the operator list, with the picked phone SIM's slot and operator and the watch's name and model, to the eSIM manager. */
    public void setOperatorInfo(String deviceId, String operatorList) {
        int slot = EsimUtil.getSelectedSimSlot(context());
        String version;
        try {
            version = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        SetOperatorInfoRequest request = new SetOperatorInfoRequest(slot, EsimUtil.getSelectedMcc(slot), EsimUtil.getSelectedMnc(slot),
                operatorList, context().getPackageName(), version, CommonUtils.getBTName(deviceId), watch("MODELNAME"));
        toEsimManager(l -> l.setOperatorInfo(request));
    }

    /** What the watch reported about itself (its model, software version, IMEI and EID). */
    private static String watch(String key) {
        return PrefUtils.getPreferenceWithFilename(context(), null, "bnr_wearableinfoforsamsungapps", key);
    }

    /** The carrier's entitlement server that the set-up chose for this watch. */
    private static String esAddress(String deviceId) {
        return PrefUtils.getPreferenceStringFromCe(context(), EsimUtil.getSharedPreferenceFileName(deviceId, "esim_activation"), "selected_es_address");
    }

    @Override
    public void requestCheckEligibilityDaily(String deviceId) {
        CheckEligibleOnlyRequest request = new CheckEligibleOnlyRequest(watch("IMEI"), watch("MODELNAME"), watch("SWVERSION"),
                null, null, null, esAddress(deviceId), null);
        toEsimManager(l -> l.checkEligibleOnly(request));
    }

    @Override
    public void requestSubscription(String deviceId) {
        request(deviceId, "START_SUBSCRIPTION", null, null, null, null, null, null);
    }

    /** An authentication's values go with the request that the carrier asked them for (uiMediatorApi). */
    @Override
    public void requestOpenIDAuth(String deviceId, String uiMediatorApi, String authCode, String acToken, String openIdState, String redirectUrl) {
        request(deviceId, uiMediatorApi, authCode, acToken, openIdState, redirectUrl, null, null);
    }

    @Override
    public void requestSMSOTPAuth(String deviceId, String uiMediatorApi, String msisdn, String otpCode) {
        request(deviceId, uiMediatorApi, null, null, null, null, msisdn, otpCode);
    }

    @Override
    public void requestIPAuth(String deviceId, String uiMediatorApi) {
        request(deviceId, uiMediatorApi, null, null, null, null, null, null);
    }

    private void request(String deviceId, String api, String authCode, String acToken, String openIdState, String redirectUrl,
            String msisdn, String otpCode) {
        ArrayList<String> iccids = ProfileManager.getInstance().getIdList();
        String es = esAddress(deviceId);
        if ("START_SUBSCRIPTION".equals(api)) {
            StartSubscriptionRequest request = new StartSubscriptionRequest(iccids, null, watch("IMEI"), watch("EID"), watch("MODELNAME"),
                    watch("SWVERSION"), authCode, acToken, openIdState, es, redirectUrl, msisdn, otpCode);
            toEsimManager(l -> l.startSubscription(request));
        } else if ("CHECK_SERVICE_STATUS".equals(api)) {
            CheckServiceStatusRequest request = new CheckServiceStatusRequest(watch("IMEI"), iccids, watch("EID"), watch("MODELNAME"),
                    watch("SWVERSION"), "SERVICE_CONFIG", authCode, acToken, openIdState, es, redirectUrl, null);
            toEsimManager(l -> l.checkServiceStatus(request));
        } else if (api != null && api.startsWith("CHANGE_SUBSCRIPTION")) {
            ChangeSubscriptionRequest request = new ChangeSubscriptionRequest(iccids, null, watch("IMEI"), watch("EID"), watch("MODELNAME"),
                    watch("SWVERSION"), authCode, acToken, openIdState, es, redirectUrl);
            toEsimManager(l -> l.requestChangeSubscription(request, api.endsWith("UNSUBSCRIBE") ? 1 : 0, msisdn));
        } else {
            CheckDownloadInfoRequest request = new CheckDownloadInfoRequest(watch("IMEI"), iccids, watch("EID"), watch("MODELNAME"),
                    watch("SWVERSION"), authCode, acToken, openIdState, es, redirectUrl, msisdn, otpCode, false);
            toEsimManager(l -> l.checkDownloadInfo(request));
        }
    }

    /** The carrier's page asks to forget the entitlement tokens (the screens' request 7803). */
    public void deleteToken() {
        toEsimManager(ICHostManagerListener::deleteToken);
    }

    @Override
    public void requestCancelSubscription() {
        toEsimManager(ICHostManagerListener::cancelSubscription);
    }

    /** The carrier's own app is done: the watch's eSIM messages go to the host manager again. */
    @Override
    public void requestCancelBypassMode() {
        HMeSIMManager.getInstance().setAppGearMediatorListener(null);
    }

    /** The screens' "CHECK_SERVICE_STATUS" is the eSIM manager's SERVICE_CONFIG check; without a profile id, all the watch's. */
    @Override
    public void requestCheckServiceStatus(String deviceId, String type, String secondaryIccid) {
        CheckServiceStatusRequest request = new CheckServiceStatusRequest(watch("IMEI"), secondaryIccid == null
                ? ProfileManager.getInstance().getIdList() : new ArrayList<>(Collections.singletonList(secondaryIccid)), watch("EID"),
                watch("MODELNAME"), watch("SWVERSION"), "CHECK_SERVICE_STATUS".equals(type) ? "SERVICE_CONFIG" : type, null, null, null,
                esAddress(deviceId), null, null);
        toEsimManager(l -> l.checkServiceStatus(request));
    }

    @Override
    public void requestChangeSubscription(String deviceId, int manageSubscriptionType) {
        request(deviceId, manageSubscriptionType == 1 ? "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE" : "CHANGE_SUBSCRIPTION_FOR_MANAGE",
                null, null, null, null, null, null);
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

    /** The eSIM manager's messages go through the host manager's eSIM handler (6100: its set-up, then the screens). */
    @Override
    public void sendEsimDataToApp(int messageId) {
        HMeSIMHandler.getInstance().sendEmptyMessage(messageId);
    }

    @Override
    public void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) {
        mOperatorInfoForTest = response;
        IUHostManager.getInstance().notifyListeners(l -> l.sendOperatorInfoToAppForTest(response));
    }

    /** In the eSIM test mode the eSIM manager is then asked for the operator that it matched (eSIMTestFeature_GetOperatorInfo). */
    @Override
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response) {
        mOperatorInfo = response;
        IUHostManager.getInstance().notifyListeners(l -> l.sendOperatorInfoToApp(response, mPhoneScenarioType));
        if (EsimUtil.isAutomaticTestModeOn(context())) {
            int slot = EsimUtil.getSelectedSimSlot(context());
            toEsimManager(l -> l.getOperatorInfo(new GetOperatorInfoRequest(slot, EsimUtil.getSelectedMcc(slot), EsimUtil.getSelectedMnc(slot))));
        }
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

    /** The screens read a change's answer (its carrier page or error) as a subscription's (6103). */
    @Override
    public void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendStartSubscriptionToApp(new StartSubscriptionResponse(response.getResult(),
                response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody(),
                response.getCookies(), null, null, false, response.getApiName(), response.getErrCode(), response.getErrString())));
    }

    @Override
    public void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendCheckEligibleOnlyToApp(response));
    }

    @Override
    public void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendRefreshPushTokenResponseToApp(response));
    }

    /** The download info after an authentication reaches the screens as a subscription's answer (6103). */
    @Override
    public void sendCheckDownloadInfoResponseToApp(CheckDownloadInfoResponse response) {
        IUHostManager.getInstance().notifyListeners(l -> l.sendStartSubscriptionToApp(new StartSubscriptionResponse(response.getResult(),
                response.getResultCode(), response.getMethodtype(), response.getURL(), response.getHeaders(), response.getBody(),
                response.getCookies(), response.getProfileSmdpAddress(), response.getActivationCode(), false, response.getApiName(),
                response.getErrCode(), response.getErrString())));
    }
}
