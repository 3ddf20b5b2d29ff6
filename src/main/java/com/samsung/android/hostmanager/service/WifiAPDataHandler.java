package com.samsung.android.hostmanager.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiEnterpriseConfig.Eap;
import android.net.wifi.WifiEnterpriseConfig.Phase2;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiAPDataFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.wifi.WifiP2pManagerFactory;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WifiAPDataHandler {

    private static final String TAG = WifiAPDataHandler.class.getSimpleName();
    private Context mContext = null;

    // thread processing sent wifi ap list
    private HandlerThread mWorkerThread = null;
    private Handler mHandler = null;
    // wifi manager to initiate interaction with ap
    private WifiManager mWFManager = null;
    private int mWifiState = WiFi.UNKNOWN;
    private String mDeviceId = null;
    private boolean mSendIfChangesOnly = false;
    private String mAppFilePath = null;
    private Message message = null;

    private static int WIFI_ON_TIMEOUT = 60000;
    private static String WIFI_WPACONF_FILE_NAME = "wifi_wpaconf.xml";
    private static String WPA_SUPPLCONF_FILE_NAME = "wpa_supplicant.conf";
    private static String WIFI_DATA_REQUEST_INTENT =
            "com.sec.android.intent.action.REQUEST_BACKUP_WIFIWPACONF";

    // cached list of wifi access points
    private LinkedList<WifiData> mWiFiAccessPointsCache = null;

    public List<WifiData> mSavedNetworkData = null;

    public static class WiFi {

        private static final int ON = 2;
        private static final int OFF = 0;
        private static final int ENABLING = 1;
        private static final int DISABLING = 4;
        private static final int ON_TEMP = 3;
        private static final int LOCAL_CACHE = 5;
        private static final int UNKNOWN = -2;
    }

    public static class Wifi_KeyMgmt {

        /**
         * WPA Version Definition
         */
        private static final int WPA3_SAE = 8;
    }

    public static class Command {

        private static final int START = 1;
        private static final int CHECK_WIFI = 2;
        private static final int EXCHANGE_WIFI_DATA = 3;
        private static final int REQUEST_WIFI_CONFIG = 4;
        private static final int PROCESS_WIFI_CONFIG = 5;
        private static final int WIFI_STATE_CHANGED = 6;
        private static final int WIFI_NETWORK_CONNECTED = 7;
        private static final int WAIT_FOR_FILES = 8;
        private static final int SHUTDOWN = 10;
        private static final int TIMEOUT = 11;
        private static final int CLEANUP = 12;
        private static final int SET_HISTORY = 13;
    }

    public static class Command_getWifi {
        private static final int GET_DATA = 0;
        private static final int GET_FORCE = 1;
        private static final int GET_LOCALDATA = 2;
    }

    public static class Dump_Reason {
        private static final String SENTED = "Sented";
        private static final String PROFILE_OFF = "Sync Profile does not Activated";
        private static final String NOT_BT = "is not BT Connection";
        private static final String DATA_NOT_CHANGE = "Wifi Data has not been changed";
        private static final String EXCEPTIONAL =  "Wifi Off & RAM  X & no change history";
        private static final String HANDLER_DIE =  "Handler is died";
    }

    private static final int NETWORK_CHANGED = 1;
    private static final int GEAR_CONNECTED = 2;
    private static final int MAX_COUNT = 100;
    private static final String PSK_START = "<psk>";
    private static final String PSK_END = "<\\/psk>";

    @SuppressLint("MissingPermission")
    private class MessagesHandler implements Handler.Callback {
        private static final int MAX_RETRY = 2;
        private int retryCnt = 0;

        @Override
        public boolean handleMessage(Message msg) {
            message = mHandler.obtainMessage();
            switch (msg.what) {
                case Command.START:
                    Log.d(TAG, "START");
                    if (msg.arg1 == GEAR_CONNECTED) {
                        Log.d(TAG, "GearConnected Called");
                        mgrGearConnected();
                    } else if (msg.arg1 == NETWORK_CHANGED) {
                        Log.d(TAG, "NetWork_changed Called");
                        mgrNetworkChanged();
                    }
                    break;

                case Command.CHECK_WIFI:
                    Log.d(TAG, "CHECK_WIFI");
                    mgrCheckWifi();
                    break;
                
                case Command.EXCHANGE_WIFI_DATA:
                    Log.d(TAG, "EXCHANGE_WIFI_DATA");
                    mgrExchangeWifiData();
                    break;

                case Command.PROCESS_WIFI_CONFIG:
                    Log.d(TAG, "PROCESS_WIFI_CONFIG " + mWifiState);
                    mgrProcessWifiConfig((String)  msg.obj);
                    break;

                case Command.WIFI_STATE_CHANGED:
                    Log.d(TAG, "WIFI_STATE_CHANGED");
                    mgrWifiStateChanged(msg.arg1);
                    break;

                case Command.WIFI_NETWORK_CONNECTED:
                    Log.d(TAG, "WIFI_NETWORK_CONNECTED");
                    mgrWifiConnected();
                    break;

                case Command.WAIT_FOR_FILES:
                    Log.d(TAG, "WAIT_FOR_FILES");
                    mgrWaitForFiles(msg.obj);
                    break;

                case Command.TIMEOUT:
                    Log.d(TAG, "TIMEOUT");
                    mgrTimeOut();
                    break;

                case Command.SHUTDOWN:
                    Log.d(TAG, "SHUTDOWN");
                    mgrShutDown();
                    break;

                case Command.CLEANUP:
                    Log.d(TAG, "CLEANUP");
                    cleanUp();
                    break;
                    
                case Command.SET_HISTORY:
                    Log.d(TAG, "SAVEHISTORY");
                    saveWifiHistory(msg.obj);
                    break;
            }

            return true;
        }

        /**
         * Manage GEAR_CONNECTED event
         */
        private void mgrGearConnected() {
            Log.d(TAG, "mgrGearConnected");
            if ( mWFManager.isWifiEnabled()) {
                Log.d(TAG, "Wifi Already On. Always get inform & send again");
                getWifidata(Command_getWifi.GET_DATA);
            } else {
                Log.d(TAG, "Wifi is Not available");
                if ( mSavedNetworkData != null) {
                    Log.d(TAG, "Wifi Off but RAM Data exist");
                    sendJSONMessage(WiFiDataAggregator.buildXMLOutput(mSavedNetworkData), mDeviceId);
                    cleanUp();
                } else if ( getWifiAPChanged()) {
                    Log.d(TAG, "Wifi Off & RAM  X & have change history - Force SyncNeed");
                    getWifidata(Command_getWifi.GET_FORCE);
                } else {
                    Log.d(TAG, "Wifi Off & RAM  X & no change history - skip");
                    setHistory(Dump_Reason.EXCEPTIONAL);
                }
            }
        }

        /**
         * Manage NETWORK_CHANGED event
         */
        private void mgrNetworkChanged() {
            if (!mWFManager.isWifiEnabled()) {
                Log.d(TAG, "Do not proceed this event since WiFi config update cannot be sent when wifi is OFF");
                message.what = Command.CLEANUP;
            } else {
                mWifiState = WiFi.ON;
                message.what = Command.EXCHANGE_WIFI_DATA;
            }
            mHandler.sendMessage(message);
        }

        /**
         * Manage CHECK_WIFI event
         */
        private void mgrCheckWifi() {
            if (!mWFManager.isWifiEnabled()) {
                if (WifiP2pManagerFactory.get().isWifiAPEnabled(mWFManager)) {
                    Log.d(TAG, "WiFi AP is enabled. Do not exchange AP data.");
                    message.what = Command.CLEANUP;
                    mHandler.sendMessage(message);
                    return;
                }
                Log.d(TAG, "Enable wifi");
                message.what = Command.TIMEOUT;
                mWFManager.setWifiEnabled(true);
                mWifiState = WiFi.ENABLING;
                mHandler.sendMessageDelayed(message, WIFI_ON_TIMEOUT);
            } else {
                if (mWifiState != WiFi.ON_TEMP) {
                    mWifiState = WiFi.ON;
                }
            }

            if (mWifiState == WiFi.ON_TEMP
                    || mWifiState == WiFi.ON) {
                message.what = Command.EXCHANGE_WIFI_DATA;
                mHandler.sendMessage(message);
            }
        }

        /**
         * Manage WIFI_STATE_CHANGED event
         * @param state
         */
        private void mgrWifiStateChanged(int state) {
            Log.d(TAG, "WIFI_STATE_CHANGED " + state);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                if (mWifiState == WiFi.ENABLING) {
                    mHandler.removeMessages(Command.TIMEOUT);
                    mWifiState = WiFi.ON_TEMP;
                    message.what = Command.CHECK_WIFI;
                    mHandler.sendMessage(message);
                } else {
                    mWifiState = WiFi.ON;
                }
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                if (mWifiState == WiFi.DISABLING) {
                    mHandler.removeMessages(Command.TIMEOUT);
                    message.what = Command.CLEANUP;
                    mHandler.sendMessage(message);
                }
                mWifiState = WiFi.OFF;
            }
        }

        /**
         * Manage WIFI_NETWORK_CONNECTED event
         */
        @SuppressWarnings("deprecation")
        private void mgrWifiConnected() {
            if (mWifiState == WiFi.ON_TEMP && mWFManager != null) {
                Log.d(TAG, "Disconnect from the network since connection is not user activated");
                mWFManager.disconnect();
            }
            getWifidata(Command_getWifi.GET_DATA);
        }

        /**
         * Manage EXCHANGE_WIFI_DATA event
         */
        private void mgrExchangeWifiData() {
            if ((mWifiState == WiFi.ON_TEMP)
                    || (mWifiState == WiFi.ON)) {
                if (canRequestWifiPasswords()) {
                    message.what = Command.REQUEST_WIFI_CONFIG;
                    mHandler.sendMessage(message);
                } else {
                    Log.d(TAG, "Limited wifi sync support!");
                    message.what = Command.PROCESS_WIFI_CONFIG;
                    mHandler.sendMessage(message);
                }
            }

            if (mWifiState == WiFi.LOCAL_CACHE) {
                Log.d(TAG, "Use the local cache");
                message.what = Command.PROCESS_WIFI_CONFIG;
                mHandler.sendMessage(message);
            }
        }

        private void mgrProcessWifiConfig(String info) {
            if (mWFManager.isWifiEnabled()) {
                Map<String, WifiPasswords> ssids = null;
                List<WifiData> wifiDataList = null;
                boolean isSyncProfileOn = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");

                if (mWifiState == WiFi.LOCAL_CACHE) {
                    wifiDataList = new LinkedList<WifiData>(mWiFiAccessPointsCache);
                }

                else {
                    if (canRequestWifiPasswords()) {
                        ssids = restorePasswds(info);
                        Log.d(TAG, "Ssids list size " + ssids.size());
                        deleteConfigFiles();
                    }
                    wifiDataList = WiFiDataAggregator.getWifiData(ssids,
                            mWFManager.getConfiguredNetworks());
                }
                if (isSyncProfileOn) {
                    if (wifiDataList != null) {
                        if (isWifiDataHaveChanged(wifiDataList) || getWifiAPChanged() ) {
                            if (isValidCondition()) {
                                Log.d(TAG, "is valid Condition");
                                Log.d(TAG, "SSID Sented");
                                sendJSONMessage(WiFiDataAggregator.buildXMLOutput(wifiDataList), mDeviceId);
                            } else {
                                Log.d(TAG, "is not valid Condition");
                            }
                        } else {
                            Log.d(TAG, "Wifi data has not been changed");
                        }
                    }
                } else {
                    Log.d(TAG, "Sync Profile option is not activated");
                }

                if (mWifiState != WiFi.LOCAL_CACHE) {
                    mWiFiAccessPointsCache = new LinkedList<WifiData>(wifiDataList);
                }

            }
            message.what = Command.SHUTDOWN;
            mHandler.sendMessage(message);
        }

        private void mgrWaitForFiles(Object objData) {
            File wpaSupplConfFile = new File(mAppFilePath, WPA_SUPPLCONF_FILE_NAME);
            int mDelayCount = 0;
            if (wpaSupplConfFile.exists() && wpaSupplConfFile.length() > 0) {
                message.what = Command.PROCESS_WIFI_CONFIG;
                mDelayCount = 1000;
            } else {
                retryCnt++;
                if (retryCnt <= MAX_RETRY) {
                    if (retryCnt == MAX_RETRY) mDelayCount = 15000;
                    else mDelayCount = 5000;
                    message.what = Command.WAIT_FOR_FILES;
                } else {
                    message.what = Command.PROCESS_WIFI_CONFIG;
                }
            }
            message.obj = objData;
            mHandler.sendMessageDelayed(message, mDelayCount);
        }

        private void mgrTimeOut() {
            if (canRequestWifiPasswords()) {
                deleteConfigFiles();
            }
            mWFManager.setWifiEnabled(false);
            mWifiState = WiFi.UNKNOWN;
            message.what = Command.SHUTDOWN;
            mHandler.sendMessage(message);
        }

        private void mgrShutDown() {
            if (mWifiState == WiFi.ON_TEMP) {
                mWFManager.setWifiEnabled(false);
                Log.d(TAG, "Disable wifi");
                mWifiState = WiFi.DISABLING;
                message.what = Command.TIMEOUT;
                mHandler.sendMessageDelayed(message, WIFI_ON_TIMEOUT);
            } else {
                message.what = Command.CLEANUP;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Wifi Password entry
     */
    private static class WifiPasswords {
        public String psk = null;
        public String wepKey = null;
        public int channel = 0;

        public WifiPasswords() {
            psk = null;
            wepKey = null;
            channel = -1;
        }
    }

    public static class WifiData {
        public String mSSID;
        public String mPSK;
        public String mKeySecurity;
        public boolean mHiddenSSID;
        public String mProxySettings;
        public String mEAPSettings;
        public int mChannel;

        /**
         * Constructor
         *
         * @param SSID
         *            - SSID
         * @param PSK
         *            - PSK
         * @param keySecurity
         *            - security type
         * @param hiddenSSID
         *            - flag to indicate whether wifi is visible for others or
         *            not (for example hidden home wifi network)
         * @param proxySettings
         *            - proxy settings for ${SSID} wifi network in the following
         *            format: [host]:[port]:[user name]:[password]
         * @param EAPSettings
         *            - EAP settings for ${SSID} wifi network in the
         *            following format:
         *            [Identity]:[Password]:[EAP method]:[Phase 2 authentication]
         * @param channel
         *            - channel, negative if unknown
         */
        public WifiData(String SSID, String PSK, String keySecurity,
                boolean hiddenSSID, String proxySettings, String EAPSettings,
                int channel) {
            mSSID = SSID;
            mPSK = PSK;
            mKeySecurity = keySecurity;
            mHiddenSSID = hiddenSSID;
            mProxySettings = proxySettings;
            mEAPSettings = EAPSettings;
            mChannel = channel;
        }

        /**
         * Return parsed proxy settings value or null if they are not set
         */
        public String[] proxySettings() {
            String[] result = null;
            if (mProxySettings != null && !":::".equals(mProxySettings)) {
                result = mProxySettings.split(":");
            }
            return result;
        }

        /**
         * Return parsed EAP settings value or null if they are not set
         */
        public String[] eapSettings() {
            String[] result = null;
            if (mEAPSettings != null && !":::".equals(mEAPSettings))
                result = mEAPSettings.split(":", -1);
            return result;
        }

        public String getSSID() {
            return mSSID;
        }

        public String getChannel() {
            String strchannel;

            if (mChannel < 0)
                strchannel = "";
            else
                strchannel = Integer.toString(mChannel);

            return strchannel;
        }

        @Override
        public String toString() {
            return "[" + mSSID + ":" + mPSK + ":" + mKeySecurity + ":"
                    + (mHiddenSSID ? "T" : "F") + "(" + mProxySettings + ")("
                    + mEAPSettings + ")" + mChannel + "]";
        }

        public String toStringSecured() {
            return "[" + encryptStr(mSSID) + ":" + ((mPSK == null || mPSK.toString().equals("")) ? "NULL" : mPSK.length()) + ":"
                    + mKeySecurity + ":" + mChannel + "]";
        }
    }

    /**
     * Instance holder
     */
    private static WifiAPDataHandler INSTANCE;

    /**
     * Get singleton instance of WifiAPHandler
     *
     * @return
     */
    public static WifiAPDataHandler getInstance(Context context) {
        Log.e(TAG,"getInstance");
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            INSTANCE = new WifiAPDataHandler();
            if ( context != null ) {
                INSTANCE.init(context);
            } else {
                INSTANCE.init(HMApplication.getAppContext());
            }
            return INSTANCE;
        }
    }

    /**
     * Default constructor is made private to secure instance throughout
     * singleton
     */
    private WifiAPDataHandler() {
    };

    /**
     * Initialize WiFiAPHandler
     */
    private void init(Context context) {
        Log.e(TAG, "init()");
        if (mContext == null && mHandler == null && mWorkerThread == null) {
            Log.e(TAG, "init()handler is dead so make new one");
            if (context == null) {
                return;
            }
            mContext = context;
            loadPrefValues();
            mWFManager = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);

            mWorkerThread = new HandlerThread("WIFI_exchange");
            mWorkerThread.start();
            Looper looper = mWorkerThread.getLooper();
            mHandler = new Handler(looper, new MessagesHandler());
            File dir = mContext.getExternalFilesDir(null);
            mAppFilePath = (dir == null ? 
                    FileEncryptionUtils.getEncryptionContext(mContext).getFilesDir() : dir).getPath();
        }
    }

    /**
     * Wifi Data Get method
     */
    public void getWifidata(int mStatus) {
        Log.e(TAG,"getWifidata" + mStatus);
        switch (mStatus) {
            case Command_getWifi.GET_DATA :
                if (!canRequestWifiPasswords()) {
                    message.what = Command.PROCESS_WIFI_CONFIG;
                    mHandler.sendMessage(message);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    createConfigFiles();
                    String sessionKey = requestWifiData();

                    message.what = Command.WAIT_FOR_FILES;
                    message.obj = sessionKey;
                    mHandler.sendMessageDelayed(message, 5000);
                } else {
                    Log.d(TAG, "is Higher than N_OS");
                    getWifiDataFromHidden();
                }
                break;
            case Command_getWifi.GET_FORCE:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    message.what = Command.CHECK_WIFI;
                    mHandler.sendMessage(message);
                } else {
                    Log.d(TAG, "is Higher than N_OS");
                    getWifiDataFromHidden();
                }
                break;
            case Command_getWifi.GET_LOCALDATA:  // should not use.
                Log.e(TAG,"should never happened TO get Local data");
                break;
            default:
                Log.e(TAG,"getWifidata:: mStatus" + mStatus);

                break;
        }
    }
    /**
     * Get Wifi data directly from the configured networks (Android O and above)
     */
    @SuppressLint("MissingPermission")
    private void getWifiDataFromHidden() {
        int count = 0;
        List<WifiData> filteredList = new LinkedList<>();
        boolean isSyncProfileOn = PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available");
        String historyInfo = "";

        try {
            if (!canRequestWifiPasswords()) {

                filteredList = WiFiDataAggregator.getWifiData(null,
                        mWFManager.getConfiguredNetworks());
                if (filteredList != null) {
                    count = filteredList.size();
                }
            } else {
                List<WifiConfiguration> allConnectedNetworks = WifiAPDataFactory
                        .get().getPrivilegedConfiguredNetworks(mWFManager);
                if (allConnectedNetworks != null) {
                    Iterator<WifiConfiguration> itor = allConnectedNetworks.iterator();
                    while (itor.hasNext()) {
                        WifiData nwInfo = null;
                        WifiConfiguration curNetwork = itor.next();

                        String ssid = getPrintableState(curNetwork.SSID);
                        if (ssid.isEmpty()) continue;
                        Log.d(TAG, "New style SSID : " + encryptStr(ssid) );

                        String psk = "";
                        boolean isWep = false;
                        if (curNetwork.preSharedKey != null && !curNetwork.preSharedKey.equals("")) {
                            Log.d(TAG, "Psk Exist");
                            psk = getPrintableState(curNetwork.preSharedKey);
                        } else if (curNetwork.wepKeys != null) {
                            Log.d(TAG, "wepKey Exist");
                            psk = "";
                            for (int i = 0; i < curNetwork.wepKeys.length; i++) {
                                if (curNetwork.wepKeys[i] != null
                                        && !curNetwork.wepKeys[i].equals("")) {
                                    Log.d(TAG, "key index is " + i);
                                    psk = getPrintableState(curNetwork.wepKeys[i]);
                                }
                            }
                            if (!psk.equals("")) {
                                isWep = true;
                            } else {
                                Log.d(TAG, "wepKey Exist but could not get data");
                            }
                        } else {
                            Log.d(TAG, "No Password");
                        }

                        nwInfo = new WifiData(
                                ssid,
                                psk,
                                isWep ? "WEP"
                                        : WiFiDataAggregator
                                        .keyMgmtConfig(curNetwork),
                                curNetwork.hiddenSSID,
                                WiFiDataAggregator.proxyConfig(curNetwork),
                                WiFiDataAggregator.EAPConfig(curNetwork), -1);

                        filteredList.add(nwInfo);
                        count++;
                        Log.d(TAG,  "count wifidata list " + count);
                    }
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "SecurityException : " + e);
        } catch (NullPointerException e) {
            Log.d(TAG, "NullPointerException : " + e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (filteredList != null && count > 0) {
            if (isSyncProfileOn) {
                if (isWifiDataHaveChanged(filteredList)
                        || getWifiAPChanged() ) {
                    if (isValidCondition()) {
                        Log.d(TAG, "is valid Condition");
                        Log.d(TAG, "SSID Sented");
                        sendJSONMessage(WiFiDataAggregator.buildXMLOutput(filteredList), mDeviceId);
                    } else {
                        Log.d(TAG, "is not valid Condition");
                        Log.d(TAG, "is not BT Connected Type// do not send");
                        mDump_NotBTTypeRequest++;
                        historyInfo = Dump_Reason.NOT_BT;
                    }
                } else {
                    Log.d(TAG, "Wifi data has not been changed");
                    mDump_ListNotChanged++;
                    historyInfo = Dump_Reason.DATA_NOT_CHANGE;
                }
            } else {
                Log.d(TAG, "Sync Profile option is not activated");
                mDump_ProfileOffed++;
                historyInfo = Dump_Reason.PROFILE_OFF;
            }
        }
        if (! historyInfo.equals("")) {
            setHistory(historyInfo);
        }
    }

    public boolean isValidCondition() {
        WearableDeviceFactory instance = WearableDeviceFactory.getInstance();
        String deviceId = instance.getConnectedDeviceIdByType("Gear");
        return (deviceId != null
                && IUHostManager.getInstance().isConnectedWithCM(deviceId)) ? true : false;
    }

    /**
     * Encode SSID to prevent from being shown entirely
     *
     * @param SSID
     * @return
     */
    public static String encryptStr(String SSID) {
        if (SSID.length() > 1) {
            StringBuffer str = new StringBuffer(SSID);
            for (int i = 0; i < SSID.length() - 1; i++) {
                if ((i % 2) == 1) {
                    try {
                        str.setCharAt(i, '*');
                    } catch (IndexOutOfBoundsException e) {
                        Log.d(TAG, "Error at Encrypt SSID " + e);
                    }
                }
            }
            SSID = str.toString();
        }
        return SSID;
    }

    /**
     * Restore CMN password list
     *
     * @param encKey
     *            - session key used to decrypt the backed up password file
     * @return
     */
    private Map<String, WifiPasswords> restorePasswds(String encKey) {
        Map<String, WifiPasswords> ssids = new HashMap<String, WifiPasswords>();
        // read all wifi passwords from password file.
        String content = null;
        InputStream is = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mAppFilePath + File.separator + WPA_SUPPLCONF_FILE_NAME);
            is = decryptStream(fis, encKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (is != null) {
            content = getStringFromInputStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String[] ssidsStrs = null;
        if (content != null) {
            ssidsStrs = content.split("network=");
        } else {
            return Collections.emptyMap();
        }

        WifiPasswords pwds;
        for (String ssidLine : ssidsStrs) {
            if (ssidLine != null) {
                if (ssidLine.equals("")) {
                    continue;
                }
                pwds = new WifiPasswords();

                String temp = getParameterValue(ssidLine, "ssid");

                if (temp == null || temp.isEmpty()) {
                    continue;
                }
                Log.d(TAG, "ssid : " + temp );

                pwds.psk = getParameterValue(ssidLine, "psk");
                if (pwds.psk != null && !pwds.psk.isEmpty()) {
                    temp = temp + "*";
                }
                pwds.wepKey = getParameterValue(ssidLine, "wep_key0");
                if (pwds.wepKey != null && pwds.wepKey.isEmpty()) {
                    pwds.wepKey = null;
                }

                String freq = getParameterValue(ssidLine, "frequency");
                if (freq == null) {
                    pwds.channel = -1;
                } else {
                    try {
                        pwds.channel = Integer.decode(freq);
                    } catch (NumberFormatException e) {
                        pwds.channel = -1;
                        Log.e(TAG,"NumberFormatException");
                    } catch (StringIndexOutOfBoundsException e2) {
                        pwds.channel = -1;
                        Log.e(TAG, "StringIndexOutOfBoundsException");
                    }
                }

                ssids.put(temp, pwds);
            }
        }

        return ssids;
    }

    /**
     * Request to send the Wifi list immediately.
     * @param deviceId
     */
    public void wifiAPShareSettingEnabled(String deviceId) {
        Log.d(TAG, "wifiAPShareSettingEnabled");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "wifiAPShareSettingEnabled - have to send data latest version");
            cleanUp();
            updateWifiAPChanged(true);
        }
        sendWifiData(deviceId, false);
    }

    private void cleanUp() {
        Log.d(TAG, "Cleanup");
        mIsIdle = true;
        mWifiState = WiFi.UNKNOWN;
    }

    private static boolean mIsIdle = true;

    /**
     * Request Gear host to send wifi ap data.
     * @param device - GearManager device ID
     */
    public void sendWifiData(String device, boolean ifChangedOnly) {
        mDump_ListCollectRequested++;
        if (!SharedCommonUtils.isSupportWifiSync()) return;
        Log.d(TAG, "sendWifiData() is called. Send if changed " + ifChangedOnly);

        if (mIsIdle) {
            mIsIdle = false;

            if ( mHandler == null ) init(HMApplication.getAppContext());
            mDeviceId = device;

            if ( ifChangedOnly ) {
                mDump_InitTime = TextUtils.isEmpty(mDump_InitTime)
                        ? getCurrentTime() : mDump_InitTime;
                PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                                        "Dump_InitTime",
                                        mDump_InitTime, null);
            }

            if ( mHandler != null ) {
                Message message = mHandler.obtainMessage(Command.START);
                message.arg1 = GEAR_CONNECTED;
                mHandler.sendMessageDelayed(message, 1000);
                Message shutdownMessage = mHandler.obtainMessage(Command.SHUTDOWN);
                mHandler.sendMessageDelayed(shutdownMessage, 2 * 60000);
            } else {
                Log.d(TAG,"mHandler is Died, Cannot send Msg to wearable");
                setHistory(Dump_Reason.HANDLER_DIE);
            }
        } else {
            Log.d(TAG,"Skip sendWifiData since the previous request is still active");
        }
    }

    public void onWifiNetworkConnected() {
        Log.d(TAG, "onWifiNetworkConnected() is idle : " + isIdle());
        if (mHandler != null) {
            mDump_ListCollectRequested++;
            Message message = mHandler.obtainMessage(Command.WIFI_NETWORK_CONNECTED);
            mHandler.sendMessage(message);
        }
    }

    public void onWearableDisconnected() {
        if (!mIsIdle && mHandler != null) {
            Log.d(TAG, "onWearableDisconnected()");
            mHandler.removeCallbacksAndMessages(null);
            Message message = mHandler.obtainMessage(Command.SHUTDOWN);
            mHandler.sendMessage(message);
        }
    }

    public static class NetworkListener extends BroadcastReceiver {

        public static String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
        public static String NETWORK_STATE_CHANGED = "android.net.wifi.STATE_CHANGE";
        public static String ACTION_CONFIG_WIFI_NETWORKS_CHANGE = "android.net.wifi.CONFIGURED_NETWORKS_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null)
                return;

            if ((action.equals(NETWORK_STATE_CHANGED)
                	|| action.equals(WIFI_STATE_CHANGED)
                    || action.equals(ACTION_CONFIG_WIFI_NETWORKS_CHANGE))) {
                Log.d(TAG, "NetworkListener() Received : "  + action);

                NetworkInfo info = (NetworkInfo)intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null
                		&& info.getType() == ConnectivityManager.TYPE_WIFI
                		&& info.getState() == NetworkInfo.State.CONNECTED) {
                	Log.d(TAG, "NetworkListener() CONNECTED");
                    WifiAPDataHandler.getInstance(HMApplication.getAppContext()).onWifiNetworkConnected();
                } else {
                	Log.d(TAG, "NetworkListener() : is not Wifi Type Connected ");
                }
            }
        }
    }

    public static boolean isIdle() {
        return mIsIdle;
    }

    /**
     * Some devices does not allow to read hidden wifi passwords (note that uploaded data will exclude passwords).
     * @return
     */
    private boolean canRequestWifiPasswords() {
        return SharedCommonUtils.isSamsungDevice() && (!CommonUtils.isChinaModel()
                    || (CommonUtils.isChinaModel() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)));
    }

    /**
     * Create config files to store backup keys.
     */
    private void createConfigFiles() {
        String wpaConfPath = mAppFilePath + File.separator + WIFI_WPACONF_FILE_NAME;
        String supplicantConfPath = mAppFilePath + File.separator + WPA_SUPPLCONF_FILE_NAME;
        File wifivsf = new File(wpaConfPath);
        File WPAsuppf = new File(supplicantConfPath);
        
        try {
            // prevent from caching
            deleteConfigFiles();

            wifivsf.createNewFile();
            WPAsuppf.createNewFile();

            if (!wifivsf.setWritable(true, false) || !wifivsf.setReadable(true, true)) {
                Log.e(TAG, "File set attr failed: " + wpaConfPath);
            }
            if (!WPAsuppf.setWritable(true, false) || !WPAsuppf.setReadable(true, true)) {
                Log.e(TAG, "File set attr failed: " + supplicantConfPath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Strip the surrounding quotes of ASCII style data
     * @param strdata
     * @return
     */
    public static String getPrintableState(String strdata) {

        if (strdata == null || strdata.equals("")) {
            Log.d(TAG, "getPrintableState:: String is NULL - skip it");
            return "";
        }

        int bufsize = strdata.length();
        if (bufsize > 2) {
            if( strdata.charAt(0) == '"' ) {
                //ASCII STYLE
                Log.d(TAG, "getPrintableState:: is ASCII Style Psk Data");
                try {
                    strdata = strdata.substring(1, bufsize -1);
                    return strdata;
                } catch (StringIndexOutOfBoundsException e) {
                    Log.d(TAG, "OutofBoundError in Ssid = " + strdata + " // " + e);
                    return "";
                } catch (Exception e) {
                    Log.d(TAG, "Exception : Ssid = " + strdata + " // " + e);
                    return "";
                }
            } else {
                // HEX style data, use it as is
                Log.d(TAG, "getPrintableState:: is HEX Style Psk Data");
                return strdata;
            }
        } else {
            Log.d(TAG, "getPrintableState :: String is too short - skip it");
            return "";
        }
    }

    /**
     * Delete config files once they are no longer needed
     */
    private void deleteConfigFiles() {
        String wpaConfPath = mAppFilePath + File.separator + WIFI_WPACONF_FILE_NAME;
        String supplicantConfPath = mAppFilePath + File.separator + WPA_SUPPLCONF_FILE_NAME;
        File wifivsf = new File(wpaConfPath);
        File WPAsuppf = new File(supplicantConfPath);

        try {
            if (wifivsf.exists())
                wifivsf.delete();

            if (WPAsuppf.exists())
                WPAsuppf.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request to backup wpa_supplicant.conf file
     *
     * @return
     */
    private String requestWifiData() {
        Log.d(TAG, "Send wifi info request broadcast");
        byte[] viBytes = new byte[15];
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < viBytes.length; i++) {
            viBytes[i] = (byte) (random.nextInt(89) + 33);
        }
        String sessionkey = "";

        try {
            sessionkey = new String(viBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "Unsupported character set " + e);
            sessionkey = "empty";
        }
        Intent intent = new Intent(WIFI_DATA_REQUEST_INTENT);
        intent.putExtra("SAVE_PATH", mAppFilePath + File.separator);
        intent.putExtra("SESSION_KEY" , sessionkey);
        intent.putExtra("SOURCE", "GearHostManager");
        intent.putExtra("ACTION",  0);
        intent.setComponent(null);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES); // also deliver to stopped packages
        BroadcastHelper.sendBroadcast(mContext, intent);

        return sessionkey;
    }

    /**
     * Return decrypted stream
     *
     * @param
     * @return
     */
    private InputStream decryptStream(InputStream fis, String key)
            throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        byte iv[] = new byte[cipher.getBlockSize()];

        // retrieve the IV
        fis.read(iv);
        IvParameterSpec parameterSpec = new IvParameterSpec(iv);

        byte[] keyMaterial = key.getBytes("UTF-8");

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(keyMaterial);

        byte[] md = digest.digest();
        byte[] raw = new byte[16];
        System.arraycopy(md, 0, raw, 0, raw.length);
        SecretKeySpec skeyspec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.DECRYPT_MODE, skeyspec, parameterSpec);

        return new CipherInputStream(fis, cipher);
    }

    /**
     * Get string from input stream
     *
     * @param is
     *            - input stream
     * @return
     */
    private String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();

    }

    /**
     * Get parameter value
     *
     * @param ssid - SSID record
     * @param name - parameter name (ssid, wep_key0, ?)
     * @return
     */
    private String getParameterValue(String ssid, String name) {
        int pos;
        String value = null;

        if (ssid == null || name == null) {
            Log.d(TAG, "parameter is null");
            return null;
        }
        String namePattern = name + "=";
        pos = ssid.indexOf(namePattern, 0);
        if (pos == -1) return null;
        pos += namePattern.length();

        int end = ssid.indexOf((char) 9, pos);

        if (pos > ssid.length() || pos < 0 || end > ssid.length() || end < 0) {
            Log.d(TAG, "pos error");
            return null;
        }

        try {
            value = ssid.substring(pos, end);
            if (value != null && value.length() > 1) {
                if (value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
                    Log.d(TAG, "valueLength error");
                    value = value.substring(1, value.length() - 1);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e(TAG, "getParameterValue() StringIndexOutOfBoundsException catched");
            return null;
        }

        return value;
    }

    private MessageDigest mDigest;

    public boolean isWifiDataHaveChanged( List<WifiData> wifiList) {
        boolean isChanged = true;
        Set<String> digestBase = new HashSet<String>();
        Set<String> digestNew = new HashSet<String>();

        // list of all local wifi networks settings
        if ( mSavedNetworkData != null) {
            for (WifiData data : mSavedNetworkData) {
                digestBase.add(encodeWifiData(data.toString()));
            }
        } else {
            digestBase.add("0");
        }
        Log.d(TAG, "Read " + digestBase.size() + " network records");

        // list of a received wifi networks settings
        for (WifiData data : wifiList) {
            digestNew.add(encodeWifiData(data.toString()));
        }
        if (digestBase.size() == digestNew.size()
                && digestBase.containsAll(digestNew)) {
            isChanged = false;
        } else {
            Log.d(TAG, "Saved " + digestNew.size() + " network records");
            updateWifiAPChanged(true);
        }

        Log.d(TAG, "Wifi networks settings changed = " + isChanged);
        mSavedNetworkData = wifiList;
        return isChanged;
    }

    private String encodeWifiData(String inStr) {
        if (mDigest == null) {
            try {
                mDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        if (mDigest != null) {
            try {
                byte[] bytes = inStr.getBytes("UTF-8");
                mDigest.update(bytes, 0, bytes.length);
                return (new BigInteger(1, mDigest.digest())).toString(16);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Unsupported character set " + e);
            }
        }
        return "";
    }

    /**
     * Build the wifi networks JSON message and send it securely to the
     * connected wearable
     *
     * @param
     */
    private void sendJSONMessage(String jsonMsg, String device) {
        Log.d(TAG, "Send Wifi data JSON");

        if (device == null) {
            WearableDeviceFactory instance = WearableDeviceFactory.getInstance();
            device = instance.getConnectedDeviceIdByType("Gear");
        }

        if (device != null && ! device.isEmpty()){
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WIFI_NETWORKS_INFO_IND, device, jsonMsg);

            mDump_ListSent++;
            mJsonHistory = json.toString();
            mJsonHistoryTime = getCurrentTime();
            setHistory(Dump_Reason.SENTED);

            JSONSender.getInstance().sendSecureMessage(json.toString());
            updateWifiAPChanged(false);
        }
    }

    private String mJsonHistory = "";
    private String mJsonHistoryTime = "";

    private String getLastHistoryLog() {
        String logStr = "";

        try {
            if(CommonUtils.isEngBuild()){
                return mJsonHistoryTime + " : " + mJsonHistory;
            }

            int pos = 0;
            int end = 0;
            int startPos = 0;
            int maxcount = 0;
            int offsetStart = 5;
            int offsetEnd = 7;

            String secStr = "";

            while (maxcount < MAX_COUNT) {
                pos = mJsonHistory.indexOf(PSK_START, end);
                end = mJsonHistory.indexOf(PSK_END, pos + offsetStart);
                if (pos == -1) { // cannot find start str from mJsonHistory
                    break;
                }
                String sec = mJsonHistory.substring(pos + offsetStart, end);
                secStr = "";
                for (int j = 0; j < sec.length(); j++) {
                    if (j % 3 != 0) {
                        secStr += "*";
                    } else {
                        secStr += sec.charAt(j);
                    }
                }
                logStr += mJsonHistory.substring(startPos, pos)
                        + PSK_START + secStr + PSK_END;
                startPos = end + offsetEnd;
                maxcount++;
            }

            if (MAX_COUNT != maxcount) {
                logStr += mJsonHistory.substring(startPos,
                        mJsonHistory.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        logStr = "History - " + mJsonHistoryTime + " : " + logStr;

        return logStr;
    }

    private String getCurrentTime() {
        long mNow;
        Date mReDate;
        String mFormattedDate = "";

        try {
            mNow = System.currentTimeMillis();
            mReDate = new Date(mNow);
            SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            mFormattedDate = mFormat.format(mReDate).toString();
        } catch (Exception e) {
            Log.d(TAG, "getCurrentTime - " +  e.getMessage());
        }
        return mFormattedDate;
    }

    private static class WiFiDataAggregator {
        private static final int EMPTY_FREQ = 0;

        private static List<WifiData> getWifiData( Map<String, WifiPasswords> ssids, List<WifiConfiguration> configs ) {
            List<WifiData> outList= new LinkedList<WifiData>();
            WifiData nwInfo;
            String ssid = "";
            int freq = EMPTY_FREQ;

            String[] charsetList = {"UTF-8", "EUC-KR"};
            if ( ssids == null ) {
                ssids = Collections.emptyMap();
                Log.d(TAG, "Ssids is null");
            }

            if (configs != null) {
                WifiConfiguration curNetwork = null;
                WifiPasswords temp = null;
                String keySecBuf = "";
                for (Iterator<WifiConfiguration> itor = configs.iterator(); itor
                        .hasNext();) {
                    String psk = "";
                    boolean isWep = false;
                    String ssidShadow = "";

                    curNetwork = itor.next();
                    ssidShadow = (curNetwork.preSharedKey == null) ? "" : "*";
                    ssid = null;
                    temp = null;
                    if (curNetwork.SSID == null || curNetwork.SSID.length() < 2) {
                        Log.d(TAG, "SSID is NULL - skip it");
                    } else {
                        ssid = getPrintableState(curNetwork.SSID);
                        temp = ssids.get(ssid + ssidShadow);
                        if (temp == null) {
                            for (String charset : charsetList) {
                                temp = ssids.get(getEncodedString(ssid, charset) + ssidShadow);
                                if (temp != null) {
                                    Log.d(TAG, ssid + " is found " + charset);
                                    break;
                                }
                            }
                        }

                        if (temp != null) {
                            if (temp.wepKey != null) {
                                psk = temp.wepKey;
                                isWep = true;
                            } else {
                                psk = temp.psk;
                            }
                        }

                        if ((psk == null || "*".equals(psk)) || psk == null) {
                            psk = "";
                        }
                        keySecBuf = isWep ? "WEP" : keyMgmtConfig(curNetwork);
                        nwInfo = new WifiData(ssid, psk,
                                keySecBuf,
                                curNetwork.hiddenSSID, proxyConfig(curNetwork),
                                EAPConfig(curNetwork), freq);

                        outList.add(nwInfo);
                    }
                }
            } else {
                Log.d(TAG, "Configs == null");
            }
            return outList;
        }

        private static String getEncodedString(String input, String charset) {
            StringBuilder buf = new StringBuilder();
            byte[] bstr = null;
            try {
                bstr = input.getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                bstr = null;
                Log.e(TAG,"UnsupportedEncodingException "+charset);
            }
            if (bstr != null) {
                for (byte b : bstr) {
                    buf.append(Character.forDigit((b >> 4) & 0xF, 16));
                    buf.append(Character.forDigit((b & 0xF), 16));
                }
            }
            return buf.toString();
        }

        /**
         * Get key management config string
         *
         * @param config
         *            - WiFi configuration instance
         * @return
         */
        private static
        String keyMgmtConfig(WifiConfiguration config) {
            String keyMgmt = "NONE";

            if (config != null && config.allowedKeyManagement != null) {
                if (config != null && config.allowedKeyManagement != null) {
                    int keySize =
                            config.allowedKeyManagement.length() - 1;
                    if (keySize <= Wifi_KeyMgmt.WPA3_SAE) {
                        int keyTypeIndex = Character.getNumericValue(
                                config.allowedKeyManagement.toString().
                                        charAt(1));
                        keyMgmt = WifiConfiguration.KeyMgmt.strings
                                [keyTypeIndex];
                        if (config.allowedKeyManagement.get
                                (Wifi_KeyMgmt.WPA3_SAE)) {
                            keyMgmt = String.valueOf(Wifi_KeyMgmt.WPA3_SAE);
                        }
                    } else {
                        keyMgmt = String.valueOf(keySize);
                    }
                }
                Log.e(TAG,"Wifi KeyMgmt : " + keyMgmt);
            }
            return keyMgmt;
        }

        /**
         * Get EAP config string in the following format:
         * [Identity]:[Password]:[EAP method]:[Phase 2 authentication]
         *
         * @param config
         *            - WiFi configuration instance
         * @return
         */
        private static String EAPConfig(WifiConfiguration config) {
            StringBuilder buf = new StringBuilder();
            WifiEnterpriseConfig eap = (config != null) ? config.enterpriseConfig
                    : null;
            if (eap == null)
                return ":::";

            buf.append(eap.getIdentity()).append(":")
                    .append(eap.getPassword()).append(":")
                    .append(EAPMethod(eap)).append(":")
                    .append(phase2Method(eap));

            return buf.toString();
        }

        private static String EAPMethod(WifiEnterpriseConfig eap) {
            String result;

            switch (eap.getEapMethod()) {
                case Eap.AKA:
                    result = "AKA";
                    break;
                case Eap.PWD:
                    result = "PWD";
                    break;
                case Eap.SIM:
                    result = "SIM";
                    break;
                case Eap.TTLS:
                    result = "TTLS";
                    break;
                case Eap.TLS:
                    result = "TLS";
                    break;
                case Eap.PEAP:
                    result = "PEAP";
                    break;
                default:
                    result = "";
            }

            return result;
        }

        private static String phase2Method(WifiEnterpriseConfig eap) {
            String result;

            switch (eap.getPhase2Method()) {
                case Phase2.PAP:
                    result = "PAP";
                    break;
                case Phase2.MSCHAP:
                    result = "MSCHAP";
                    break;
                case Phase2.MSCHAPV2:
                    result = "MSCHAPV2";
                    break;
                case Phase2.GTC:
                    result = "GTC";
                    break;
                default:
                    result = "";
            }

            return result;
        }

        /**
         * Get Proxy config string in the following format:
         * [host]:[port]:[user name]:[password]
         *
         * @param config
         *            - WiFi configuration instance
         * @return
         */
        private static String proxyConfig(WifiConfiguration config) {
            StringBuilder result = new StringBuilder();

            if (config == null)
                return ":::";

            // get static proxy configuration
            ProxyInfo proxy = WifiP2pManagerFactory.get().getHttpProxy(config);
            if (proxy != null) {
                result.append(proxy.getHost()).append(":")
                        .append(proxy.getPort()).append(":")
                        .append(proxyPassword(proxy));
            } else {
                result.append(":::");
            }
            return result.toString();
        }

        private static String proxyPassword(ProxyInfo proxy) {
            StringBuilder result = new StringBuilder();

            if (proxy == null) return ":";

            String user = WifiP2pManagerFactory.get().getProxyUsername(proxy);
            String pass = WifiP2pManagerFactory.get().getProxyPassword(proxy);

            if (user == null)
                user = "";
            if (pass == null)
                pass = "";

            result.append(user).append(":").append(pass);

            return result.toString();
        }

        private static String buildXMLOutput(List<WifiData> wifiData) {
            DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            DocumentBuilder docBuilder;

            try {
                docBuilder = docFactory.newDocumentBuilder();

                Document doc = docBuilder.newDocument();
                Element rootElement;

                rootElement = doc.createElement("configured_networks");
                doc.appendChild(rootElement);
                for (WifiData nw : wifiData) {
                    Log.d(TAG, "Network data " + nw.toStringSecured());
                    Element networkElement = doc.createElement("network");
                    Element eap, port, proxy;
                    Element element;
                    String[] sections;
                    rootElement.appendChild(networkElement);
                    networkElement.setAttribute("ssid", nw.mSSID);
                    element = doc.createElement("psk");
                    element.appendChild(doc.createTextNode(nw.mPSK));
                    networkElement.appendChild(element);
                    element = doc.createElement("channel");
                    element.appendChild(doc.createTextNode(nw.getChannel()));
                    networkElement.appendChild(element);
                    if (nw.mHiddenSSID) {
                        element = doc.createElement("hidden");
                        element.appendChild(doc.createTextNode("true"));
                        networkElement.appendChild(element);
                    }
                    element = doc.createElement("key_sec");
                    element.appendChild(doc.createTextNode(nw.mKeySecurity));
                    networkElement.appendChild(element);
                    // fill proxy information if any
                    sections = nw.proxySettings();
                    if (sections != null && sections.length > 1) {
                        proxy = doc.createElement("proxy");
                        {
                            element = doc.createElement("host");
                            element.appendChild(doc.createTextNode(sections[0]));
                            proxy.appendChild(element);
                            element = doc.createElement("port");
                            element.appendChild(doc.createTextNode(sections[1]));
                            proxy.appendChild(element);
                            if (sections.length > 2) {
                                element = doc.createElement("name");
                                element.appendChild(doc
                                        .createTextNode(sections[2]));
                                proxy.appendChild(element);
                                element = doc.createElement("password");
                                element.appendChild(doc
                                        .createTextNode(sections[3]));
                                proxy.appendChild(element);
                            }
                        }
                        networkElement.appendChild(proxy);
                    }

                    sections = nw.eapSettings();
                    if (sections != null) {
                        eap = doc.createElement("eap");
                        if (sections[0] != null && !sections[0].isEmpty()) {
                            element = doc.createElement("identity");
                            element.appendChild(doc.createTextNode(sections[0]));
                            eap.appendChild(element);
                        }
                        if (sections[1] != null && !sections[1].isEmpty()) {
                            element = doc.createElement("password");
                            element.appendChild(doc.createTextNode(sections[1]));
                            eap.appendChild(element);
                        }
                        if (sections[2] != null && !sections[2].isEmpty()) {
                            element = doc.createElement("eap_method");
                            element.appendChild(doc.createTextNode(sections[2]));
                            eap.appendChild(element);
                        }
                        if (sections[3] != null && !sections[3].isEmpty()) {
                            element = doc.createElement("ph2_method");
                            element.appendChild(doc.createTextNode(sections[3]));
                            eap.appendChild(element);
                        }
                        networkElement.appendChild(eap);
                    }
                }

                Transformer transformer;
                DOMSource source;
                StringWriter writer;
                StreamResult result;
                try {
                    transformer = TransformerFactory.newInstance()
                            .newTransformer();
                    source = new DOMSource(doc);
                    writer = new StringWriter();
                    result = new StreamResult(writer);
                    transformer.transform(source, result);

                    return writer.toString();
                } catch (TransformerConfigurationException e) {
                    e.printStackTrace();
                } catch (TransformerException e) {
                    e.printStackTrace();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    public void networksConfigIsChanged(String device) {
        Log.d(TAG, "networksConfigIsChanged() is called.");
        if (mIsIdle) {
            mIsIdle = false;
            mDeviceId = device;

            Message message = mHandler.obtainMessage(Command.START);
            message.arg1 = NETWORK_CHANGED;
            mHandler.sendMessageDelayed(message, 1000);

            Message shutdownMessage = mHandler.obtainMessage(Command.SHUTDOWN);
            mHandler.sendMessageDelayed(shutdownMessage, 2 * 60000);
        } else {
            Log.d(TAG, "Skip networksConfigIsChanged since the previous request is still active");
        }

    }

    public void onWifiStateChanged(int state) {
        Log.d(TAG, "onWifiStateChanged");
        if (!mIsIdle && mHandler != null) {
            Message message = mHandler.obtainMessage(Command.WIFI_STATE_CHANGED);
            message.arg1 = state;
            mHandler.sendMessage(message);
        }
    }

    private final String KEY_WIFI_AP_CHANGED = "is_ap_changed";
    public boolean getWifiAPChanged() {
        if ( mContext == null) {
            Log.d(TAG, "getWifiAPChanged :: Context is NULL");
            return true;
        }
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences SP = ctx.getSharedPreferences(PREF_WIFI_AP, Context.MODE_PRIVATE);
        return SP.getBoolean(KEY_WIFI_AP_CHANGED, true);
    }

    public void updateWifiAPChanged(boolean isChanged) {
        Log.d(TAG, "updateWifiAPChanged =" + isChanged);
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences SP = ctx.getSharedPreferences(PREF_WIFI_AP, Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = SP.edit();
        spe.putBoolean(KEY_WIFI_AP_CHANGED, isChanged);
        spe.apply();
    }

    // Sending Debug information

    // Class variables
    public ArrayList<String> mBlockedList;
    private final String PREF_WIFI_AP = "pref_wifi_status";
    private String WIFI_AP_PREF = "wifi_ap_collect_history";
    private String mDump_InitTime = "";
    private int mDump_ListCollectRequested = 0; //fully sync requested from GearPhoneApp
    private int mDump_ListSent = 0; // sented sync
    private int mDump_NotBTTypeRequest = 0; // fully sync requested but BT is not working
    private int mDump_ListNotChanged = 0; // request but wifi list not changed
    private int mDump_ProfileOffed = 0; // not sent cause of Profile OFF
    // Class variables end


    public void loadPrefValues() {
        Log.d(TAG,"loadPrefValues");
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences pref = ctx.getSharedPreferences(WIFI_AP_PREF, 0);
        final Set<String> listSet = pref.getStringSet("Dump_BlockedList", null);

        if (mBlockedList == null) {
            mBlockedList = new ArrayList<String>();
            if (listSet != null) {
                mBlockedList.clear();
                mBlockedList.addAll(listSet);
            }
        }
        mDump_InitTime = PrefUtils.getPreferenceWithFilename(mContext, mDeviceId, WIFI_AP_PREF, "Dump_InitTime");

        mDump_ListCollectRequested = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListCollectRequested");
        mDump_ListSent = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListSent");
        mDump_NotBTTypeRequest = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_NotBTTypeRequest");
        mDump_ListNotChanged = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ListNotChanged");
        mDump_ProfileOffed = PrefUtils.getPreferenceInt(mContext, WIFI_AP_PREF, "Dump_ProfileOffed");

    }

    public void setHistory(String reason) {
        Log.d(TAG,"sethistory called");
        Message msg = new Message();
        msg.what = Command.SET_HISTORY;
        msg.obj = reason;
        mHandler.sendMessage(msg);
    }

    public void dumpWifiAPHandler(PrintWriter pw) {

        Log.d(TAG,"dumpWifiAPHandler");
        loadPrefValues();

        pw.println("\n\n--------------- [WiFi AP Collect Request] ---------------");

        if( ! TextUtils.isEmpty(mDump_InitTime) ) {
            pw.println("\n Initial Connecttion : " + mDump_InitTime);
        } else {
            mDump_InitTime = getCurrentTime();
            PrefUtils.setPreferenceWithFilename(mContext, mDeviceId, WIFI_AP_PREF, "Dump_InitTime", mDump_InitTime);
            pw.println("\n Initial Connecttion : " + mDump_InitTime);
        }
        pw.println("\n AP Collect [Request / Sented] : [" + mDump_ListCollectRequested + " / "
                + mDump_ListSent + "]");

        pw.println(" Not Sented : [Not BT / List NotChanged / Profile off] : ["
                + mDump_NotBTTypeRequest + " / " + mDump_ListNotChanged
                + " / " + mDump_ProfileOffed + "]");
        pw.println(" Wifi Sync On : "
                + PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available"));
        pw.println(" Last Sent Message : \n" + getLastHistoryLog());

        if ( mBlockedList != null) {
            pw.println("\n[Wifi Data Sent history]");
            for (int iIndex = 0; iIndex < mBlockedList.size(); iIndex++)
                pw.println("- " + mBlockedList.get(iIndex).toString());
        }

        if ( mSavedNetworkData != null) {
            pw.println("\n[WIFI List] " + mSavedNetworkData.size());
            if ( mSavedNetworkData != null && mSavedNetworkData.size()!= 0) {
                for (int i = 0 ; i < mSavedNetworkData.size() ; i++) {
                    pw.println(" " + mSavedNetworkData.get(i).mSSID
                            + "/ " + mSavedNetworkData.get(i).mPSK.length()
                            + " /" + mSavedNetworkData.get(i).mKeySecurity);
                }
            }
        }
        pw.println("---------------------------------------------------------\n");
    }

    public void saveWifiHistory(Object oReason) {
        Log.d(TAG, "saveWifiHistory()");
        String reason = oReason.toString();
        android.content.SharedPreferences.Editor editor;
        String currentTime = getCurrentTime();
        final Set<String> newSet = new HashSet<String>();
        Context ctx = FileEncryptionUtils.getEncryptionContext(mContext);
        SharedPreferences pref = ctx.getSharedPreferences(WIFI_AP_PREF, 0);
        Set<String> listSet = pref.getStringSet("Dump_BlockedList", null);
        editor = pref.edit();

        if (mBlockedList == null) {
            mBlockedList = new ArrayList<String>();
            if (listSet != null) {
                Log.d(TAG, "listSet is not null");
                mBlockedList.clear();
                mBlockedList.addAll(listSet);
            }
        }


        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                "Dump_ListCollectRequested",
                String.valueOf(mDump_ListCollectRequested), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                "Dump_ListSent",
                String.valueOf(mDump_ListSent), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                "Dump_NotBTTypeRequest",
                String.valueOf(mDump_NotBTTypeRequest), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                "Dump_ListNotChanged",
                String.valueOf(mDump_ListNotChanged), "int");
        PrefUtils.setPreference(mContext, mDeviceId, WIFI_AP_PREF,
                "Dump_ProfileOffed",
                String.valueOf(mDump_ProfileOffed), "int");

        Log.d(TAG, "--------------- [WiFi AP Collect Request] ---------------");
        if ( ! TextUtils.isEmpty(mDump_InitTime ) ) {
            Log.d(TAG, "Initial Connecttion : " + mDump_InitTime);
        } else {
            Log.d(TAG, "Initial Connecttion : Data has Cleared");
        }
        Log.d(TAG, "AP Collect Request / Sented : " + mDump_ListCollectRequested + " / " + mDump_ListSent);
        Log.d(TAG, "Not Sented : Not BT / List NotChanged / Profile off : " + mDump_NotBTTypeRequest
                + " / " + mDump_ListNotChanged
                + " / " + mDump_ProfileOffed);
        Log.d(TAG, "Wifi Sync On : "
                + PrefUtils.getPreferenceDefaultTrue(mContext, "sync_wifi_profiles_available"));
        // the message content holds network passwords, so only its time is logged
        Log.d(TAG, "Last Sent Message : " + mJsonHistoryTime);
        Log.d(TAG, " ");
        Log.d(TAG, "Sent history");
        if (! reason.equals(Dump_Reason.SENTED)) {
            if (mBlockedList.size() >= 10) {
                mBlockedList.remove(0);
            }
            mBlockedList.add(currentTime + " : " + reason);
            newSet.addAll(mBlockedList);
            editor.putStringSet("Dump_BlockedList", newSet);
            editor.apply();
        }

        for (int iIndex = 0; iIndex < mBlockedList.size(); iIndex++) {
            Log.d(TAG, mBlockedList.get(iIndex).toString());
        }

        if ( mSavedNetworkData != null) {
            Log.d(TAG, "[WIFI List]: : " + mSavedNetworkData.size());
            if ( mSavedNetworkData != null && mSavedNetworkData.size()!= 0) {
                for (int i = 0 ; i < mSavedNetworkData.size() ; i++) {
                    Log.d(TAG, "[ " + mSavedNetworkData.get(i).mSSID
                            + "/ " + mSavedNetworkData.get(i).mPSK.length()
                            + " /" + mSavedNetworkData.get(i).mKeySecurity + " ]");
                }
            }
        }
        Log.d(TAG, "---------------------------------------------------------");
    }
}
