/*
 * Runs a bound Android service that answers Messenger requests about a paired wearable from
 * callers that pass a signature check. The requests cover cached device details, a remote
 * eligibility lookup, package install and install-progress checks, power-saving state and a
 * remote-connection setting. Each request reaches PhoneHandler on the main looper. It either
 * answers at once from cached state or binds one of several host-manager connections, whose
 * onServiceConnected finishes the reply through a stored callback. The two binds made at creation
 * fill the static device fields that later replies read, including vender, devicePlatformVersion
 * and GearPayPluginService.gear_info. The eligibility check runs on its own thread: it resolves a
 * server with a GET, posts device data, parses the JSON answer and sends a bundle to the request's
 * replyTo Messenger.
 */
package com.samsung.android.gearoplugin.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.samsung.accessory.fotaprovider.FotaProviderEventHandler;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.service.Util.GearInfoProvider;
import com.samsung.android.gearoplugin.service.mobilepay.EnablerUtil;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GearPayEnablerService extends Service {
    private static final String TAG = "SASamsungPay-" + GearPayEnablerService.class.getSimpleName();
    /**
     * Path or content URI of the package to install. CONN_REQ_INSTALL_WGT sets it, and
     * IUHMServiceConnInstall.installTizenApp reads it later, possibly only after an asynchronous
     * bind completes. Because it is static, a second install request made before that bind
     * connects replaces the path the first request gave.
     */
    static String wgtPath = "";

    /**
     * Values of Message.what that PhoneHandler understands. Every reply reuses the request's what
     * value, so the caller can match answers to requests.
     */
    public static final int CONN_ENABLER = 3001;
    private static final int CONN_REQ_FOTA = 3002;
    private static final int CONN_REQ_INFO = 3003;
    private static final int CONN_REQ_INSTALL_WGT = 3004;
    private static final int CONN_REQ_CHECK_INSTALL = 3005;
    private static final int CONN_REQ_REMOVE_UPDATE_NOTIFICATION = 3006;
    private static final int CONN_REQ_GET_GEAR_PAY_APP_VERSION = 3007;
    private static final int CONN_REQ_GET_GEAR_POWER_SAVING_MODE = 3008;
    private static final int CONN_REQ_SET_STAY_CONNECTED_USING_HIPRI = 3009;
    private static final int CONN_REQ_REMOTE_CONNECTION_SETTING = 3010;

    private static final String URI_PREFIX  = "content://";

    /**
     * Set to the request time when an install is asked for. It is pushed TIMEOUT past the current
     * time when an install call or a retried reply send fails.
     */
    private static long mStartTime = 0;

    public final static String ACTION_INSTALL_CHECK = "samsungpay";
    /**
     * 600000 ms is ten minutes. isInstalling treats an install as stale after 80% of this, which
     * is 480000 ms.
     */
    static final long TIMEOUT = 600000; // 1000 * 60 * 10

    /**
     * Set together only when the install bind is accepted. isInstalling clears the flag once
     * installStamp is more than 480000 ms old. Both are static, so every instance in the process
     * shares them.
     */
    public static boolean installing = false;
    public static long installStamp = 0L;

    /**
     * Filled from the host status and the first wearable when the IC connection comes up, then
     * copied into CONN_ENABLER and CONN_REQ_INFO replies. They stay empty until that first
     * connect, and they keep their old values when a later lookup leaves the key out.
     */
    public static String vender = "";
    public static String devicePlatformVersion = "";

    /**
     * Copied from GearPayPluginService. It gates verbose logging, including the dump of request
     * headers and body parameters.
     */
    private static final boolean DBG_LOGGING = GearPayPluginService.DBG_LOGGING;
    private PhoneHandler mPhoneHandler;

    /**
     * Proxy to the IC host-manager binder, written by both mICHMServiceConn and
     * ICHMServiceConnCheckUPS. A disconnect of either one sets it to null, so the power-saving
     * request checks it for null before using it directly.
     */
    public ICHostManagerInterface gICHMInterface = null;
    public boolean isICHostManagerBinder = false;

    /**
     * Proxy to the IU binder. mIUHMServiceConn and all three IU connection classes write it when
     * they connect and clear it when they disconnect. unBindHostManager clears it for "IU", "IUI"
     * and "IURC". Whichever connection acted last decides the current value.
     */
    public IUHostManagerInterface gIUHMInterface = null;
    public boolean isIUInstallBinder = false;

    public boolean isIUCheckRCBinder = false;
    public boolean isICCheckUPSBinder = false;

    /**
     * Wraps mPhoneHandler. onBind returns this Messenger's binder, and every request's replyTo is
     * where the answer goes.
     */
    private Messenger mMessenger;

    HostManagerEventReceiver mHostManagerEventReceiver;
    /**
     * Broadcast that makes HostManagerEventReceiver drop and redo the long-lived binds, which
     * refreshes the cached device fields.
     */
    public final static String INTENT_ACTION_DEVICEINFO_CONNECTED
            = "com.samsung.android.hostmanager.DEVICEINFO_CONNECTED";

    int startId = -1;

    /**
     * The platform delivers a null intent when it restarts a sticky service. In that case this
     * start id is stopped and START_NOT_STICKY is returned, so no further restart is asked for.
     * Otherwise the start id is kept and the default return value is used.
     */
    @Override
    public int onStartCommand(Intent in, int flags, int startId) {
        if (in != null) {
            in.getAction();
            this.startId = startId;
        } else {
            Log.w(TAG, "Intent is null");
            stopSelf(startId);
            return Service.START_NOT_STICKY;
        }
        return super.onStartCommand(in, flags, startId);
    }

    /**
     * The handler and Messenger must exist before onBind can hand out the binder. The two binds
     * started here finish asynchronously, so early requests can see null proxies and empty cached
     * fields. The receiver is registered with a broadcast permission, so only senders holding that
     * permission are delivered.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        if (mPhoneHandler == null) {
            mPhoneHandler = new PhoneHandler(getApplicationContext());
        }

        mMessenger = new Messenger(mPhoneHandler);

        bindAllGMServices();

        mHostManagerEventReceiver = new HostManagerEventReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_DEVICEINFO_CONNECTED);
        registerReceiver(mHostManagerEventReceiver, intentFilter,
                "com.samsung.accessory.permission.ACCESSORY_FRAMEWORK", null);
    }

    /**
     * Unbinds every connection whose own flag shows it bound, then unregisters the receiver from
     * onCreate. The two calls pair one to one, because unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        unbindAllGMServices();

        if (mPhoneHandler != null) {
            mPhoneHandler.release();
        }
        mMessenger = null;
        unregisterReceiver(mHostManagerEventReceiver);
    }

    /**
     * Only callers accepted by EnablerUtil.validateCallerSignature get the Messenger binder. Any
     * other caller gets null and the service stops itself.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        if (EnablerUtil.validateCallerSignature(this)) {
            return mMessenger.getBinder();
        } else {
            Log.e(TAG, "Access denied");
            stopSelf();
            return null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Looks only at the first wearable returned by getAllWearableStatus. It returns the app
     * entry's version when the package id matches, and an empty string when the app list exists
     * but has no match. It returns "NA" when the proxy is null, no wearable is listed, the app
     * list is null, or a call throws.
     */
    private String getGearPayAppVersionName() {
        if (gICHMInterface == null) {
            return "NA";
        }
        try {
            List<DeviceInfo> devices = gICHMInterface.getAllWearableStatus();
            if (devices.size() == 0) {
                return "NA";
            }
            DeviceInfo device = devices.get(0);
            List<AppInfo> appInfoList = device.getAppInfoList();
            if (appInfoList != null) {
                for (AppInfo appInfo : appInfoList) {
                    if (TextUtils.equals(appInfo.getPackageName(), "com.samsung.samsung-pay-app")) {
                        String version = appInfo.getVersion();
                        Log.d(TAG, "getGearPayAppVersionName() - version: " + version);
                        return version;
                    }
                }
                return "";
            }
            Log.e(TAG, "appInfoList!=null");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "getGearPayAppVersionName() - Could not get version of Gear Pay app");
        return "NA";
    }

    /**
     * Example: installStamp 1,000,000 and now 1,480,001 give an elapsed 480,001 ms. That is above
     * TIMEOUT * 0.8 = 480,000, so the flag is cleared and false is returned. At exactly 480,000
     * the flag stays true.
     */
    private boolean isInstalling() {
        if (installing) {
            long now = System.currentTimeMillis();
            if ((now - installStamp) > TIMEOUT * 0.8) {
                Log.d(TAG, "timeout");
                installing = false;
            }
        }
        Log.d(TAG, "installing = " + installing);
        return installing;
    }

    /**
     * Puts the host's "vendor" feature under "manu" and the first wearable's platform version
     * under "devicePlatformVersion", each only when non-empty. Any exception, such as a null proxy
     * or an empty device list, ends collection, and whatever was already put is returned, possibly
     * an empty map.
     */
    HashMap<String, String> getManufacturer() {
        HashMap<String, String> map = new HashMap<>();
        try {
            String value = gICHMInterface.getHostStatus().getDeviceFeature().get("vendor");
            if (value != null && !"".equals(value)) {
                map.put("manu", value);
            }

            List<DeviceInfo> listDevice = gICHMInterface.getAllWearableStatus();
            DeviceInfo dev = listDevice.get(0);
            String version = dev.getDevicePlatformVersion();
            if (version != null && !"".equals(version)) {
                map.put("devicePlatformVersion", version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Expects gICHMInterface to be non-null. Only RemoteException is caught, and it yields false,
     * so the power-saving reply shows failure as 0.
     */
    boolean isUltraPowerSavingMode() {
        try {
            return gICHMInterface.isUltraPowerSavingMode("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binds the long-lived IC or IU connection. The intent carries the action, a binderName extra
     * naming the same service, and this app's package, so only a service in this package can
     * match. BIND_AUTO_CREATE starts the service when needed, and BIND_WAIVE_PRIORITY keeps the
     * binding from raising that service's process priority. Any other binderName binds nothing and
     * returns false.
     */
    public boolean bindHostManager(Context mContext, String binderName) {
        Log.d(TAG, "bindHostManager : " + binderName);

        boolean bindResult = false;
        Intent intent;
        if ("IC".equals(binderName)) {
            intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
            intent.setPackage(mContext.getPackageName());
            bindResult = mContext.bindService(intent, mICHMServiceConn,
                    Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);

        } else if ("IU".equals(binderName)) {
            intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
            intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
            intent.setPackage(mContext.getPackageName());
            bindResult = mContext.bindService(intent, mIUHMServiceConn,
                    Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
        }
        return bindResult;
    }

    /**
     * Uses the separate mIUHMServiceConnInstall connection, so the install starts from its
     * onServiceConnected. The return value only says bindService accepted the request, not that
     * the install ran.
     */
    boolean bindHostManagerToInstall(Context mContext) {
        Log.d(TAG, "bindHostManagerToInstall");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
        intent.setPackage(mContext.getPackageName());

        return mContext.bindService(intent, mIUHMServiceConnInstall,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * The callback is stored on the shared connection object before binding, so onServiceConnected
     * can find it. A second request made before the first connects replaces it, and only the
     * latest callback is called on that connect.
     */
    boolean bindHostManagerToCheck(Context mContext, CheckCallback cb) {
        Log.d(TAG, "bindHostManagerToCheck");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
        intent.setPackage(mContext.getPackageName());
        mIUHMServiceConnCheck.mCallback = cb;

        return mContext.bindService(intent, mIUHMServiceConnCheck,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Same pattern as bindHostManagerToCheck, but on the IC service. The callback gets the ultra
     * power saving state once the connection is up.
     */
    boolean bindHostManagerToCheckUPS(Context mContext, CheckUPSCallback cb) {
        Log.d(TAG, "bindHostManagerToCheckUPS");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.ICHostManager");
        intent.setPackage(mContext.getPackageName());
        mICHMServiceConnCheckUPS.mCallback = cb;

        return mContext.bindService(intent, mICHMServiceConnCheckUPS,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Same pattern on the IU service. The callback gets the setting value read for the current
     * device in IUHMServiceConnCheckRC.onServiceConnected.
     */
    boolean bindHostManagerToRequestRemoteConnectionSetting(Context mContext, CheckRCCallback cb) {
        Log.d(TAG, "bindHostManagerToRequestRemoteConnectionSetting");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
        intent.setPackage(mContext.getPackageName());
        mIUHMServiceConnCheckRC.mCallback = cb;

        return mContext.bindService(intent, mIUHMServiceConnCheckRC,
                Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Each name selects one connection and is guarded by a flag, so a name that was never bound is
     * skipped instead of reaching unbindService, which throws IllegalArgumentException for an
     * unknown connection. Other exceptions are printed and swallowed. The "IU" case is guarded by
     * gIUHMInterface rather than a connection flag. "IUC" clears only its own flag and leaves the
     * shared proxy in place.
     */
    public void unBindHostManager(Context mContext, String binderName) {
        try {
            if ("IC".equals(binderName)) {
                if (isICHostManagerBinder) {
                    Log.d(TAG, "unBindHostManager : " + binderName);
                    mContext.unbindService(mICHMServiceConn);
                    isICHostManagerBinder = false;
                }
            } else if ("IU".equals(binderName)) {
                if (gIUHMInterface != null) {
                    Log.d(TAG, "unBindHostManager : " + binderName);
                    mContext.unbindService(mIUHMServiceConn);
                    isIUInstallBinder = false;
                    gIUHMInterface = null;
                }
            } else if ("IUC".equals(binderName)) {
                if (mIUHMServiceConnCheck.mIsConnected) {
                    mContext.unbindService(mIUHMServiceConnCheck);
                    mIUHMServiceConnCheck.mIsConnected = false;
                }
            } else if ("IUI".equals(binderName)) {
                if (mIUHMServiceConnInstall.mIsConnected) {
                    Log.d(TAG, "unBindHostManager : " + binderName);
                    mContext.unbindService(mIUHMServiceConnInstall);
                    mIUHMServiceConnInstall.mIsConnected = false;
                    isIUInstallBinder = false;
                    gIUHMInterface = null;
                }
            } else if ("ICCUPS".equals(binderName)) {
                if (mICHMServiceConnCheckUPS.mIsConnected) {
                    mContext.unbindService(mICHMServiceConnCheckUPS);
                    mICHMServiceConnCheckUPS.mIsConnected = false;
                    isICCheckUPSBinder = false;
                }
            } else if ("IURC".equals(binderName)) {
                if (mIUHMServiceConnCheckRC.mIsConnected) {
                    Log.d(TAG, "unBindHostManager : " + binderName);
                    mContext.unbindService(mIUHMServiceConnCheckRC);
                    mIUHMServiceConnCheckRC.mIsConnected = false;
                    isIUCheckRCBinder = false;
                    gIUHMInterface = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the main thread in onCreate with the no-looper constructor, so its messages run on
     * the main looper. Each case replies through the request's replyTo, and a failed send is
     * retried once before the error is printed.
     */
    public class PhoneHandler extends Handler {
        private Context mContext;

        public PhoneHandler(Context context) {
            mContext = context;
        }

        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage what : " + msg.what);
            switch (msg.what) {
                // Reads the caller's bundle, the stored user id from the "scs_pref_HM" preferences
                // and a hash of the cached serial number. It hands them all to CheckRunn on a new
                // thread, because CheckRunn does network I/O, which Android forbids on the main
                // thread.
                case CONN_ENABLER:
                    Log.d(TAG, "CONN_COMMAND");

                    Bundle rb = msg.getData();
                    String chain1 = rb.getString("chain1");
                    String chain2 = rb.getString("chain2");
                    String cc = rb.getString("cc");
                    String level = rb.getString("level");
                    String debugOption = rb.getString("debugOption");
                    String did = rb.getString("did", "");
                    String dmid = rb.getString("dmid", "");
                    String mnc = rb.getString("mnc", "");
                    String mcc = rb.getString("mcc", "");
                    SharedPreferences prefs = mContext.getSharedPreferences("scs_pref_HM", 0);
                    String guid = prefs.getString("user_id", "");
                    String stub;

                    // If the hash algorithm is unavailable, the stub becomes an empty string and
                    // the check still runs.
                    try {
                        stub = RSA.getParamHash(
                                GearPayPluginService.gear_info.SERIAL_NUMBER);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                        stub = "";
                    }

                    // A missing or empty debugOption becomes "N". CheckRunn sends it as testStatus
                    // and derives its "pd" value from it.
                    if (debugOption == null || debugOption.equals("")) {
                        debugOption = "N";
                    }

                    CheckRunn checker = new CheckRunn(mContext, msg.replyTo, chain1, chain2, cc, level, debugOption, vender, devicePlatformVersion, did, dmid, mcc, mnc, guid, stub);
                    new Thread(checker, "GP::CheckRunn").start();
                    break;

                // Starts the activity for the stealth-mode action in a new task, then asks
                // FotaProviderEventHandler for a software update. Any exception, such as no
                // activity matching the action, is printed, and this request never gets a reply.
                case CONN_REQ_FOTA:
                    Log.d(TAG, "CONN_REQ_FOTA");
                    try {
                        Intent fotaintent = new Intent("com.samsung.uhm.action.STEALTH_MODE");
                        fotaintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(fotaintent);
                        FotaProviderEventHandler.softwareUpdate(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Only cancels the update notification. No reply message is sent.
                case CONN_REQ_REMOVE_UPDATE_NOTIFICATION:
                    Log.d(TAG, "MODE_REQ_REMOVE_UPDATE_NOTIFICATION request");
                    GearPayUpdateUtils.cancelAppUpdateNotification(mContext);
                    break;

                // The reply's arg1 is 1 when ultra power saving is on and 0 otherwise. With a live
                // proxy and the UPS connection marked connected, it answers at once. Otherwise it
                // binds ICHMServiceConnCheckUPS and answers from onCheck after the connect. If
                // bindService refuses, it answers 0 at once, so 0 also covers an unknown state.
                case CONN_REQ_GET_GEAR_POWER_SAVING_MODE:
                    Log.d(TAG, "CONN_REQ_GET_GEAR_POWER_SAVING_MODE request");
                    if (gICHMInterface != null && mICHMServiceConnCheckUPS.mIsConnected) {
                        Message msgToGetGearPowerMode = Message.obtain();
                        msgToGetGearPowerMode.what = CONN_REQ_GET_GEAR_POWER_SAVING_MODE;
                        msgToGetGearPowerMode.arg1 = GearPayEnablerService.this.isUltraPowerSavingMode() ? 1 : 0;
                        try {
                            msg.replyTo.send(msgToGetGearPowerMode);
                        } catch (RemoteException e) {
                            try {
                                msg.replyTo.send(msgToGetGearPowerMode);
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // The reply Messenger is captured in a final local, so the anonymous
                        // callback can still send to it after this message has been handled and
                        // recycled.
                        final Messenger repl = msg.replyTo;
                        if (!bindHostManagerToCheckUPS(mContext, new CheckUPSCallback() {
                            @Override
                            public void onCheck(boolean isUltraPowerMode) {
                                Message msgToGetGearPowerMode = Message.obtain();
                                msgToGetGearPowerMode.what = CONN_REQ_GET_GEAR_POWER_SAVING_MODE;
                                msgToGetGearPowerMode.arg1 = isUltraPowerMode ? 1 : 0;
                                try {
                                    repl.send(msgToGetGearPowerMode);
                                } catch (RemoteException e) {
                                    try {
                                        repl.send(msgToGetGearPowerMode);
                                    } catch (RemoteException e2) {
                                        e2.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        })) {
                            Message msgToGetGearPowerMode = Message.obtain();
                            msgToGetGearPowerMode.what = CONN_REQ_GET_GEAR_POWER_SAVING_MODE;
                            msgToGetGearPowerMode.arg1 = 0;
                            try {
                                repl.send(msgToGetGearPowerMode);
                            } catch (RemoteException e) {
                                try {
                                    repl.send(msgToGetGearPowerMode);
                                } catch (RemoteException e2) {
                                    e2.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                // Always answers with a bundle holding "result" true under the same what value,
                // whatever the request carried.
                case CONN_REQ_SET_STAY_CONNECTED_USING_HIPRI:
                    Log.d(TAG, "CONN_REQ_SET_STAY_CONNECTED_USING_HIPRI request");
                    msg.getData();
                    Bundle bBundle = new Bundle();
                    bBundle.putBoolean("result", true);
                    Message msgToSetStayConnectedUsingHipri = Message.obtain();
                    msgToSetStayConnectedUsingHipri.what = msg.what;
                    msgToSetStayConnectedUsingHipri.setData(bBundle);
                    try {
                        msg.replyTo.send(msgToSetStayConnectedUsingHipri);
                    } catch (RemoteException e) {
                        try {
                            msg.replyTo.send(msgToSetStayConnectedUsingHipri);
                        } catch (RemoteException e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;

                // msg.arg1 picks the action: 1 queries the setting, 2 opens the account and backup
                // screen, and any other value gets an answer with arg1 0. In the replies, arg1 1
                // means success and 2 means failure. For a query, arg2 is 1 when the setting is on
                // and 2 when it is off.
                case CONN_REQ_REMOTE_CONNECTION_SETTING:
                    Log.d(TAG, "CONN_REQ_REMOTE_CONNECTION_SETTING request");
                    switch (msg.arg1) {
                        default:
                            Message msgReuqReomoteConnectionSetting0 = Message.obtain();
                            msgReuqReomoteConnectionSetting0.what = CONN_REQ_REMOTE_CONNECTION_SETTING;
                            msgReuqReomoteConnectionSetting0.arg1 = 0;
                            try {
                                msg.replyTo.send(msgReuqReomoteConnectionSetting0);
                            } catch (RemoteException e) {
                                try {
                                    msg.replyTo.send(msgReuqReomoteConnectionSetting0);
                                } catch (RemoteException e2) {
                                    e2.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            final Messenger repl = msg.replyTo;
                            // When the RC connection is still bound, it reads the setting directly
                            // through the shared IU proxy instead of binding again.
                            if (mIUHMServiceConnCheckRC.mIsConnected) {
                                Log.d(TAG, "CONN_REQ_REMOTE_CONNECTION_SETTING HostManagerUtils mIUHMServiceConnCheckRC.mIsConnected");
                                Message msgReuqReomoteConnectionSetting1 = Message.obtain();
                                msgReuqReomoteConnectionSetting1.what = CONN_REQ_REMOTE_CONNECTION_SETTING;
                                msgReuqReomoteConnectionSetting1.arg1 = 1;
                                try {
                                    String currentDeviceId = HostManagerUtils.getCurrentDeviceID(GearPayEnablerService.this.getApplicationContext());
                                    // With no current device id, the stored "DEVICE_ADDRESS" from
                                    // the "bnr_deviceinfo" preference file is used as the id.
                                    // Three of the service connections do the same lookup.
                                    if (currentDeviceId == null || TextUtils.isEmpty(currentDeviceId)) {
                                        currentDeviceId = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "DEVICE_ADDRESS");
                                    }
                                    boolean state = gIUHMInterface.getThreeGSettingValue(currentDeviceId);
                                    msgReuqReomoteConnectionSetting1.arg2 = state ? 1 : 2;
                                    repl.send(msgReuqReomoteConnectionSetting1);
                                } catch (RemoteException e) {
                                    // A RemoteException turns the same message into a failure
                                    // reply by switching arg1 to 2 while keeping the what value.
                                    msgReuqReomoteConnectionSetting1.arg1 = 2;
                                    try {
                                        repl.send(msgReuqReomoteConnectionSetting1);
                                    } catch (RemoteException e2) {
                                        Log.w(TAG, e2.getMessage());
                                    }
                                    Log.w(TAG, e.getMessage());
                                }
                            } else if (!bindHostManagerToRequestRemoteConnectionSetting(mContext, new CheckRCCallback() {
                                @Override
                                public void onCheck(boolean isTrue) {
                                    Log.d(TAG, "onCheck : " + isTrue);
                                    Message msgReuqReomoteConnectionSetting1 = Message.obtain();
                                    msgReuqReomoteConnectionSetting1.what = CONN_REQ_REMOTE_CONNECTION_SETTING;
                                    msgReuqReomoteConnectionSetting1.arg1 = 1;
                                    msgReuqReomoteConnectionSetting1.arg2 = isTrue ? 1 : 2;
                                    try {
                                        repl.send(msgReuqReomoteConnectionSetting1);
                                    } catch (RemoteException e) {
                                        msgReuqReomoteConnectionSetting1.arg1 = 2;
                                        try {
                                            repl.send(msgReuqReomoteConnectionSetting1);
                                        } catch (RemoteException e2) {
                                            Log.w(TAG, e2.getMessage());
                                        }
                                        Log.w(TAG, e.getMessage());
                                    }
                                }
                            })) {
                                Message msgReuqReomoteConnectionSetting2 = Message.obtain();
                                msgReuqReomoteConnectionSetting2.what = CONN_REQ_REMOTE_CONNECTION_SETTING;
                                msgReuqReomoteConnectionSetting2.arg1 = 2;
                                try {
                                    repl.send(msgReuqReomoteConnectionSetting2);
                                } catch (RemoteException e) {
                                    try {
                                        repl.send(msgReuqReomoteConnectionSetting2);
                                    } catch (RemoteException e2) {
                                        e2.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 2:
                            Log.d(TAG, "CONN_REQ_REMOTE_CONNECTION_SETTING Open");
                            // Opens the settings screen from outside an activity and reports
                            // success with arg1 1 right away, without waiting for the user.
                            Navigator.startSecondLvlFragmentFromOutside(mContext, HMAccountAndBackupFragment.class);
                            Message msgReuqReomoteConnectionSetting3 = Message.obtain();
                            msgReuqReomoteConnectionSetting3.what = CONN_REQ_REMOTE_CONNECTION_SETTING;
                            msgReuqReomoteConnectionSetting3.arg1 = 1;
                            try {
                                msg.replyTo.send(msgReuqReomoteConnectionSetting3);
                            } catch (RemoteException e) {
                                try {
                                    msg.replyTo.send(msgReuqReomoteConnectionSetting3);
                                } catch (RemoteException e2) {
                                    e2.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;

                // Answers from cached values only: the fields in GearPayPluginService.gear_info,
                // the statics set on the IC connect, and the stored user id. No remote call is
                // made, so values can be empty or null before the first connects finish.
                case CONN_REQ_INFO:
                    Log.d(TAG, "CONN_REQ_INFO");
                    Bundle bundle = new Bundle();
                    bundle.putString("csc", GearPayPluginService.gear_info.SALES_CODE);
                    bundle.putString("model", GearPayPluginService.gear_info.MODEL);
                    bundle.putString("modelName", GearPayPluginService.gear_info.MODEL_NAME);
                    bundle.putString("serialNumber", GearPayPluginService.gear_info.SERIAL_NUMBER);
                    bundle.putString("countryCode", GearPayPluginService.gear_info.COUNTRY_CODE);
                    bundle.putString("softwareVersion", GearPayPluginService.gear_info.SOFTWARE_VERSION);
                    bundle.putString("vender", vender);
                    bundle.putString("currentGearPlatformVersion", devicePlatformVersion);
                    SharedPreferences pref = mContext.getSharedPreferences("scs_pref_HM", 0);
                    String infoGuid = pref.getString("user_id", "");
                    bundle.putString("guid", infoGuid);
                    Message msgInfo = Message.obtain();
                    msgInfo.what = CONN_REQ_INFO;
                    msgInfo.setData(bundle);
                    try {
                        msg.replyTo.send(msgInfo);
                    } catch (RemoteException e) {
                        try {
                            msg.replyTo.send(msgInfo);
                        } catch (RemoteException e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;

                // Stores the path in wgtPath. It then starts the install through the install
                // connection if that is already bound, or binds it so its onServiceConnected
                // starts the install. The reply's arg1 is 1 when the install started or the bind
                // was accepted, and 3 when bindService refused. The installing flag and
                // installStamp are set only on the bind path.
                case CONN_REQ_INSTALL_WGT:
                    Log.d(TAG, "CONN_REQ_INSTALL_WGT");
                    Message message = Message.obtain();
                    message.what = CONN_REQ_INSTALL_WGT;
                    Bundle bb = msg.getData();
                    wgtPath = bb.getString("path");
                    mStartTime = System.currentTimeMillis();

                    if (mIUHMServiceConnInstall.mIsConnected) {
                        mIUHMServiceConnInstall.installTizenApp();
                        message.arg1 = 1;
                    } else if (bindHostManagerToInstall(mContext)) {
                        Log.d(TAG, "binding success");
                        message.arg1 = 1;
                        installing = true;
                        installStamp = System.currentTimeMillis();
                    } else {
                        Log.d(TAG, "binding fail");
                        installing = false;
                        message.arg1 = 3;
                    }

                    try {
                        msg.replyTo.send(message);
                    } catch (RemoteException e) {
                        try {
                            msg.replyTo.send(message);
                        } catch (RemoteException e2) {
                            mStartTime = System.currentTimeMillis() + TIMEOUT;
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    break;

                // Compares the current time with the wearable's install timestamp for
                // ACTION_INSTALL_CHECK. The reply's arg1 is 1 when more than the timeout has
                // passed and 2 when it is still within it. Example: an arg1 of 0 becomes 300000; a
                // stamp of 1,000,000 and now of 1,400,000 give 400,000, which is above 300,000, so
                // arg1 is 1. A remote error gives a stamp of 0, which also yields 1.
                case CONN_REQ_CHECK_INSTALL:
                    Log.d(TAG, "CONN_REQ_CHECK_INSTALL");
                    if (mIUHMServiceConnCheck.mIsConnected) {
                        long stampc = mIUHMServiceConnCheck.getInstallingTizenTimeStamp();
                        Log.d(TAG, "1. stamp = " + String.valueOf(stampc));
                        Message msgc = Message.obtain();
                        msgc.what = CONN_REQ_CHECK_INSTALL;
                        int timeout = msg.arg1;
                        if (timeout <= 0) {
                            timeout = 300 * 1000;
                        }
                        if ((System.currentTimeMillis() - stampc) > timeout) {
                            msgc.arg1 = 1;
                            Log.d(TAG, "over");
                        } else {
                            msgc.arg1 = 2;
                        }
                        try {
                            msg.replyTo.send(msgc);
                        } catch (RemoteException e) {
                            try {
                                msg.replyTo.send(msgc);
                            } catch (RemoteException e2) {
                                e2.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // On the bind path the callback always uses 300000 ms and ignores the
                        // request's arg1. If bindService refuses, arg1 2 is sent at once.
                        final Messenger repl2 = msg.replyTo;
                        Log.d(TAG, "repl is null ? " + (repl2 == null));
                        if (!bindHostManagerToCheck(mContext, new CheckCallback() {
                            @Override
                            public void onCheck(long stamp) {
                                Log.d(TAG, "2. stamp = " + String.valueOf(stamp));
                                Message msgc2 = Message.obtain();
                                msgc2.what = CONN_REQ_CHECK_INSTALL;
                                if ((System.currentTimeMillis() - stamp) > 300 * 1000) {
                                    msgc2.arg1 = 1;
                                    Log.d(TAG, "over");
                                } else {
                                    msgc2.arg1 = 2;
                                }
                                try {
                                    repl2.send(msgc2);
                                } catch (RemoteException e) {
                                    try {
                                        repl2.send(msgc2);
                                    } catch (RemoteException e2) {
                                        e2.printStackTrace();
                                    }
                                    e.printStackTrace();
                                }
                            }
                        })) {
                            Message msgc3 = Message.obtain();
                            msgc3.what = CONN_REQ_CHECK_INSTALL;
                            msgc3.arg1 = 2;
                            try {
                                msg.replyTo.send(msgc3);
                            } catch (RemoteException e) {
                                try {
                                    msg.replyTo.send(msgc3);
                                } catch (RemoteException e2) {
                                    mStartTime = System.currentTimeMillis() + TIMEOUT;
                                    e2.printStackTrace();
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * Only logs. onDestroy calls it before dropping the Messenger.
         */
        public void release() {
            Log.d(TAG, "release");
        }

    }

    /**
     * Holds a snapshot of one CONN_ENABLER request. When run on its worker thread it performs the
     * eligibility exchange and replies with CONN_ENABLER to mReply. Because the class is static,
     * it reaches device data only through GearPayPluginService statics and the Context it was
     * given.
     */
    private static class CheckRunn implements Runnable {
        private Messenger mReply;
        Context mContext;
        String mMnc;
        String mMcc;
        String mChain1, mChain2;
        String mISO;
        String mLevel;
        String mDebugOption;
        String mManufacturer;
        String mDevicePlatformVersion;
        String mDid, mDmid;
        String mGuid, mStub;

        CheckRunn(Context context, Messenger replyto, String chain1, String chain2, String cc, String level, String debugOption, String manu,
                  String devicePlatformVersion, String did, String dmid, String mcc, String mnc, String guid, String stub) {
            mReply = replyto;
            mContext = context;
            mChain1 = chain1;
            mChain2 = chain2;
            mISO = cc;
            mLevel = level;
            mDebugOption = debugOption;
            mManufacturer = manu;
            mDevicePlatformVersion = devicePlatformVersion;
            mDid = did;
            mDmid = dmid;
            mMcc = mcc;
            mMnc = mnc;
            mGuid = guid;
            mStub = stub;
            // In Java, field initializers run before the constructor body, so values already holds
            // a new Bundle here and the null check finds it set.
            if (values == null) {
                values = new Bundle();
            }

            // mnc
            if (mMnc == null || "".equals(mMnc)) {
                // An empty mnc or mcc from the caller falls back to the phone's SIM operator code.
                // The resolved values go into values, which is passed to the app store lookup in
                // run.
                mMnc = GearPayEnablerService.getMNC(context);
            }
            values.putString("mnc", mMnc);

            // mcc
            if (mMcc == null || "".equals(mMcc)) {
                mMcc = GearPayEnablerService.getMCC(context);
            }
            values.putString("mcc", mMcc);

            // pd is "1" only when debugOption is exactly "Y", and "0" otherwise. PhoneHandler
            // already replaced an empty option with "N", so pd is always set for its requests.
            if (mDebugOption != null && !"".equals(mDebugOption)) {
                values.putString("pd", mDebugOption.equals("Y") ? "1" : "0");
            }
        }

        Bundle values = new Bundle();

        /**
         * Adds the platform version and model name to the server result. Only when supportCode
         * equals the enable constant and the phone's country is not "KR" (ignoring case) does it
         * query the app store. Of the app store results, only the not-exist code changes the
         * bundle, by rewriting supportCode. The bundle is sent back in every case, even when no
         * server data was obtained.
         */
        public void run() {
            Bundle rco = getWalletServerCode();
            rco.putString("currentGearPlatformVersion", mDevicePlatformVersion);
            rco.putString("modelName", GearPayPluginService.gear_info.MODEL_NAME);
            Log.v(TAG, "WalletServe result = " + rco);

            if (GearPayPluginService.ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_ENABLE.equals(rco.getString("supportCode"))) {
                if (!"KR".equalsIgnoreCase(GearPayPluginService.getCountryISO(mContext))) {
                    HashMap<String, String> st = GearPayPluginService.ServerNetworkManager.getGalaxyAppsCode(mContext,
                            GearPayPluginService.gear_info, GearPayPluginService.OS.Android, values);
                    Log.v(TAG, "store result = " + st);
                    String resultCode = st.get("resultCode");
                    if (TextUtils.equals(resultCode, GearPayPluginService.ServerNetworkManager.APPSTORE_CODE_NOT_EXIST)) {
                        rco.putString("supportCode", GearPayPluginService.ServerNetworkManager.WALLETSERVER_SUPPORT_CA_NOT_EXSIST);
                    } else if (TextUtils.equals(resultCode, GearPayPluginService.ServerNetworkManager.APPSTORE_CODE_UPDATE_NOT_NEED)) {
                    } else if (TextUtils.equals(resultCode, GearPayPluginService.ServerNetworkManager.APPSTORE_CODE_UPDATE_NEED)) {
                    }
                }
            }

            Message message = Message.obtain();
            message.what = CONN_ENABLER;
            message.setData(rco);
            try {
                mReply.send(message);
            } catch (RemoteException e) {
                try {
                    mReply.send(message);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        /**
         * Primary and secondary addresses parsed from the lookup response. getWalletServerCode
         * reads only pri.
         */
        private static class ServerSet {
            Server pri = new Server();
            Server sec = new Server();
        }

        private static class Server {
            String url;
            int port;
        }

        /**
         * Resolves the server with getServerURL at level 2, and retries at level 3 when the first
         * call gives null or an empty primary url. If level 3 also returns null, an empty bundle
         * is returned. It then posts device, sales code, country, OS and bank chain data to the
         * enabler path, with headers and body kept apart, and maps the JSON reply into the
         * returned bundle.
         */
        private Bundle getWalletServerCode() {
            Log.d(TAG, "getWalletServerCode");
            Bundle rco = new Bundle();
            // Get server url and port from gld server
            ServerSet gldres = getServerURL(2, mISO, mLevel);
            String url = "";
            int port = -1;
            if (gldres == null || "".equals(gldres.pri.url)) {
                gldres = getServerURL(3, mISO, mLevel);
            } else {
                url = gldres.pri.url;
                port = gldres.pri.port;
            }

            if (gldres == null) {
                return rco;
            }
            url = gldres.pri.url;
            port = gldres.pri.port;

            ArrayList<String> bankList = new ArrayList<>();
            List<Pair<String, String>> header_params = new ArrayList<>();
            List<Pair<String, String>> body_params = new ArrayList<>();

            String modelName = GearPayPluginService.gear_info.MODEL;
            String csc = GearPayPluginService.gear_info.SALES_CODE;
            // Only the first three characters are sent, so "ABCDE" becomes "ABC". Shorter or null
            // codes pass through unchanged.
            if (csc != null && csc.length() >= 3) {
                csc = csc.substring(0, 3);
            }

            // "Y" only when both chain1 and chain2 are non-empty. Only then are the two chains
            // added to the body.
            String isBank = "N";
            if (!TextUtils.isEmpty(mChain1) && !TextUtils.isEmpty(mChain2)) {
                isBank = "Y";
            }

            String countryCode = mISO;
            String osVersion = Build.VERSION.RELEASE;
            String manu = mManufacturer;
            // A vendor equal to the checked literal (ignoring case) is sent in lower case. Any
            // other vendor, including an empty one, is replaced by the phone's Build.MANUFACTURER
            // in lower case.
            if ("samsungged".equalsIgnoreCase(manu)) {
                manu = "samsungged";
            } else {
                manu = Build.MANUFACTURER.toLowerCase();
            }
            String testStatus = mDebugOption;

            body_params.add(new Pair<>("modelName", modelName));
            header_params.add(new Pair<>("x-smps-model-id", modelName));

            header_params.add(new Pair<>("x-smps-guid", mGuid));
            header_params.add(new Pair<>("x-smps-stub", mStub));

            body_params.add(new Pair<>("csc", csc));
            header_params.add(new Pair<>("x-smps-sales-cd", csc));

            body_params.add(new Pair<>("isBank", isBank));
            body_params.add(new Pair<>("countryCode", countryCode));
            header_params.add(new Pair<>("x-smps-cc2", countryCode));

            body_params.add(new Pair<>("osVersion", osVersion));
            body_params.add(new Pair<>("manufacturer", manu));
            body_params.add(new Pair<>("testStatus", testStatus));

            // A second fallback to the SIM operator for mcc and mnc. With no SIM, or an operator
            // code of three characters or fewer, both stay empty.
            if (TextUtils.isEmpty(mMcc)) {
                mMcc = getMCC(mContext);
            }
            header_params.add(new Pair<>("x-smps-mcc", String.valueOf(mMcc)));

            if (TextUtils.isEmpty(mMnc)) {
                mMnc = getMNC(mContext);
            }
            header_params.add(new Pair<>("x-smps-mnc", String.valueOf(mMnc)));

            header_params.add(new Pair<>("x-smps-dt", "02"));
            // The language header uses getLanguageCode, which maps the legacy language codes
            // before they are sent.
            header_params.add(new Pair<>("x-smps-lang", getLanguageCode()));
            header_params.add(new Pair<>("x-smps-did", mDid));
            header_params.add(new Pair<>("x-smps-dmid", mDmid));

            if ("Y".equalsIgnoreCase(isBank)) {
                body_params.add(new Pair<>("chain1", mChain1));
                body_params.add(new Pair<>("chain2", mChain2));
            }

            if (DBG_LOGGING) {
                for (Pair pair : header_params) {
                    String key = (String) pair.first;
                    String value = ((String) pair.second);
                    Log.v(TAG, key + " : " + value);
                }
                for (Pair pair : body_params) {
                    String key = (String) pair.first;
                    String value = ((String) pair.second);
                    Log.v(TAG, key + " : " + value);
                }
            }

            InputStream is = null;
            String responseMessageMsg = "";
            String gpv = "";
            String resultCode = "";
            String resultMessage = "";
            // supportCode starts as "00" and keeps that value on a non-200 status, an IOException,
            // or JSON that fails before supportCode is read.
            String supportCode = "00";
            try {
                HttpURLConnection conn = requestPost(url, port, true, "/payment/v1.0/app/gearEnabler", header_params, body_params);
                int responseCode = conn.getResponseCode();
                responseMessageMsg = conn.getResponseMessage();
                Log.v(TAG, conn.getURL() + " code = " + responseCode + " msg = " + responseMessageMsg);
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    String resp = "";
                    try {
                        // If reading fails, resp stays empty, the JSON parse below throws, and
                        // every parsed field keeps its default.
                        resp = getString(is);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                    }

                    try {
                        // parse json response
                        JSONObject jObj = new JSONObject(resp);
                        // Keys are read in this order. A missing key throws JSONException, which
                        // leaves the later fields at their defaults while the earlier ones keep
                        // their parsed values. A bank entry without a name is skipped and the loop
                        // goes on.
                        resultCode = jObj.getString("resultCode");
                        supportCode = jObj.getString("supportCode");
                        resultMessage = jObj.getString("resultMessage");
                        JSONArray supportedBankList = jObj.getJSONArray("supportedBankList");
                        for (int i = 0, size = supportedBankList.length(); i < size; i++) {
                            JSONObject supportedBank = supportedBankList.getJSONObject(i);
                            try {
                                String bankName = supportedBank.getString("name");
                                if (!TextUtils.isEmpty(bankName)) {
                                    bankList.add(bankName);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        gpv = jObj.getString("gearPlatformVersion");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On an HTTP error the status message is reported as the result message
                    resultMessage = responseMessageMsg;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result always carries every key, using empty strings or "00" for values not
            // obtained, plus the cached model data, the shortened csc and the testStatus that was
            // sent.
            rco.putString("resultCode", resultCode);
            rco.putString("supportCode", supportCode);
            rco.putString("resultMessage", resultMessage);
            rco.putString("gearPlatformVersion", gpv);
            rco.putString("model", GearPayPluginService.gear_info.MODEL);
            rco.putString("modelName", GearPayPluginService.gear_info.MODEL_NAME);
            rco.putString("softwareVersion", GearPayPluginService.gear_info.SOFTWARE_VERSION);
            rco.putString("csc", csc);
            rco.putString("testStatus", testStatus);
            rco.putStringArrayList("bankList", bankList);

            return rco;
        }

        /**
         * Joins the lines without their line breaks, decoding with the platform default charset.
         * Closing the BufferedReader also closes the wrapped reader and stream.
         */
        private String getString(InputStream is) throws IOException {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            isr.close();
            return sb.toString();
        }

        /**
         * level picks the lookup host: 2 and 3 each name a host on port 443, and any other level a
         * host on port 8090. requestGet receives !ssl, so levels 2 and 3 build https URLs and the
         * other level builds http. Returns null on a non-200 status, on an IOException, or on a
         * JSON error before the ServerSet is created.
         */
        private ServerSet getServerURL(int level, String iso, String scope) {
            String url;
            int port;
            boolean ssl;
            if (level == 2) {
                url = "lookup-primary.example";
                port = 443;
                ssl = false;
            } else if (level == 3) {
                url = "lookup-secondary.example";
                port = 443;
                ssl = false;
            } else {
                url = "lookup-fallback.example";
                port = 8090;
                ssl = true;
            }
            ServerSet result = null;
            List<Pair<String, String>> params = new ArrayList<>();
            params.add(new Pair<>("iso", iso));
            InputStream is = null;
            try {
                HttpURLConnection conn = requestGet(url, port, !ssl, "/gld/sPay", null, params);
                int responseCode = conn.getResponseCode();
                String responseMessage = conn.getResponseMessage();
                Log.d(TAG, conn.getURL() + " code = " + responseCode + " msg = " + responseMessage);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    return result;
                }
                is = conn.getInputStream();

                String response = getResponse(is);
                response = URLDecoder.decode(response, "UTF-8");

                // The body is URL-decoded, everything from "&resultcode=" on is cut off, and the
                // "serverUrl=" label is removed, leaving only JSON. Example:
                // serverUrl={...}&resultcode=X becomes {...}.
                String json = response.substring(0, response.indexOf("&resultcode=")).replace("serverUrl=", "");

                is.close();

                try {
                    JSONObject serverlist = new JSONObject(json);
                    // scope is the level string from the CONN_ENABLER request, so it chooses which
                    // block of the lookup JSON is used. Within that block, "Pay" must hold "pri"
                    // and "sec", each with a url and a port given as a string.
                    serverlist = serverlist.getJSONObject(scope);
                    serverlist = serverlist.getJSONObject("Pay");
                    JSONObject pri = serverlist.getJSONObject("pri");
                    result = new ServerSet();
                    result.pri.url = pri.getString("url");
                    result.pri.port = Integer.parseInt(pri.getString("port"));

                    // If "sec" is missing, the JSONException comes after result was created with
                    // pri filled in, so that partial result is still returned.
                    JSONObject sec = serverlist.getJSONObject("sec");
                    result.sec.url = sec.getString("url");
                    result.sec.port = Integer.parseInt(sec.getString("port"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        private HttpURLConnection requestGet(String url, int port, boolean ssl, String path,
                                             List<Pair<String, String>> header_params,
                                             List<Pair<String, String>> body_params) throws IOException {
            Log.d(TAG, "********************************************************************************");
            StringBuilder urlBuilder = new StringBuilder();
            if (url.toLowerCase().startsWith("http")) {
                urlBuilder.append(url);
            } else {
                if (ssl) {
                    urlBuilder.append("https://");
                } else {
                    urlBuilder.append("http://");
                }
                urlBuilder.append(url);
            }
            if (port > 0 && !url.substring(8).contains(":")) {
                urlBuilder.append(":").append(port);
            }
            urlBuilder.append(path);

            StringBuilder inputBuilder = new StringBuilder();
            if (body_params != null) {
                for (Pair<String, String> pair : body_params) {
                    if (inputBuilder.length() > 0) {
                        inputBuilder.append("&");
                    }
                    inputBuilder.append(pair.first).append("=").append(pair.second);
                }
            }

            String input = urlBuilder.append("?").append(inputBuilder.toString()).toString();
            URL requestUrl = new URL(input);
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

            if (header_params != null) {
                for (Pair<String, String> pair : header_params) {
                    conn.setRequestProperty(pair.first, pair.second);
                }
            }

            if (DBG_LOGGING) {
                Log.d(TAG, "request URL : " + conn.getURL().toString());
            } else {
                Log.d(TAG, "request URL : " + requestUrl.toString());
            }
            return conn;
        }

        /**
         * Builds the URL the same way as requestGet but without a query. Headers are set first,
         * because the request starts once getOutputStream is called and request properties cannot
         * be changed after that. The method is then set to POST with input and output enabled, and
         * the form body is written.
         */
        private HttpURLConnection requestPost(String url, int port, boolean ssl, String path,
                                              List<Pair<String, String>> header_params,
                                              List<Pair<String, String>> body_params) throws IOException {
            Log.d(TAG, "********************************************************************************");
            StringBuilder urlBuilder = new StringBuilder();
            if (url.toLowerCase().startsWith("http")) {
                urlBuilder.append(url);
            } else {
                if (ssl) {
                    urlBuilder.append("https://");
                } else {
                    urlBuilder.append("http://");
                }
                urlBuilder.append(url);
            }
            if (port > 0 && !url.substring(8).contains(":")) {
                urlBuilder.append(":").append(port);
            }
            urlBuilder.append(path);

            StringBuilder outputBuilder = new StringBuilder();
            if (body_params != null) {
                for (Pair<String, String> pair : body_params) {
                    if (outputBuilder.length() > 0) {
                        outputBuilder.append("&");
                    }
                    // Names are appended as given while values are encoded. String.valueOf turns a
                    // null value into the text "null" before encoding.
                    outputBuilder.append(pair.first).append("=").append(URLEncoder.encode(String.valueOf(pair.second), "UTF-8"));
                }
            }

            URL requestUrl = new URL(urlBuilder.toString());
            HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

            if (header_params != null) {
                for (Pair<String, String> pair : header_params) {
                    conn.setRequestProperty(pair.first, pair.second);
                }
            }

            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Body pairs go out as name=value joined with '&', with each value URL-encoded. A failure
            // while writing is swallowed here and shows up later when the caller reads the
            // response code.
            try {
                conn.getOutputStream().write(outputBuilder.toString().getBytes(StandardCharsets.UTF_8));
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
            } catch (Exception e) {
                // ignore
            }
            Log.d(TAG, "request URL : " + conn.getURL().toString());
            if (DBG_LOGGING) {
                if (header_params != null) {
                    for (Pair<String, String> pair : header_params) {
                        Log.d(TAG, "request header param : " + pair.first + "=" + pair.second);
                    }
                }
                Log.d(TAG, "request body param : " + outputBuilder.toString());
            }
            return conn;
        }

        /**
         * Reads the stream as UTF-8 and joins the lines without breaks. A read error is printed
         * and the text read so far is returned. Both readers are closed in finally, which also
         * closes the given stream.
         */
        private String getResponse(InputStream is) {

            BufferedReader reader = null;
            StringBuilder sb = new StringBuilder();
            InputStreamReader isr = null;

            try {
                isr = new InputStreamReader(is, StandardCharsets.UTF_8);
                reader = new BufferedReader(isr);

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return sb.toString();
        }
    }

    /**
     * On connect, it caches vender and devicePlatformVersion from getManufacturer. It then
     * resolves the current device id, falling back to the stored device address, and writes the
     * serial number, country code and OS version into the shared gear_info. A disconnect only
     * clears the proxy and leaves those cached values in place.
     */
    private final ServiceConnection mICHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "mICHMServiceConn :: onServiceDisconnected()");
            gICHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "mICHMServiceConn :: onServiceConnected()");
            // unBindHostManager checks this flag to decide whether "IC" is still bound.
            isICHostManagerBinder = true;
            gICHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            HashMap<String, String> manufacurerMap = GearPayEnablerService.this.getManufacturer();
            if(manufacurerMap.containsKey("manu")) {
                vender = manufacurerMap.get("manu");
            }
            if(manufacurerMap.containsKey("devicePlatformVersion")) {
                devicePlatformVersion = manufacurerMap.get("devicePlatformVersion");
            }
            String currentDeviceId = HostManagerUtils.getCurrentDeviceID(GearPayEnablerService.this.getApplicationContext());
            if (currentDeviceId == null || TextUtils.isEmpty(currentDeviceId)) {
                try {
                    currentDeviceId = gICHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "DEVICE_ADDRESS");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            GearPayPluginService.gear_info.SERIAL_NUMBER = GearPayPluginService.getSerialNumberForGear(currentDeviceId, gICHMInterface);
            GearPayPluginService.gear_info.COUNTRY_CODE = GearPayPluginService.getContryCodeForGear(currentDeviceId, gICHMInterface);
            GearPayPluginService.gear_info.GEAR_OS = HostManagerUtils.getGearOSVersion(GearPayEnablerService.this.getApplicationContext(), currentDeviceId);

            Log.i(TAG, "SERIAL_NUMBER : " + !TextUtils.isEmpty(GearPayPluginService.gear_info.SERIAL_NUMBER));
            Log.i(TAG, "GEAR_OS : " + !TextUtils.isEmpty(GearPayPluginService.gear_info.GEAR_OS));
            Log.i(TAG, "iso : " + GearPayPluginService.gear_info.COUNTRY_CODE);
        }
    };

    /**
     * Used once per bind. On connect it reads model, sales code, model name and software version
     * into a new GEAR_INFO, passes it to replaceGearInfo, and then unbinds itself. A
     * RemoteException part way leaves the later fields unset in the new object, which is still
     * passed on.
     */
    private final ServiceConnection mIUHMServiceConn = new ServiceConnection() {
        boolean mIsConnected = false;

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "mIUHMServiceConn :: onServiceDisconnected()");
            mIsConnected = false;
            gIUHMInterface = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "mIUHMServiceConn :: onServiceConnected()");
            mIsConnected = true;
            gIUHMInterface = IUHostManagerInterface.Stub.asInterface(service);

            String currentDeviceId = HostManagerUtils.getCurrentDeviceID(GearPayEnablerService.this.getApplicationContext());
            if (currentDeviceId == null || TextUtils.isEmpty(currentDeviceId)) {
                try {
                    currentDeviceId = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "DEVICE_ADDRESS");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            GearPayPluginService.GEAR_INFO gear_info = new GearPayPluginService.GEAR_INFO();

            try {
                gear_info.MODEL = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "MODEL");
                gear_info.SALES_CODE = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "SALES_CODE");
                gear_info.MODEL_NAME = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "MODEL_NAME");
                gear_info.SOFTWARE_VERSION = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "SOFTWARE_VERSION");
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            GearPayPluginService.replaceGearInfo(gear_info);

            // The unbind goes through the "IU" case, whose guard is the proxy set above. So it
            // runs, unbinds this connection and clears the proxy.
            GearPayEnablerService.this.unBindHostManager(GearPayEnablerService.this, "IU");
        }
    };

    private final IUHMServiceConnInstall mIUHMServiceConnInstall = new IUHMServiceConnInstall();
    private final IUHMServiceConnCheck mIUHMServiceConnCheck = new IUHMServiceConnCheck();
    private final IUHMServiceConnCheckRC mIUHMServiceConnCheckRC = new IUHMServiceConnCheckRC();
    private final ICHMServiceConnCheckUPS mICHMServiceConnCheckUPS = new ICHMServiceConnCheckUPS();

    /**
     * Every connect starts an install with the current wgtPath. A reconnect after a disconnect
     * therefore starts the install again with whatever path was last requested.
     */
    private class IUHMServiceConnInstall implements ServiceConnection {
        boolean mIsConnected = false;
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IUHMServiceConnInstall :: onServiceDisconnected()");
            gIUHMInterface = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "IUHMServiceConnInstall :: onServiceConnected()");
            isIUInstallBinder = true;
            gIUHMInterface = IUHostManagerInterface.Stub.asInterface(service);
            mIsConnected = true;
            installTizenApp();
        }

        void installTizenApp() {
            try {
                Log.i(TAG, "installTizenApp() - wgtPath: " + wgtPath);
                if (!TextUtils.isEmpty(wgtPath) && wgtPath.startsWith(URI_PREFIX)) {
                    gIUHMInterface.installTizenAppFromExternalApp(ACTION_INSTALL_CHECK, Uri.parse(wgtPath), 1);
                } else {
                    gIUHMInterface.installTizenAppWithId(ACTION_INSTALL_CHECK, wgtPath, 1);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                mStartTime = System.currentTimeMillis() + TIMEOUT;
            }
        }

        /**
         * Returns 0 when the remote call fails, which CONN_REQ_CHECK_INSTALL reads as a long
         * elapsed time.
         */
        long getInstallingTizenTimeStamp() {
            long stamp = 0;
            try {
                stamp = gIUHMInterface.getInstallingTizenTimeStamp(ACTION_INSTALL_CHECK);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return stamp;
        }
    }

    /**
     * Every connect reads the install timestamp and calls the stored callback. A later reconnect
     * calls the same callback again with a fresh stamp.
     */
    private class IUHMServiceConnCheck implements ServiceConnection {
        CheckCallback mCallback;
        boolean mIsConnected = false;
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IUHMServiceConnCheck :: onServiceDisconnected()");
            gIUHMInterface = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "IUHMServiceConnCheck :: onServiceConnected()");
            isIUInstallBinder = true;
            gIUHMInterface = IUHostManagerInterface.Stub.asInterface(service);
            mIsConnected = true;
            if (mCallback != null) {
                long stamp = getInstallingTizenTimeStamp();
                mCallback.onCheck(stamp);
            }
        }

        long getInstallingTizenTimeStamp() {
            long stamp = 0;
            try {
                stamp = gIUHMInterface.getInstallingTizenTimeStamp(ACTION_INSTALL_CHECK);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return stamp;
        }
    }

    /**
     * On connect it resolves the device id like the other connections and passes the setting value
     * to the callback. A RemoteException is reported to the callback as false, the same as a
     * setting that is off.
     */
    private class IUHMServiceConnCheckRC implements ServiceConnection {
        CheckRCCallback mCallback;
        boolean mIsConnected = false;
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IUHMServiceConnCheckRC :: onServiceDisconnected()");
            gIUHMInterface = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "IUHMServiceConnCheckRC :: onServiceConnected()");
            isIUInstallBinder = true;
            gIUHMInterface = IUHostManagerInterface.Stub.asInterface(service);
            mIsConnected = true;

            String currentDeviceId = HostManagerUtils.getCurrentDeviceID(GearPayEnablerService.this.getApplicationContext());
            if (currentDeviceId == null || TextUtils.isEmpty(currentDeviceId)) {
                try {
                    currentDeviceId = gIUHMInterface.getPreferenceWithFilename(currentDeviceId, "bnr_deviceinfo", "DEVICE_ADDRESS");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            if (mCallback != null) {
                try {
                    mCallback.onCheck(gIUHMInterface.getThreeGSettingValue(currentDeviceId));
                } catch (RemoteException e) {
                    Log.w(TAG, e.getMessage());
                    mCallback.onCheck(false);
                }
            }
        }
    }

    /**
     * Connecting sets the shared IC proxy and mIsConnected. Later power-saving requests check
     * both, so they can answer directly without binding again.
     */
    private class ICHMServiceConnCheckUPS implements ServiceConnection {
        CheckUPSCallback mCallback;
        boolean mIsConnected = false;
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ICHMServiceConnCheckUPS :: onServiceDisconnected()");
            gICHMInterface = null;
            mIsConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "ICHMServiceConnCheckUPS :: onServiceConnected()");
            isICCheckUPSBinder = true;
            gICHMInterface = ICHostManagerInterface.Stub.asInterface(service);
            mIsConnected = true;
            if (mCallback != null) {
                mCallback.onCheck(GearPayEnablerService.this.isUltraPowerSavingMode());
            }
        }
    }

    /**
     * stamp is the install timestamp read for ACTION_INSTALL_CHECK, or 0 when that read failed.
     */
    private interface CheckCallback {
        void onCheck(long stamp);
    }

    private interface CheckRCCallback {
        void onCheck(boolean isTrue);
    }

    private interface CheckUPSCallback {
        void onCheck(boolean isUltraPowerMode);
    }

    /**
     * Starts only the two long-lived binds. The IU bind unbinds itself after its first connect,
     * which leaves the IC bind as the one that stays up.
     */
    private void bindAllGMServices() {
        Log.d(TAG, "bindAllGMServices is called");
        bindHostManager(this, "IC");
        bindHostManager(this, "IU");
    }

    /**
     * Calls every unbind name in turn. Each one is skipped unless its guard shows it bound, so the
     * call works whether or not a given connection was ever made. It also clears the data cached
     * by GearInfoProvider.
     */
    private void unbindAllGMServices() {
        Log.d(TAG, "unbindAllGMServices is called");
        unBindHostManager(this, "IC");
        unBindHostManager(this, "IU");
        unBindHostManager(this, "IUC");
        unBindHostManager(this, "IUI");
        unBindHostManager(this, "ICCUPS");
        unBindHostManager(this, "IURC");
        GearInfoProvider.clearGearInfo();
    }

    /**
     * Thin wrapper over android.util.Log. Only verbose output depends on DBG_LOGGING, so v calls
     * that carry request and server details print nothing when the flag is false.
     */
    static class Log {
        public static void d(String tag, String message) {
            android.util.Log.d(tag, message);
        }
        public static void e(String tag, String message) {
            android.util.Log.e(tag, message);
        }
        public static void w(String tag, String message) {
            android.util.Log.w(tag, message);
        }
        public static void i(String tag, String message) {
            android.util.Log.i(tag, message);
        }
        public static void v(String tag, String message) {
            if (DBG_LOGGING) {
                android.util.Log.v(tag, message);
            }
        }
    }

    /**
     * On the device-info-connected broadcast, it drops every binding and binds IC and IU again.
     * Their connect callbacks then refresh the cached device fields and gear_info.
     */
    private class HostManagerEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "HostManagerEventReceiver ACTION :" + action);
            switch (action) {
                case INTENT_ACTION_DEVICEINFO_CONNECTED:
                    unbindAllGMServices();
                    bindAllGMServices();
                    break;
            }
        }
    }

    /**
     * Takes the first three characters of the SIM operator code, so "12345" gives "123". A null
     * code, or one of three characters or fewer, gives an empty string.
     */
    static String getMCC(Context context) {
        String mcc = "";
        TelephonyManager mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = mTelManager.getSimOperator();
        if (networkOperator != null && networkOperator.length() > 3) {
            mcc = networkOperator.substring(0, 3);
        }
        return mcc;
    }

    /**
     * Takes everything after the first three characters of the SIM operator code. "12345" gives
     * "45" and "123456" gives "456", and codes of three characters or fewer give an empty string.
     */
    static String getMNC(Context context) {
        String mnc = "";
        TelephonyManager mTelManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = mTelManager.getSimOperator();
        if (networkOperator != null && networkOperator.length() > 3) {
            mnc = networkOperator.substring(3);
        }
        return mnc;
    }

    /**
     * Locale.getLanguage can return the legacy codes iw, in and ji. These are replaced with HE, ID
     * and YI in upper case, and every other code is returned as given.
     */
    static String getLanguageCode() {
        String value = Locale.getDefault().getLanguage();
        if(value.equalsIgnoreCase("IW")) {
            value = "HE";
        } else if(value.equalsIgnoreCase("IN")) {
            value = "ID";
        } else if(value.equalsIgnoreCase("JI")) {
            value = "YI";
        }
        return value;
    }
}
