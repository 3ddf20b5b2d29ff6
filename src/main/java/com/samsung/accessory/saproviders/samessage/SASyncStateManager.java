/*
 * Decides whether message data may be synced to the connected accessory. It combines accessory
 * attachment and notification settings from SASapStatusManager and SASapNotificationCheckManager,
 * a stored gear-wear preference, channel and MDEC flags, and phone-usage state. All state is
 * static and shared by every caller: MssiChannel holds two channel flags, and the keyguard and
 * screen-off values are cached. Those cached values come from their setters, or from
 * refreshUsingDeviceState while the refresh flag is set. getSyncState runs its blocking checks in
 * a fixed order and returns at the first that applies, so earlier checks override later ones.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASettingsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapStatusManager;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAOsUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

public class SASyncStateManager {
    private static final String TAG ="GM/SASyncStateManager";
    /**
     * Values stored under the "value" key of the gear-wear preference; 0 and 1 pass the gear-wear
     * check, while 2 or any other value fails it.
     */
    public static final int MESSAGE_NOTI_ON = 0;
    public static final int UNREACHABLE_HM = 1;
    public static final int MESSAGE_NOTI_OFF = 2;

    /**
     * Product name read once from the ro.product.name system property and reused by all three
     * model checks.
     */
    private static String sBuildcarrier;
    public static boolean sIsSupportScover = false;

    /**
     * Starts true so the first isUsingDevice call reads real values; until then the cached
     * keyguard and screen values below both report true.
     */
    private static boolean sNeedRefreshDeviceState = true;
    private static boolean sKeyguardLocked = true;
    private static boolean sScreenOff = true;

    public static final String MDEC_SUPPORTED = "SUPPORTED";
    public static final String MDEC_NOT_SUPPORTED = "NOT_SUPPORTED";
    public static final String MDEC_NONE = "NONE";
    public static final String MDEC_NOT_DECIDED = "NOT_DECIDED";
    /**
     * Stays NONE until setMdecSupported is called; only NOT_DECIDED, or SUPPORTED on transport
     * type 1, blocks sync in getSyncState.
     */
    private static String sMdecSupported = MDEC_NONE; /* defalult none state */

    public static  class MssiChannel {
        public static int MSSI_NONE = 0;
        public static int MSSI_ENABLESYNC = 1;
        public static int MSSI_DISABLESYNC = 2;

        /**
         * Both channels start enabled, so getMssiStatus returns MSSI_NONE until a setter turns one
         * off.
         */
        private static boolean mBtChannel = true;
        private static boolean mScsChannel = true;

        /**
         * Worked cases: both flags on gives MSSI_NONE whatever the transport; BT on, SCS off and
         * transport type 0 gives MSSI_ENABLESYNC; BT on, SCS off and transport type 1 gives
         * MSSI_DISABLESYNC, as does BT off. Only MSSI_DISABLESYNC stops getSyncState.
         */
        public static int getMssiStatus() {
            int transportType = SAAccessoryConfig.getTransportType();
            if (mBtChannel && mScsChannel) {
                return MSSI_NONE;

            } else if (mBtChannel && transportType == 0) {
                return MSSI_ENABLESYNC;
            }

            /* Any other transport type, or SCS channel disabled */
            return MSSI_DISABLESYNC;
        }

        public static void setBtChannelEnabled(boolean status) {
            mBtChannel = status;
        }

        public static void setScsChannelEnabled(boolean status) {
            mScsChannel = status;
        }
    }

    public static void setNeedRefreshDeviceState(boolean bNeedRefresh) {
        sNeedRefreshDeviceState = bNeedRefresh;
    }

    public static boolean getNeedRefreshDeviceState() {
        return sNeedRefreshDeviceState;
    }

    public static void setEnableSCoverView(boolean isView){
        sIsSupportScover = isView;
    }

    public static boolean getEnableSCoverView(){
        return sIsSupportScover;
    }

    /**
     * Only an accessory state of exactly 1 counts as attached; every other value gives false.
     */
    public static boolean getAttachedState() {
        int accessoryStatus = SASapStatusManager.getCurrentState();
        boolean isAttached = false;
        if (accessoryStatus == 1) {
            isAttached = true;
        }
        Log.d(TAG, "getAttachedState = " + isAttached);

        return isAttached;
    }

    public static boolean isOneNumberServiceOn() {
        return SASapNotificationCheckManager.getInstance().isOneNumberServiceOn();
    }

    public static int getEnableMessageNotification() {
        int isNotiOn = SASapNotificationCheckManager.getInstance().getMessageNotificaionEnabled();
        Log.d(TAG, "getEnableMessageNotification isNotiOn = " + isNotiOn);
        return isNotiOn;
    }

    /**
     * Returns 0 for a null context or a missing key, and 0 equals MESSAGE_NOTI_ON, so in both
     * cases the gear-wear check passes. Reads "pref_gear_wear_status" through the context returned
     * by FileEncryptionUtils, not the caller's context directly.
     */
    public static int getGearWearOnOffPref(Context context, String key) {
        int gearWearValue = 0;
        Context appContext;
        if (context == null) {
            Log.d(TAG, "getGearWearOnOffPref :: Context is NULL");
            return gearWearValue;
        }
        appContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("pref_gear_wear_status",
                Context.MODE_PRIVATE);
        gearWearValue = sharedPreferences.getInt(key, 0);

        return gearWearValue;
    }

    /**
     * With no accessory attached, the accessory setting is skipped and only the stored preference
     * decides. When attached, a false show-while-wearing setting returns false without reading the
     * preference. For example, attached with the setting on and a stored value of 2 gives false.
     */
    public static boolean getGearWearState(Context context) {
        boolean isGearWear;
        boolean isAttached = getAttachedState();

        isGearWear = true;
        if (isAttached) {
            isGearWear = SASapNotificationCheckManager.getInstance().getShowWhileWearingGear();
        }

        if (isGearWear) {
            int value = SASyncStateManager.getGearWearOnOffPref(context, "value");
            isGearWear = value == SASyncStateManager.UNREACHABLE_HM || value == SASyncStateManager.MESSAGE_NOTI_ON;

            Log.d(TAG, "getGearWearState value = " + value + " isGearWear = " + isGearWear);
        }

        return isGearWear;
    }

    /**
     * Checks run in order and return at the first hit: MSSI block, MDEC block, a different current
     * device when reset is enabled, the gear-wear check (skipped when type is 2), then forceReSync
     * with an attached accessory. Otherwise an attached accessory syncs, but with limit
     * notification on only while the screen is off, the keyguard is locked or the cover is closed.
     * Example: limit on, screen on, unlocked, cover open and attached gives false. The screen and
     * keyguard values are the cached ones; this method does not refresh them.
     */
    public static boolean getSyncState(Context context, int type, boolean forceReSync) {
        boolean possibleToSync = false;
        boolean isAttached = getAttachedState();
        boolean isLimitNotification = SASapNotificationCheckManager.getInstance().getLimitNotificationSetting();
        boolean isLocked = getKeyguardLocked();
        boolean isScreenOff = getScreenOff();
        boolean isSCoverClosed = isSCoverClosed();
        boolean isGearWear = true;

        if (isAttached) {
            isGearWear = SASapNotificationCheckManager.getInstance().getShowWhileWearingGear();
        }

        if (isGearWear) {
            int value = SASyncStateManager.getGearWearOnOffPref(context, "value");
            isGearWear = value == SASyncStateManager.UNREACHABLE_HM || value == SASyncStateManager.MESSAGE_NOTI_ON;

            Log.d(TAG, "getSyncState value = " + value + " isGearWear = " + isGearWear);
        }

        Log.d(TAG, "getSyncState syncReason = " + type);

        if (MssiChannel.MSSI_DISABLESYNC == MssiChannel.getMssiStatus()) {
            Log.d(TAG, "MssiChannel.BLOCK possibleToSync = " + possibleToSync);
            return possibleToSync;

        } else if (SASyncStateManager.getBlockSyncUnderMdec()
                    || MDEC_NOT_DECIDED.equals(SASyncStateManager.getMdecSupported())) {
            Log.d(TAG, "block sync message because of mdecSupport : "
                        + SASyncStateManager.getMdecSupported());
            return false;
        }

        // If no device is reported as currently connected, this check passes.
        if (SAAccessoryConfig.getEnableResetMsg()) {
            /* Compare device ID to check primary device */
            String currentDevice = SAAccessoryConfig.getCurrentConnectedDevice();
            String lastDeviceID = SAAccessoryPreference.getLastConnectDevice(context);
            if (currentDevice != null && !currentDevice.equals(lastDeviceID)) {
                Log.d(TAG, "block sync currDevice and lastDevice is not same");
                return false;
            }
        }

        // Type 2 ignores the gear-wear result but still needs the attachment checks below.
        if (!isGearWear && 2 != type) {
            Log.d(TAG, "isGearWear false possibleToSync = " + possibleToSync);
            return possibleToSync;

        } else if (forceReSync && isAttached) {
            possibleToSync = true;
            Log.d(TAG, "forceReSync = " + forceReSync + " isAttached = " + isAttached);
            return possibleToSync;
        }

        if (isLimitNotification) {
            /* Only sync while the phone is not in use */
            if ((isScreenOff || isLocked || isSCoverClosed) && isAttached) {
                possibleToSync = true;
            }
        } else if (isAttached) {
            possibleToSync = true;
        }
        Log.d(TAG, "isLimitNotification = " + isLimitNotification + " isLocked = " + isLocked + " isScreenOff = "
                + isScreenOff + " isSCoverClosed = " + isSCoverClosed);
        Log.d(TAG, "forceReSync = " + forceReSync + " isAttached = " + isAttached + " possibleToSync = " + possibleToSync);

        return possibleToSync;
    }

    /**
     * True when the SCover view is enabled and the cover is not open, or whenever the older cover
     * reports not open, regardless of the SCover flag.
     */
    public static boolean isSCoverClosed() {
        return (getEnableSCoverView() && !SAProvidersApp.isCoverOpened()) || !SAProvidersApp.isOldCoverOpened();
    }

    /**
     * Refreshes the cached keyguard and screen values first when they are marked stale; the phone
     * counts as in use only when it is unlocked, the screen is on and the cover is open.
     */
    public static boolean isUsingDevice(Context context) {
        if (getNeedRefreshDeviceState()) {
            refreshUsingDeviceState(context);
        }

        boolean isLocked = getKeyguardLocked();
        boolean isScreenOff = getScreenOff();
        boolean isSCoverClosed = isSCoverClosed();

        if (!isLocked && !isScreenOff && !isSCoverClosed) {
            return true;
        }

        return false;
    }
    /* refresh isLocked, isScreenOff status */
    public static void refreshUsingDeviceState(Context context) {
        if (!getNeedRefreshDeviceState()) {
            return;
        }
        setScreenOff(isScreenOff(context));
        setKeyguardLocked(isKeyguardLocked(context));
        setNeedRefreshDeviceState(false);
    }

    public static boolean getKeyguardLocked() {
        return sKeyguardLocked;
    }

    public static void setKeyguardLocked(boolean isLocked) {
        sKeyguardLocked = isLocked;
    }

    /**
     * A null context or a missing KeyguardManager is reported as unlocked.
     */
    public static boolean isKeyguardLocked(Context contet) {
        if (contet == null) {
            Log.d(TAG, "isKeyguardLocked = " + false);
            return false;
        }
        boolean isLocked = false;
        KeyguardManager keyguard = (KeyguardManager) contet.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguard == null) {
            Log.d(TAG, "isKeyguardLocked = " + isLocked);
            return isLocked;
        }
        isLocked = keyguard.isKeyguardLocked();
        Log.d(TAG, "isKeyguardLocked = " + isLocked);
        return isLocked;
    }

    public static boolean getScreenOff() {
        return sScreenOff;
    }

    public static void setScreenOff(boolean off) {
        sScreenOff = off;
    }

    /**
     * Unlike the keyguard check, a null context or a missing PowerManager is reported as screen
     * off.
     */
    public static boolean isScreenOff(Context context) {
        if (context == null) {
            Log.d(TAG, "isScreenOff = " + true);
            return true;
        }
        boolean isScreenOff = true;

        PowerManager pwr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pwr != null) {
            isScreenOff = !pwr.isScreenOn();
        }
        Log.d(TAG, "isScreenOff = " + isScreenOff);
        return isScreenOff;
    }

    /**
     * Returns false for product names that start with any of the model prefixes checked below.
     */
    public static boolean isSupportSViewCoverMode() {
        if(isJProject() || isSerranoProject() || isMeliusProject()) {
            Log.d(TAG,  "This model does not support Sview cover Detail Message View mode");
            return false;
        }
        return true;
    }

    private static boolean isJProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }

        return sBuildcarrier.startsWith("jflte") || sBuildcarrier.startsWith("ja3g");
    }

    private static boolean isSerranoProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }

        return sBuildcarrier.startsWith("serrano");
    }

    private static boolean isMeliusProject() {
        if (sBuildcarrier == null) {
            sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.product.name");
        }

        return sBuildcarrier.startsWith("melius");
    }

    /**
     * On Android M and later the value comes through SASettingsProvider, before that from system
     * settings; a null or empty value means disconnected.
     */
    public static boolean isDisconnected(Context context) {
        String connected;
        if (SAOsUtil.isAtLeastM()) {
            connected = SASettingsProvider.System.getString(context.getContentResolver(),
                    "connected_wearable", "GearS2");
        } else {
            connected = Settings.System.getString(context.getContentResolver(),
                    "connected_wearable");
        }
        return TextUtils.isEmpty(connected) ? true : false;
    }

    public static void setMdecSupported(String mdecSupported) {
        sMdecSupported = mdecSupported;
    }

    public static String getMdecSupported() {
        return sMdecSupported;
    }

    public static boolean isMdecSupported() {
        boolean mdec = false;

        if (MDEC_SUPPORTED.equals(sMdecSupported)) {
            mdec = true;
        }

        return mdec;
    }

    /**
     * True only when the transport type is 1 and MDEC support is recorded as SUPPORTED.
     */
    public static boolean getBlockSyncUnderMdec() {
        boolean notiBlock = 1 == SAAccessoryConfig.getTransportType()
                            && MDEC_SUPPORTED.equals(sMdecSupported);

        return notiBlock;
    }

}
