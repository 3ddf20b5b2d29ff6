/*
 * Controls screen mirroring to a Wi-Fi display, and launches the camera app with launch flags
 * chosen from its foreground and lock state. The constructor stores one context statically, and
 * every system-service lookup uses it, so an instance must be built before the static helpers run.
 * Display connection, pause, resume and screen-sharing calls go to vendor DisplayManager methods
 * through reflection, and each connection check reads the integer from getActiveDisplayState.
 * Wi-Fi Direct mirroring is judged by two P2P listeners that write shared static flags, which
 * wifiDirectConnectionStatus reads after a fixed wait. The group listener also needs the provider
 * service that setProviderServiceImpl fetches.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Display;

import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WifiDisplayCtrl {

    /**
     * The constructor creates this channel on the main looper, so both P2P listener callbacks run
     * on the main thread.
     */
    public WifiP2pManager.Channel mChannel;

    public DisplayManager mDisplayManager = null;
    /**
     * Because this is static, the context of the last constructed instance serves every instance
     * and every static method; it stays null if no instance got a non-null context.
     */
    private static Context appContext = null;

    /**
     * The launch intent is reused only within one wifiDisplayLaunchCamera call, which clears it at
     * the end. connectWifiDisplay starts its timer only while this is null.
     */
    Intent intentForActivity = null;
    /**
     * This holds the pending half-second timer from connectWifiDisplay. While it is non-null no
     * other timer is created, until onFinish clears it.
     */
    CountDownTimer countDownTimer = null;

    /**
     * Tracks whether this code has asked for a pause, so pause and resume each call through only
     * once. disconnectWifiDisplay resets it.
     */
    public static boolean isPaused = false;
    /**
     * Holds the last value requested for the wifi_display_on setting, and is set even when the
     * write threw.
     */
    public static boolean isWfdFeatureOn = false;

    /**
     * Holds the last frequency read. A reading of -1 is stored as 0, and the old value stays when
     * no context is set.
     */
    public static int wifiDirectFrequency;
    /**
     * True only when the latest connection info showed a formed group with this device as a
     * client. The group listener reads it to spot a link whose owner is the getGearMacAddress
     * device.
     */
    public static boolean groupStatus = false;
    /**
     * wifiDirectConnectionStatus returns this flag. Both listeners write it, and the group
     * listener's later writes override the connection listener's.
     */
    public static boolean phoneMirroring = false;
    /**
     * A value of 1 makes wifiDisplayLaunchCamera take the clear-top branch with its mode and
     * facing extras; any other value leaves that branch unused.
     */
    public int mCloseReopenPopup = 0;

    /**
     * Resets groupStatus, then sets both flags true for a formed group where this device is a
     * client, and clears phoneMirroring for a non-owner without a formed group. When this device
     * owns the group, phoneMirroring is left for the group listener.
     */
    public static WifiP2pManager.ConnectionInfoListener connectionInfoListener = new WifiP2pManager.ConnectionInfoListener() {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            if (info != null) {
                // Cleared on every callback so that a stale client state cannot carry over into
                // the group listener.
                groupStatus = false;
                Debug.logd(new Exception(), "  GroupFormed: " + info.groupFormed + " isGroupOwner:"
                          + info.isGroupOwner);

                // group Owner
                if (info.isGroupOwner && info.groupFormed) {
                    Debug.logd(new Exception(), "Host");
                } else if (info.groupFormed) {
                    Debug.logd(new Exception(), "Client");
                }

                // Example: groupFormed true with isGroupOwner false gives groupStatus and
                // phoneMirroring true; groupFormed false with isGroupOwner false gives
                // phoneMirroring false.
                if (!info.isGroupOwner && info.groupFormed) {
                    groupStatus = true;
                    phoneMirroring = true;
                } else if (!info.isGroupOwner) {
                    phoneMirroring = false;
                }
            } else {
                Debug.logd(new Exception(), " wifiP2pInfo: " + info);
            }
        }
    };

    /**
     * Refines phoneMirroring from the member list, comparing addresses case-insensitively with the
     * provider's getGearMacAddress. mProviderServiceImpl must already be set, or these calls
     * throw.
     */
    public static WifiP2pManager.GroupInfoListener groupInfoListener = new WifiP2pManager.GroupInfoListener() {
        @Override
        public void onGroupInfoAvailable(WifiP2pGroup wifiP2pGroup) {
            Debug.logd(new Exception(), "");
            if(wifiP2pGroup != null) {
                int count = wifiP2pGroup.getClientList().size();
                Debug.logd(new Exception(), " Client Size: " + count);
                Debug.logd(new Exception(), " isGroupOwner: " + wifiP2pGroup.isGroupOwner()
                          + " ,GroupOwner DeviceAddress" + wifiP2pGroup.getOwner().deviceAddress);

                // phone to gear connected
                if (groupStatus && (wifiP2pGroup.getOwner().deviceAddress) != null
                    && (wifiP2pGroup.getOwner().deviceAddress).equalsIgnoreCase(
                    mProviderServiceImpl.getGearMacAddress())) {
                    phoneMirroring = false;
                }

                Collection<WifiP2pDevice> devlist = wifiP2pGroup.getClientList();
                // The clients are copied into a list so they can be read by index.
                List<WifiP2pDevice> devices = new ArrayList<WifiP2pDevice>(devlist);
                for (int i = 0; i < devices.size(); i++) {
                    Debug.logd(new Exception(), " Connected Client Address: " + devices.get(i).deviceAddress);
                }
                Debug.logd(new Exception(), " macAddress: " + mProviderServiceImpl.getGearMacAddress());

                // Example as owner: clients [X, gear] give size 2 and set true; [X] alone sets
                // true; [gear] alone skips this block and is cleared below.
                if (wifiP2pGroup.isGroupOwner()) {
                    if (devices.size() > 1) {   // except the gear
                        phoneMirroring = true;
                    } else if (devices.size() == 1) {
                        if (!devices.get(0).deviceAddress.equalsIgnoreCase(
                            mProviderServiceImpl.getGearMacAddress())) {
                            Debug.logd(new Exception(), " Phone mirrored: " + count);
                            phoneMirroring = true;
                        }
                    }
                }

                // Applies whether or not this device owns the group: a lone client matching
                // getGearMacAddress never counts as mirroring.
                if (devices.size() == 1 && ((devices.get(0).deviceAddress)
                    .equalsIgnoreCase(mProviderServiceImpl.getGearMacAddress()))) {
                    phoneMirroring = false;
                }
            } else {
                Debug.logd(new Exception(), " wifiP2pGroup: " + wifiP2pGroup);
            }
        }
    };

    /**
     * isCameraForegroundApp compares the top task's package with this name.
     */
    private final String CAMERA_APP = "com.sec.android.app.camera";

    public WifiP2pManager mWifiP2pManager = null;
    public WifiManager mWifiManager;

    /**
     * setProviderServiceImpl sets this asynchronously. It is null until the agent callback runs.
     */
    private static ProviderServiceImpl mProviderServiceImpl;

    /**
     * With a null context the constructor returns early and leaves every manager and the channel
     * null. The connection checks then report false.
     */
    public  WifiDisplayCtrl(Context context) {
        Debug.logd(new Exception(), "");
        if (context == null) {
            Debug.loge(new Exception(), "appContext is not existed. So, It cannot make init.");
            return;
        }
        appContext = context;

        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        // The presentation displays are only counted, for the log.
        Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Debug.logd(new Exception(), "display num:" + displays.length);

        mWifiP2pManager =
            (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        mWifiManager =  (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Passing a null listener means channel loss is not reported here.
        mChannel = mWifiP2pManager.initialize(context, context.getMainLooper(), null);
    }

    /**
     * Reads and logs the package of the top activity in the most recent task.
     * wifiDisplayLaunchCamera uses the result to choose its launch flags.
     */
    public boolean isCameraForegroundApp() {
        if (appContext !=null) {
            ActivityManager am = (ActivityManager) appContext.getApplicationContext().getSystemService(appContext.ACTIVITY_SERVICE);

            // Asking for one task puts the top of the stack at index 0; an empty list would throw
            // here.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            String strPackage = componentInfo.getPackageName();

            if (CAMERA_APP.equals(strPackage)) {
                Debug.logd(new Exception(), "isForegroundApp strPackage - " + strPackage);
                return true;

            } else {
                Debug.logd(new Exception(), "isForegroundApp strPackage - " + strPackage + ", PackageName : " + appContext.getPackageName());
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the frequency of the current WifiManager connection in the static wifiDirectFrequency
     * instead of returning it.
     */
    public void getWifiDrectFrequency() {
        Debug.logd(new Exception(), "");
        if (appContext != null) {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if(wifiInfo != null) {
                wifiDirectFrequency = wifiInfo.getFrequency();
            } else {
                Debug.logd(new Exception(), "wifiInfo is null");
            }
        }

        // Example: a reading of -1 is stored as 0, while a reading of 5180 stays 5180.
        if (wifiDirectFrequency == -1) {
            Debug.logd(new Exception(), "Frequency get from wifiInfo is -1, set the wifiDirectFrequency as 0.");
            wifiDirectFrequency = 0;
        }
        Debug.logd(new Exception(), "wifiDirectFrequency : " + wifiDirectFrequency);
    }

    /**
     * Called before launching over the lock screen. It invokes a no-argument vendor
     * ActivityManager method through reflection, and a lookup or invocation failure is only
     * logged, so the launch continues.
     */
    private void invokeSecureCamera() {
        Debug.logd(new Exception(), "");

        ActivityManager am = (ActivityManager) appContext.getApplicationContext().getSystemService(appContext.ACTIVITY_SERVICE);

        try{
            Method semKeepKeyguardWaitingForActivityDrawn = am.getClass().getMethod("semKeepKeyguardWaitingForActivityDrawn");
            semKeepKeyguardWaitingForActivityDrawn.invoke(am);
            Debug.logd(new Exception(), "call semKeepKeyguardWaitingForActivityDrawn");
        }catch(NoSuchMethodException noSuchMethodException) {
            Debug.loge(new Exception(), "NoSuchMethodException");
        }catch(IllegalAccessException  illegalAccessException) {
            Debug.loge(new Exception(), "IllegalAccessException");
        }catch (InvocationTargetException invocationTargetException){
            Debug.loge(new Exception(), "InvocationTargetException");
        }
    }

    /**
     * Stored for the next wifiDisplayLaunchCamera call, where only the value 1 changes its
     * behavior.
     */
    public void closeReopenPopupStatus(int status) {
        Debug.logd(new Exception(), "");
        mCloseReopenPopup = status;
    }

    /**
     * Builds one launch intent for the camera activity and picks its flags from the foreground and
     * popup state. It marks the intent with from_watch, and with isSecure when a secure lock is
     * set up, then starts it from the stored context.
     */
    public void wifiDisplayLaunchCamera() {
        Debug.logd(new Exception(), "Launch Camera start => ");

        if (intentForActivity == null) {
            intentForActivity = new Intent(Intent.ACTION_MAIN);
            Debug.logd(new Exception(), "new Intent()");
        }

        Bundle bundleParam = new Bundle();

        // setFlags replaces any earlier flags. Every branch includes FLAG_ACTIVITY_NEW_TASK, which
        // starting an activity from a non-activity context requires.
        if (!isCameraForegroundApp()) {
            intentForActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Debug.logd(new Exception(), "  setFlags: Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK");
        } else if (1 == mCloseReopenPopup) {
            intentForActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            Debug.logd(new Exception(), "  setFlags: Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK");
            intentForActivity.putExtra("activity_name", "com.sec.android.app.camera.shootingmode.photo");
            intentForActivity.putExtra("camerafacing", "back");
            Debug.logd(new Exception(), " CloseReopenPopup 1");
        } else {
            // In every other case SINGLE_TOP lets a running instance at the top receive the intent
            // instead of a new copy.
            intentForActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Debug.logd(new Exception(), "  setFlags: Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP");

        }
        intentForActivity.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
        Debug.logd(new Exception(), "  setClassName: com.sec.android.app.camera, com.sec.android.app.camera.Camera");

        intentForActivity.addCategory(Intent.CATEGORY_LAUNCHER);
        Debug.logd(new Exception(), "  addCategory: CATEGORY_LAUNCHER");

        bundleParam.putBoolean("from_watch", true);
        intentForActivity.putExtras(bundleParam);
        Debug.logd(new Exception(), "  putExtras: from_watch, true");

        // pop-up for camera on lock screen
        if (isSecureKeyguardLocked() || isScreenLocked()) {
            invokeSecureCamera();
        }

        // isSecureKeyguardLocked reports whether a secure lock is configured, not whether the
        // device is locked right now.
        if (isSecureKeyguardLocked()) {
            intentForActivity.putExtra("isSecure", true);
            Debug.logd(new Exception(), "  putExtras: isSecure, true");
        }

        // Any failure, such as a missing activity, is caught and logged so the caller never sees
        // it. The intent is still cleared afterward.
        try {
            appContext.startActivity(intentForActivity);
            Debug.logd(new Exception(), "  startActivity");
        } catch (Exception e) {
            Debug.loge(new Exception(), "Activity is not found");
        }

        // The intent is dropped so the next launch builds a fresh one without this call's flags
        // and extras.
        intentForActivity = null;

        Debug.logd(new Exception(), "<= Launch Camera end");
    }

    /**
     * Writing Settings.Global needs a system-level permission. A failed write is only logged, and
     * isWfdFeatureOn still becomes true.
     */
    public void wifiDisplayFeatureOn() {
        Debug.logd(new Exception(), "[WifiDisplay] SEM_WIFI_DISPLAY_ON -> 1");
        try {
            Settings.Global.putInt(appContext.getContentResolver(), "wifi_display_on", 1);
        } catch (Exception e) {
            Debug.logd(new Exception(), e.toString());
        }

        isWfdFeatureOn = true;
    }

    /**
     * Asks SAAgentV2 for the ProviderServiceImpl agent using the stored context, so an instance
     * must be constructed first. The field is set only when onAgentAvailable runs; onError leaves
     * it null, so a later call asks again.
     */
    public static void setProviderServiceImpl() {
        Debug.logw(new Exception(), "");
        if (mProviderServiceImpl == null) {
            Debug.logw(new Exception(), "mProviderServiceImpl is null, requestAgent.");

            SAAgentV2.requestAgent(appContext, ProviderServiceImpl.class.getName(), new SAAgentV2.RequestAgentCallback() {
                @Override
                public void onAgentAvailable(SAAgentV2 agent) {
                    Debug.logd(new Exception(), "onAgentAvailable()");
                    mProviderServiceImpl = (ProviderServiceImpl) agent;
                    if (mProviderServiceImpl == null) {
                        Debug.logd(new Exception(), "===========mProviderServiceImpl is null");
                    }
                }
                @Override
                public void onError(int errorCode, String message) {
                    Debug.logd(new Exception(), "onError");
                }
            });
        } else {
            Debug.logw(new Exception(), "mProviderServiceImpl is not null");
        }
    }

    /**
     * isInteractive is true while the device is awake for user interaction.
     */
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        if (powerManager.isInteractive()) {
            Debug.logd(new Exception(), "Screen on");
            return true;
        } else {
            Debug.logd(new Exception(), "Screen off");
            return false;
        }
    }

    /**
     * True when the keyguard has a secure lock set, whether or not it is showing now.
     */
    public boolean isSecureKeyguardLocked() {
        KeyguardManager mKeyguardManager = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            if (mKeyguardManager.isKeyguardSecure()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while the keyguard is showing, whether secure or not.
     */
    public boolean isScreenLocked() {
        KeyguardManager mKeyguardManager = (KeyguardManager) appContext.getSystemService(appContext.KEYGUARD_SERVICE);
        if (mKeyguardManager != null) {
            if (mKeyguardManager.isKeyguardLocked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The counterpart of wifiDisplayFeatureOn, writing 0. The flag is cleared even if the write
     * fails.
     */
    public void wifiDisplayFeatureOff() {
        Debug.logd(new Exception(), "wifiDisplayFeatureOff()");

        Debug.logd(new Exception(), "[WifiDisplay] SEM_WIFI_DISPLAY_ON -> 0");
        try {
            Settings.Global.putInt(appContext.getContentResolver(), "wifi_display_on", 0);
        } catch (Exception e) {
            Debug.logd(new Exception(), e.toString());
        }

        isWfdFeatureOn = false;
    }

    /**
     * Starts the vendor scan through ReflectUtil with the argument 1; stopSearchWifiDisplayDevice
     * ends it.
     */
    public void startSearchWifiDisplayDevice() {
        Debug.logtemp(new Exception(), "[WifiDisplay] semStartScanWifiDisplays(1)");
        ReflectUtil.callMethod(mDisplayManager, "semStartScanWifiDisplays", 1);
    }

    public void stopSearchWifiDisplayDevice() {
        Debug.logtemp(new Exception(), "[WifiDisplay] semStopScanWifiDisplays()");
        ReflectUtil.callMethod(mDisplayManager, "semStopScanWifiDisplays");
    }

    /**
     * Resets isPaused first so that a later connection starts unpaused.
     */
    public void disconnectWifiDisplay() {
        Debug.logtemp(new Exception(), "[WifiDisplay] semDisconnectWifiDisplay()");
        isPaused = false;
        ReflectUtil.callMethod(mDisplayManager, "semDisconnectWifiDisplay");
    }

    /**
     * Pauses only when the state is 2 and no pause is pending. isPaused is set before the call, so
     * a repeated pause does nothing.
     */
    public void pauseWifiDisplay() {
        Debug.logd(new Exception(), "");
        if (!isConnected()) {
            Debug.logd(new Exception(), "wfd is not connected , can't pause");
            return;
        }

        if (!isPaused) {
            Debug.logd(new Exception(), "[WifiDisplay] semPauseWifiDisplay()");
            isPaused = true;
            ReflectUtil.callMethod(mDisplayManager, "semPauseWifiDisplay");
        }
    }

    /**
     * Returns true only when it actually sent a resume. It returns false when not connected or not
     * paused.
     */
    public boolean resumeWifiDisplay() {
        Debug.logd(new Exception(), "");
        if (!isConnected()) {
            Debug.logd(new Exception(), "wfd is not connected , can't resume");
            return false;
        }

        if (isPaused) {
            Debug.logd(new Exception(), "[WifiDisplay] semResumeWifiDisplay()");
            isPaused = false;
            ReflectUtil.callMethod(mDisplayManager, "semResumeWifiDisplay");

            return true;
        }
        return false;
    }

    /**
     * Starts a connection only when the state is 0. States 1 and 2 log and return, and -1 matches
     * neither branch, so nothing happens.
     */
    public void connectWifiDisplay(String macAddressOfPeer) {
        Debug.logd(new Exception(), "connectWifiDisplay()");

        if (macAddressOfPeer == null) {
            Debug.logtemp(new Exception(), "macAddressOfPeer is null, return!");
            return;
        }

        int displayState = getActiveDisplayState(mDisplayManager);
        Debug.logtemp(new Exception(), "[WifiDisplay] semGetWifiDisplayStatus: " + displayState);

        // 0: not connected, 1: connecting, 2: connected
        if (displayState == 0) {
            Debug.logd(new Exception(), "[WifiDisplay] DISPLAY_STATE_NOT_CONNECTED, start connection...");

            // Up to API 30 the vendor connect call takes the mode and address directly. Later
            // builds take a config object made through its builder.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                try {
                    Class<?> clsDisplayManager = Class.forName("android.hardware.display.DisplayManager");
                    Method method = clsDisplayManager.getDeclaredMethod("semConnectWifiDisplay", int.class, String.class);
                    // The value 15 passed here is the same one set with setMode on the builder
                    // below.
                    method.invoke(mDisplayManager, 15, macAddressOfPeer);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Class<?> clsSemWifiDisplayConfig = Class.forName("android.hardware.display.SemWifiDisplayConfig$Builder");
                    Constructor<?> constructor = clsSemWifiDisplayConfig.getDeclaredConstructor();
                    Object objConfig = constructor.newInstance();

                    Method setP2pConnection = clsSemWifiDisplayConfig.getDeclaredMethod("setP2pConnection", String.class);
                    setP2pConnection.invoke(objConfig, macAddressOfPeer);
                    Method setMode = clsSemWifiDisplayConfig.getDeclaredMethod("setMode", int.class);
                    setMode.invoke(objConfig, 15);

                    Class<?> clsDisplayManager = Class.forName("android.hardware.display.DisplayManager");
                    Method method = clsDisplayManager.getDeclaredMethod("semConnectWifiDisplay", Class.forName("android.hardware.display.SemWifiDisplayConfig"), Class.forName("android.hardware.display.DisplayManager$SemWifiDisplayConnectionCallback"), Handler.class);
                    Method build = clsSemWifiDisplayConfig.getDeclaredMethod("build");
                    // The callback and handler are null, so the outcome is not observed here;
                    // later state checks show whether the connection succeeded.
                    method.invoke(mDisplayManager, build.invoke(objConfig), null, null);
                } catch (Exception e) {
                    Debug.loge(new Exception(), "Failed to reflect semConnectWifiDisplay " + e);
                }
            }

            Debug.logd(new Exception(), "semConnectWifiDisplay");

            // This guard stops repeated connect calls from creating more timers while one is
            // pending. onFinish clears the field so the next connect can start another.
            if (intentForActivity == null && countDownTimer == null) {
                countDownTimer = new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Debug.logd(new Exception(), "");
                    }

                    @Override
                    public void onFinish() {
                        if (countDownTimer != null) {
                            Debug.logtemp(new Exception(),"!!!!! startActivity() !!!!!");
                            countDownTimer = null;
                        }
                    }
                }.start();
            }
        } else if (displayState == 1 || displayState == 2) {
            Debug.logd(new Exception(), "[WifiDisplay] DISPLAY_STATE_CONNECTING or DISPLAY_STATE_CONNECTED, do nothing...");
        }
    }

    /**
     * True for states 1 and 2; false for 0, for -1 and for a null manager.
     */
    public boolean isConnecting() {
        Debug.logd(new Exception(), "");

        if (mDisplayManager == null) {
            Debug.logd(new Exception(), "mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        int displayState = getActiveDisplayState(mDisplayManager);
        Debug.logd(new Exception(), "[WifiDisplay] semGetWifiDisplayStatus: " + displayState);

        if (displayState == 1 || displayState == 2) {
            Debug.logd(new Exception(), "DISPLAY_STATE_CONNECTING or DISPLAY_STATE_CONNECTED, return ture.");
            return true;
        }
        return false;
    }

    /**
     * Stricter than isConnecting: only state 2 counts.
     */
    public boolean isConnected() {
        Debug.logd(new Exception(), "");

        if (mDisplayManager == null) {
            Debug.logd(new Exception(), "mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        int displayState = getActiveDisplayState(mDisplayManager);
        Debug.logd(new Exception(), "[WifiDisplay] semGetWifiDisplayStatus: " + displayState);

        if (displayState == 2) {
            Debug.logd(new Exception(), "DISPLAY_STATE_CONNECTED, return ture.");
            return true;
        }
        return false;
    }

    /**
     * True only when the state is 2 and the active display reports a non-empty device address that
     * differs from the given one, compared with exact equals.
     */
    public boolean isMirroredWithOtherDevice(String macAddress_mirroringDevice) {
        Debug.logd(new Exception(), "check the mirroring state with phone");

        if (mDisplayManager == null) {
            Debug.logd(new Exception(), "mDisplayManager is null. So, It is not possible to check wifi display connecting state.");
            return false;
        }

        if (macAddress_mirroringDevice == null) {
            Debug.logd(new Exception(), "mac address was not send to provider yet.");
            return false;
        }

        int displayState = getActiveDisplayState(mDisplayManager);
        Debug.logd(new Exception(), "[WifiDisplay] semGetWifiDisplayStatus: " + displayState);

        if (displayState == 2) {
            Debug.logd(new Exception(), "DISPLAY_STATE_CONNECTED");

            String keyValue = getConnectedDeviceKey();
            // A null key or the empty string from a failed getConnectedDeviceKey counts as not
            // mirrored.
            if (keyValue != null && !keyValue.isEmpty()) {
                Debug.logd(new Exception(), "connected device keyvalue: " + keyValue);

                if (!macAddress_mirroringDevice.equals(keyValue)) {
                    Debug.logd(new Exception(), "mirrored to other device");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends both asynchronous requests, connection info first, so groupStatus is normally updated
     * before the group listener reads it. It then blocks the calling thread for one second; if the
     * listeners have not run by then, the value from an earlier callback is returned.
     */
    public boolean wifiDirectConnectionStatus() {
        Debug.logd(new Exception(), "");
        mWifiP2pManager.requestConnectionInfo(mChannel, connectionInfoListener);
        mWifiP2pManager.requestGroupInfo(mChannel, groupInfoListener);

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Debug.logd(new Exception(), "" + phoneMirroring);
        return phoneMirroring;
    }

    /**
     * Chains three reflective calls: the status, its active display, then that display's address.
     * Any exception gives the empty string.
     */
    public static String getConnectedDeviceKey() {
        try {
            DisplayManager manager = (DisplayManager) appContext.getSystemService(Context.DISPLAY_SERVICE);
            return (String) ReflectUtil.callMethod(ReflectUtil.callMethod(ReflectUtil.callMethod(manager, "semGetWifiDisplayStatus"), "getActiveDisplay"), "getDeviceAddress");
        } catch (Exception e) {
            Debug.logd(new Exception(), "Failed to get connected device address");
            return "";
        }
    }

    /**
     * The vendor's Wi-Fi display state: 0 not connected, 1 connecting, 2 connected, and -1 where
     * the platform has no Wi-Fi display.
     */
    static int getActiveDisplayState(DisplayManager manager) {
        // Both calls go through ReflectUtil. Any result that is not an Integer, null included,
        // becomes -1, which callers treat as neither connecting nor connected.
        Object state = ReflectUtil.callMethod(ReflectUtil.callMethod(manager, "semGetWifiDisplayStatus"), "getActiveDisplayState");
        return state instanceof Integer ? (Integer) state : -1;
    }

    /**
     * May return null until the agent callback from setProviderServiceImpl has run.
     */
    public static ProviderServiceImpl getProviderServiceImpl() {
        return mProviderServiceImpl;
    }

    /**
     * Passes 7 to the vendor screen-sharing status call; setSreenSharingStatusResume passes 6.
     */
    public void setSreenSharingStatusPause() {
        int value = 7;
        invokeSreenSharingStatus(value);
    }

    public void setSreenSharingStatusResume() {
        int value = 6;
        invokeSreenSharingStatus(value);
    }

    // DisplayManager.semSetScreenSharingStatus by reflection
    private void invokeSreenSharingStatus(int value) {
        Debug.logd(new Exception(), "");

        DisplayManager mgr = (DisplayManager)appContext.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);

        // Reflection failures are logged and swallowed, so callers get no sign that the status was
        // not set.
        try{
            Method method = mgr.getClass().getMethod("semSetScreenSharingStatus", int.class);
            method.invoke(mgr, value);

            Debug.logd(new Exception(), "call invokeSreenSharingStatus");
        }catch(NoSuchMethodException noSuchMethodException) {
            Debug.loge(new Exception(), "NoSuchMethodException");
        }catch(IllegalAccessException  illegalAccessException) {
            Debug.loge(new Exception(), "IllegalAccessException");
        }catch (InvocationTargetException invocationTargetException){
            Debug.loge(new Exception(), "InvocationTargetException");
        }
    }
}
