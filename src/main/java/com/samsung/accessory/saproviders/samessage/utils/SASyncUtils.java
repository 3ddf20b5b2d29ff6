/*
 * Static state and checks used by message sync. updateCmcPhase caches whether the CMC version maps
 * to 200, and isCMCPhase2 reports false until it has run. Two flags track database sync completion
 * and the need to resync; only the resync flag is guarded by a lock. The rest are stateless checks
 * on the device, config, blocked numbers and event types.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;
import android.provider.BlockedNumberContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.cmcsetting.CmcSettingManager;

public class SASyncUtils {

    private static final String TAG = "GM/SyncUtils";
    /**
     * False until updateCmcPhase runs.
     */
    private static boolean sIsCmcPhase2 = false;

    private static final int CMC_VERSION_PHASE2 = 200;

    private static boolean sIsDbSyncDone = false;

    /**
     * Starts true; it is only read and written under RE_SYNC_LOCK, unlike the other static flags.
     */
    private static boolean sIsReSyncNeed = true;
    private static final Object RE_SYNC_LOCK = new Object();

    private static CmcSettingManager sCmcSettingManager = null;

    public static boolean isCMCPhase2() {
        return sIsCmcPhase2;
    }

    /**
     * From Q onward the version comes from the setting manager; earlier releases read a global
     * setting. Phase 2 holds only when the version maps to 200.
     */
    public static void updateCmcPhase(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            sIsCmcPhase2 = (getCmcVersion(context) ==  CMC_VERSION_PHASE2);
        } else {
            sIsCmcPhase2 = (getCmcVersionOnDb(context) ==  CMC_VERSION_PHASE2);
        }
    }

    private static int getCmcVersionOnDb( final Context context) {
        int convertedCmcVersion = -1;

        if (context == null) {
            Log.d(TAG, "getCmcVersion: ctx is null");
            return convertedCmcVersion;
        }

        // Exact float comparison: 1.0 gives 100 and 2.0 gives 200; a missing setting (-1) or any
        // other value such as 1.5 gives -1.
        float version = Settings.Global.getFloat(context.getContentResolver(), "cmc_service_version", -1);
        if (version == 1.0f) {
            convertedCmcVersion = 100;
        } else if (version == 2.0f){
            convertedCmcVersion = 200;
        }

        Log.d(TAG, "getCmcVersion: convertedCmcVersion=" + convertedCmcVersion);

        return convertedCmcVersion;
    }

    /**
     * Synchronized so init runs only once. On non-matching devices it returns null and caches
     * nothing.
     */
    private static synchronized CmcSettingManager getCmcSettingManager( final Context context) {
        if (isSamsungDevice() == false) return null;

        if (sCmcSettingManager == null) {
            sCmcSettingManager = new CmcSettingManager();
            sCmcSettingManager.init(context);
        }

        return sCmcSettingManager;
    }

    public static boolean isSamsungGEDModel()
    {
        String tempModelMame = Build.MODEL;
        if (tempModelMame != null &&
                (tempModelMame.contains("SM-G900FG") || tempModelMame.contains("GT-I9505G"))) {
            android.util.Log.i("DEVLOG", "SamsungGEDModel : " + tempModelMame);
            return true;
        }
        return false;
    }

    public static boolean isSamsungDevice() {
        // The two listed model strings count as non-matching even when the manufacturer matches.
        if (isSamsungGEDModel()) return false;
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    private static int getCmcVersion(Context ctx) {
        String cmcServiceVersion = "";

        // Called twice, but it returns the same cached instance each time after the first.
        if ( getCmcSettingManager(ctx) != null ) {
            cmcServiceVersion = getCmcSettingManager(ctx).getOwnServiceVersion();
        }

        if ( TextUtils.isEmpty(cmcServiceVersion) ) return -1;

        int cmcVersion = -1;
        if (cmcServiceVersion.equals("1.0")) {
            cmcVersion = 100;
        } else if (cmcServiceVersion.equals("2.0")) {
            cmcVersion = 200;
        }

        return cmcVersion;
    }

    public static void setDbSyncDone(boolean done){
        sIsDbSyncDone = done;
    }

    public static boolean isDbSyncDone(){
        return sIsDbSyncDone;
    }

    /**
     * True whenever the notification setting is 0; otherwise the config flag decides.
     */
    public static boolean isSyncOptionOn() {
        if (SASyncStateManager.getEnableMessageNotification() == 0)
            return true;
        else
            return SAAccessoryConfig.getEnableNewNotiSyncConcpet();
    }

    /**
     * Needs Android N or later for the blocked-number provider, the current user's permission to
     * block numbers, and VIP mode switched off.
     */
    public static boolean isBlockNumberProviderSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                BlockedNumberContract.canCurrentUserBlockNumbers(context) &&
                !SAAccessoryConfig.getEnableVipMode();
    }

    public static long convertTime(int type, long date) {
        // These event types carry milliseconds and are converted to seconds
        switch (type) {
            // Integer division truncates, e.g. 5999 becomes 5; all other types return date
            // unchanged.
            case 0:
            case 11:
            case 12:
                return date / 1000;
            default:
                break;

        }
        return date;
    }

    public static void setIsReSyncNeed(boolean isReSyncNeed)
    {
        synchronized (RE_SYNC_LOCK) {
            sIsReSyncNeed = isReSyncNeed;
        }
    }

    public static boolean getIsReSyncNeed()
    {
        synchronized (RE_SYNC_LOCK) {
            return sIsReSyncNeed;
        }
    }

    /**
     * True for exactly these six types; 0, 11 and 12 are also the ones convertTime divides.
     */
    public static boolean hasSentMsgEventType(int msgEvtType) {
        return msgEvtType == 1
                || msgEvtType == 0
                || msgEvtType == 7
                || msgEvtType == 8
                || msgEvtType == 11
                || msgEvtType == 12;
    }
}
