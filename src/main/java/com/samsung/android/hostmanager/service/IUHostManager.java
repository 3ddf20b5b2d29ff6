package com.samsung.android.hostmanager.service;

import android.net.Uri;
import android.os.RemoteException;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper;
import com.samsung.android.hostmanager.aidl.WatchStylePromotionWrapper;
import com.samsung.android.hostmanager.contentfeed.ContentFeedManager;
import com.samsung.android.hostmanager.aidl.ConnectListener;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.IHostManagerListener;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.hostmanager.watchface.messenger.ClockDataJsonMessenger;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The unified host manager's binder (action "com.samsung.android.hostmanager.service.IUHostManager"):
 * the connected watches, their preferences and JSON to them for the providers and screens, and the
 * host manager's reports to the screens' listeners.
 */
public class IUHostManager extends IUHostManagerInterface.Stub {
    private final java.util.Map<String, List<MyAppsSetup>> mMyAppsSetups = new java.util.concurrent.ConcurrentHashMap<>();
    private static final String TAG = "IUHostManager";
    private static IUHostManager sInstance;

    private final Map<String, IHostManagerListener> mListeners = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mAutoConnectionMode = new ConcurrentHashMap<>();
    private final ClockDataJsonMessenger mClockDataJsonMessenger = new ClockDataJsonMessenger();

    public static synchronized IUHostManager getInstance() {
        if (sInstance == null) {
            sInstance = new IUHostManager();
        }
        return sInstance;
    }

    interface ListenerCall {
        void call(IHostManagerListener listener) throws RemoteException;
    }

    /** Calls every registered listener; one that has died is dropped. */
    void notifyListeners(ListenerCall call) {
        for (Map.Entry<String, IHostManagerListener> entry : mListeners.entrySet()) {
            try {
                call.call(entry.getValue());
            } catch (RemoteException | RuntimeException e) {
                Log.e(TAG, "listener " + entry.getKey() + ": " + e);
                mListeners.remove(entry.getKey());
            }
        }
    }

    @Override
    public boolean registerListener(String key, IHostManagerListener listener) {
        if (key == null || listener == null) {
            return false;
        }
        mListeners.put(key, listener);
        return true;
    }

    @Override
    public void unRegisterListener(String key) {
        if (key != null) {
            mListeners.remove(key);
        }
    }

    @Override
    public void logging(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The watches that the host manager knows are the connected ones. */
    @Override
    public List<ConnectionManagerDeviceInfo> getAllBondedWearableDevices() throws RemoteException {
        return getConnectedWearableDevices();
    }

    @Override
    public ArrayList<ConnectionManagerDeviceInfo> getConnectedWearableDevices() throws RemoteException {
        ArrayList<ConnectionManagerDeviceInfo> list = new ArrayList<>();
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            ConnectionManagerDeviceInfo info = new ConnectionManagerDeviceInfo();
            info.setConnectionManagerDeviceInfo(deviceId, CommonUtils.getBTName(deviceId), 0, true, true);
            list.add(info);
        }
        return list;
    }

    @Override
    public List<DeviceInfo> getAllWearableStatus() {
        List<DeviceInfo> list = new ArrayList<>();
        for (String deviceId : WearableDeviceFactory.getInstance().getConnectedDeviceIds()) {
            list.add(getWearableStatus(deviceId));
        }
        return list;
    }

    /**
     * What the phone knows of a connected watch: its id, name and type, and what it reported about
     * itself (ConnectionExchangeJSONReceiver); null for any other.
     */
    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        String type = getDeviceType(deviceId);
        if (type == null) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setDeviceID(deviceId);
        info.setDeviceName(CommonUtils.getBTName(deviceId));
        info.setDeviceType(type);
        android.content.Context context = HMApplication.getAppContext();
        info.setDevicePlatformVersion(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_deviceinfo", "ANDROID_VERSION"));
        info.setModelNumber(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_deviceinfo", "MODEL"));
        info.setSwVersion(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_deviceinfo", "SOFTWARE_VERSION"));
        info.setSalesCode(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_deviceinfo", "SALES_CODE"));
        info.setSerialNumber(PrefUtils.getPreferenceWithFilename(context, deviceId, "bnr_wearableinfoforsamsungapps", "SERIAL"));
        return info;
    }

    private final Map<String, Long> mMyAppsListTimes = new ConcurrentHashMap<>();

    /**
     * The watch's apps as its app list (wapplist.xml, which the watch puts in its data folder) has them;
     * empty until the watch sends it. The list is read again when the watch sends a new file, and kept
     * in between, in the order that the screens give it.
     */
    public List<MyAppsSetup> getMyAppsSetup(String deviceId) {
        if (deviceId == null) {
            return new ArrayList<>();
        }
        java.io.File file = new java.io.File(com.samsung.android.hostmanager.manager.ManagerUtils.getSetupMgr(deviceId).getDataFullPath(),
                "wapplist.xml");
        long time = file.isFile() ? file.lastModified() : 0;
        Long readTime = mMyAppsListTimes.get(deviceId);
        if (time != 0 && (readTime == null || readTime != time)) {
            mMyAppsListTimes.put(deviceId, time);
            mMyAppsSetups.put(deviceId, java.util.Collections.synchronizedList(readMyAppsList(file)));
        }
        List<MyAppsSetup> apps = mMyAppsSetups.get(deviceId);
        return apps != null ? apps : new ArrayList<>();
    }

    private static List<MyAppsSetup> readMyAppsList(java.io.File file) {
        List<MyAppsSetup> list = new ArrayList<>();
        try {
            org.w3c.dom.NodeList items = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(file).getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
                list.add(new MyAppsSetup(text(item, MyAppsSetup.TAG_APP_NAME), text(item, MyAppsSetup.TAG_PACKAGE_NAME),
                        text(item, MyAppsSetup.TAG_CLASS_NAME), text(item, MyAppsSetup.TAG_IMAGE_FILE_NAME),
                        text(item, MyAppsSetup.TAG_SETTING_FILE_NAME), "true".equals(text(item, MyAppsSetup.TAG_IS_APPWIDGET)),
                        "true".equals(text(item, MyAppsSetup.TAG_PRELOAD)), "true".equals(text(item, MyAppsSetup.TAG_PRECHECKSETTINGSCONDITION)),
                        text(item, MyAppsSetup.TAG_VERSION), text(item, MyAppsSetup.TAG_APPCATEGORY),
                        "true".equals(text(item, MyAppsSetup.TAG_IS_REMOVABLE)), "true".equals(text(item, MyAppsSetup.TAG_PUSH_PRIVILEGE)),
                        "true".equals(text(item, MyAppsSetup.TAG_NOTI_PRIVILEGE)), "true".equals(text(item, MyAppsSetup.TAG_NO_DISPLAY)),
                        "true".equals(text(item, MyAppsSetup.TAG_IS_HIDDEN))));
            }
        } catch (Exception e) {
            Log.e(TAG, "getMyAppsSetup: " + e);
        }
        return list;
    }

    @Override
    public String getConnectedDeviceId() {
        return WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    }

    /** 1 for a watch on Bluetooth, 2 for one reached remotely, 0 when it is not connected. */
    @Override
    public int getConnectedType(String btAddress) throws RemoteException {
        return WearableDeviceFactory.getInstance().getConnectedType(btAddress);
    }

    public boolean isConnected(String deviceId) throws RemoteException {
        return WearableDeviceFactory.getInstance().getConnectedType(deviceId) != 0;
    }

    /** Whether the watch is connected through the connection manager, that is on Bluetooth. */
    public boolean isConnectedWithCM(String deviceId) {
        return WearableDeviceFactory.getInstance().getConnectedType(deviceId) == 1;
    }

    @Override
    public String getDeviceType(String btAddress) {
        return WearableDeviceFactory.getInstance().getDeviceType(btAddress);
    }

    @Override
    public boolean getAutoConnectionMode(String deviceId) {
        Boolean mode = deviceId == null ? null : mAutoConnectionMode.get(deviceId);
        return mode == null || mode;
    }

    @Override
    public void setAutoSwitchOffOn(String deviceId, boolean value) {
        HMApplication.getWearableConnectionMgr().setAutoSwitchOffOn(deviceId, value);
    }

    /** Turns the watch's auto connection off (value true) or back on; 0 when done. */
    @Override
    public int turnOffACMode(String deviceId, boolean value) {
        if (deviceId == null) {
            return -1;
        }
        mAutoConnectionMode.put(deviceId, !value);
        return 0;
    }

    /**
     * A request on the watch's link, as ConnectionUtil and the set-up wizard make it: 2 drops the
     * link (-1 when there is none); 4 and 6 ask the watch for the link, 1 when it is connected
     * already.
     */
    @Override
    public int manageConnectionInfo(final String deviceId, int connType) {
        boolean connected = WearableDeviceFactory.getInstance().getConnectedType(deviceId) != 0;
        if (connType == 2) {
            if (!connected) {
                return -1;
            }
            SAPHolder.disconnectDevice(deviceId);
            return 0;
        }
        if (connected) {
            return 1;
        }
        SAAgentV2.requestAgent(HMApplication.getAppContext(), HMSAPProviderService.class.getName(),
                new SAAgentV2.RequestAgentCallback() {
                    @Override
                    public void onAgentAvailable(SAAgentV2 agent) {
                        ((HMSAPProviderService) agent).requestConnection(deviceId);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        Log.e(TAG, "manageConnectionInfo: " + message);
                    }
                });
        return 0;
    }

    /** The connected watches that a provider's data goes to, or null when none is connected. */
    @Override
    public List<String> getDevicesToSend(String packageName) {
        List<String> devices = WearableDeviceFactory.getInstance().getConnectedDeviceIds();
        return devices.isEmpty() ? null : devices;
    }

    @Override
    public boolean getShowWhileUsingPhoneSetting(String deviceId) {
        return PrefUtils.getPreferenceBoolean(HMApplication.getAppContext(), deviceId, "SHOW_WHILE_USING_PHONE");
    }

    /** Wi-Fi Direct is up to the accessory framework: the listener hears whether a watch is there. */
    @Override
    public boolean connectWifiDirect(String address, ConnectListener listener) throws RemoteException {
        boolean connected = isConnected(address);
        if (listener != null) {
            if (connected) {
                listener.onSuccess();
            } else {
                listener.onFailure(-1);
            }
        }
        return connected;
    }

    @Override
    public boolean disconnectWifiDirect(String address) throws RemoteException {
        return isConnected(address);
    }

    @Override
    public AdvancedFeatures getAdvancedFeatures() {
        return com.samsung.android.hostmanager.setting.SettingManager.getInstance().getAdvancedFeatures(HMApplication.getAppContext());
    }

    @Override
    public String getPreferenceWithFilename(String deviceId, String prefFileName, String key) {
        return PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId, prefFileName, key);
    }

    @Override
    public void setPreferenceWithFilename(String deviceId, String prefFileName, String key, String value) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, prefFileName, key, value);
    }

    @Override
    public void setPreferenceBooleanWithFilename(String deviceId, String prefFileName, String key, boolean value) {
        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), deviceId, prefFileName, key, value);
    }

    public void updatePreference(String deviceId, String key, String value) {
        PrefUtils.updatePreference(HMApplication.getAppContext(), deviceId, key, value);
    }

    public String getPreference(String deviceId, String key) {
        return PrefUtils.getPreference(HMApplication.getAppContext(), deviceId, key);
    }

    @Override
    public boolean getThreeGSettingValue(String deviceId) {
        return PrefUtils.getPreferenceBoolean(HMApplication.getAppContext(), deviceId, "3g_setting");
    }

    /** Watch-app installs go through the watch's package manager, which this build has not. */
    @Override
    public long getInstallingTizenTimeStamp(String action) {
        return 0;
    }

    @Override
    public void installTizenAppFromExternalApp(String action, Uri uri, int type) {
        Log.e(TAG, "installTizenAppFromExternalApp: no watch package manager");
    }

    @Override
    public void installTizenAppWithId(String action, String path, int type) {
        Log.e(TAG, "installTizenAppWithId: no watch package manager");
    }

    /**
     * Data from a provider or a screen to the watch: one message that carries the sender's
     * request id and its data text.
     */
    public void sendJSONDataFromApp(String deviceId, int requestId, String json) {
        Log.d(TAG, "sendJSONDataFromApp " + requestId);
        // the watch-face screens' requests: the stored face order to the watch, the watch's order, the order type
        if (requestId == 1305) {
            mClockDataJsonMessenger.sendClockOrderXml(deviceId);
            return;
        } else if (requestId == 1306) {
            mClockDataJsonMessenger.reqClocksOrderInfo(deviceId);
            return;
        } else if (requestId == 1307) {
            mClockDataJsonMessenger.reqClocksOrderTypeInfo(deviceId);
            return;
        } else if (requestId == 5038) { // the faces' resources (pictures) that the phone lacks
            com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker.getInstance().sendRequestWatchFaceResource(deviceId);
            return;
        } else if (requestId == 7803) { // eSIM: the carrier's page asks to forget the entitlement tokens
            ICHostManager.getInstance().deleteToken();
            return;
        } else if (requestId == 6130) { // eSIM set-up: the watch's battery level (answered by mgr_watch_battery_res, 6131)
            com.samsung.android.hostmanager.eSimManager.ESimJSONSender.getInstance().sendWatchBatteryRequestMessage(deviceId);
            return;
        }
        com.samsung.android.hostmanager.jsoncontroller.WearableRequestJSONReceiver.getInstance().onRequestToWatch(deviceId, requestId, json);
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_JSON_DATA_FROM_APP, deviceId, requestId, json).toString());
    }

    /** Asks the watch for its battery level. */
    public void getBatteryInfoForCard(String deviceId) {
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_BATTERY_REQ, deviceId).toString());
    }

    /** Tells the watch's app remoteAppId how the phone screen that it asked to open ended. */
    public void sendIntentRes(String deviceId, String remoteAppId, String extraData, String result, int errorCode) {
        JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SEND_INTENT_RES,
                deviceId, remoteAppId, extraData, result, errorCode).toString());
    }

    /**
     * A reactivation lock change needs the Samsung account's authorisation: the account screen
     * asks for it with the request's mode code (SARequestAppInfo) and tells the watch the result.
     */
    public void procHandleReactivationLock(int requestCode, String deviceId) {
        android.content.Intent intent = new android.content.Intent()
                .setClassName(HMApplication.getAppContext(), "com.samsung.android.gearoplugin.activity.HMSALoginActivity")
                .putExtra("requestCode", requestCode).putExtra("deviceId", deviceId)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        HMApplication.getAppContext().startActivity(intent);
    }

    public void requestWatchCMCSetting(String deviceId, int type, String value) {
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WATCH_CMC_SETTING_REQ, deviceId, type, value).toString());
    }

    public void sendWearableRequestToApp(String deviceId, int messageId) {
        notifyListeners(l -> l.sendWearableRequestToApp(deviceId, messageId));
    }

    public void sendWearableRequestToAppWithIntData(String deviceId, int messageId, int data) {
        notifyListeners(l -> l.sendWearableRequestToAppWithIntData(deviceId, messageId, data));
    }

    public void sendWearableRequestToAppWithStringData(String deviceId, int messageId, String data) {
        notifyListeners(l -> l.sendWearableRequestToAppWithStringData(deviceId, messageId, data));
    }

    /** The watch's number sync registration ("true"/"false") to the screens: message 4060. */
    public void sendNumberSyncRegister(String deviceId, boolean registered) {
        sendWearableRequestToAppWithStringData(deviceId, 4060, String.valueOf(registered));
    }

    /** The watch's number sync switch ("true"/"false") to the screens: message 4061. */
    public void sendNumberSyncOnOff(String deviceId, boolean on) {
        sendWearableRequestToAppWithStringData(deviceId, 4061, String.valueOf(on));
    }

    /** The number sync set-up finished on the phone ("true"/"false") to the screens: message 4062. */
    public void sendFNNumberSyncSetupCompleted(String deviceId, boolean on) {
        sendWearableRequestToAppWithStringData(deviceId, 4062, String.valueOf(on));
    }

    /** The watch's location for Find My Watch (WearableRequestJSONReceiver). */
    public void onWearableLocationResultReceived(int result, double latitude, double longitude, long time, String address) {
        notifyListeners(l -> l.onWearableLocationResultReceived(result, latitude, longitude, time, address));
    }

    public void onSOSRquestUpdated(String requestId, boolean isInit, boolean value) {
        notifyListeners(l -> l.onSOSRquestUpdated(requestId, isInit, value));
    }

    public void onFallDetectionUpdated(String requestId, boolean isInit, boolean value) {
        notifyListeners(l -> l.onFallDetectionUpdated(requestId, isInit, value));
    }

    public void onReportDiagnosticInfo(boolean value) {
        notifyListeners(l -> l.onReportDiagnosticInfo(value));
    }

    /** A watch face's customised settings are stored and its result file written. */
    public void onDBAndResultXMLUpdated() {
        notifyListeners(l -> l.onDBAndResultXMLUpdated());
    }

    /** The watch's custom settings of a third-party face, when its customising began. */
    public void on3rdWatchFaceStylizeItemReceived(String packageName) {
        notifyListeners(l -> l.on3rdWatchFaceStylizeItemReceived(packageName));
    }

    /** The watch's screenshot of a face being customised. */
    public void onScreenshotReceived(byte[] image) {
        notifyListeners(l -> l.onScreenshotReceived(image));
    }

    /** The watch's smart-manager answers to the screens (SmartManagerJSONReceiver). */
    public void onWearableBatteryUsageInfo(com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo info) {
        notifyListeners(l -> l.onWearableBatteryUsageInfo(info));
    }

    public void onWearableRamUsageInfo(com.samsung.android.hostmanager.aidl.WearableRamUsageInfo info) {
        notifyListeners(l -> l.onWearableRamUsageInfo(info));
    }

    public void onWearableRamCleanedInfo(com.samsung.android.hostmanager.aidl.WearableRamCleanedInfo info) {
        notifyListeners(l -> l.onWearableRamCleanedInfo(info));
    }

    public void onWearableStatusInfo(com.samsung.android.hostmanager.aidl.WearableStatusInfo info) {
        notifyListeners(l -> l.onWearableStatusInfo(info));
    }

    /** The watch-face messages' handler; the host manager registers it when it starts. */
    public ClockDataJsonMessenger getClockDataJsonMessenger() {
        return mClockDataJsonMessenger;
    }

    /** A watch face that the phone set up goes to the watch; messageId is the screen's request. */
    public void sendSettingResultJSONDataFromAppForInstall(String deviceId, int messageId, String clockType,
            String packageName, String label, String resultFileName) {
        Log.d(TAG, "sendSettingResultJSONDataFromAppForInstall " + messageId);
        mClockDataJsonMessenger.sendSettingResultXML_Install(clockType, packageName, label, resultFileName, deviceId);
    }

    public void sendSettingResultJSONDataFromAppForModify(String deviceId, int messageId, String clockType,
            String packageName, String label, String resultFileName) {
        Log.d(TAG, "sendSettingResultJSONDataFromAppForModify " + messageId);
        if (messageId == 1310) { // the customize screen's choices as XML: the watch draws the face with them (screenshot)
            mClockDataJsonMessenger.sendSettingResultData_UpdatePreview(clockType, packageName, label, resultFileName, deviceId);
            return;
        }
        mClockDataJsonMessenger.sendSettingResultXML_Modify(clockType, packageName, label, resultFileName, deviceId);
    }

    /** The watch's faces as its clock list (clocklist.xml of the watch's data folder) has them. */
    public List<ClocksSetup> getClocksSetup(String deviceId) throws RemoteException {
        List<ClocksSetup> list = new ArrayList<>();
        java.io.File file = new java.io.File(WatchFaceUtil.getGMDeviceFolderFullPath(HMApplication.getAppContext(), deviceId), "clocklist.xml");
        if (!file.isFile()) {
            return list;
        }
        try {
            org.w3c.dom.NodeList items = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(file).getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                org.w3c.dom.Element item = (org.w3c.dom.Element) items.item(i);
                list.add(new ClocksSetup(text(item, "AppName"), text(item, "PackageName"), text(item, "ClassName"),
                        text(item, "ImageFileName"), text(item, "SettingFileName"), "true".equals(text(item, "PreLoad")),
                        text(item, "Version"), "true".equals(text(item, "IsShown")), text(item, "AppCategory"),
                        text(item, "ClockType"), false, "true".equals(text(item, "supportAOD"))));
            }
        } catch (Exception e) {
            Log.e(TAG, "getClocksSetup: " + e);
        }
        return list;
    }

    private static String text(org.w3c.dom.Element item, String tag) {
        org.w3c.dom.NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    /** Loads the store's promotion cards of the type (ContentFeedManager.TYPE_*) for the screens. */
    public void getContentFeedPromotions(int type, List<String> watchStyles, List<String> appCategories) {
        ContentFeedManager.getInstance(HMApplication.getAppContext()).loadContentFeedPromotions(type, watchStyles, appCategories);
    }

    public void updateWatchStyleDataset(List<WatchStylePromotionWrapper> data, int action) {
        notifyListeners(l -> l.updateWatchStyleDataset(data, action));
    }

    public void updateAppCategoryDataset(List<WatchStylePromotionWrapper> data, int action) {
        notifyListeners(l -> l.updateAppCategoryDataset(data, action));
    }

    /** Tells the screens that the watch app packageName was installed on the watch. */
    public void onGearAppsInstall(String packageName) {
        notifyListeners(l -> l.onGearAppsInstall(packageName));
    }

    public void updateStoreBannerDataset(StoreBannerPromotionWrapper wrapper) {
        notifyListeners(l -> l.updateStoreBannerDataset(wrapper));
    }
}
