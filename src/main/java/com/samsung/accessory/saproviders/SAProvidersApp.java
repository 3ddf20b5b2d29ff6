/*
 * Keeps process-wide provider state in static fields, set up by init and torn down by terminate.
 * init stores the application and its context, which later calls read, so it must run first. It
 * then tries the S cover SDK and starts the message provider either at once or, while the user is
 * still locked, from an ACTION_USER_UNLOCKED receiver. Cover state is tracked one of two ways: an
 * SDK listener sets sIsSCoverOpened, or, without the SDK, a broadcast receiver sets
 * sIsOldSCoverOpened; both start as true, so covers read as open until an event arrives.
 */
package com.samsung.accessory.saproviders;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.samsung.accessory.saproviders.sacalendar.SACalendarSyncJob;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SATelephonyPermission;
import com.samsung.accessory.saproviders.samessage.receiver.MessagePackageReceiver;
import com.samsung.accessory.saproviders.samessage.setting.SAAndroidMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

public class SAProvidersApp {

    public static final int P = 28;
    static private final String TAG = "GM/SAProvidersApp";
    private static final String ACTION_CLEAR_COVER_ON = "com.samsung.cover.OPEN";
    private static final String EXTRA_COVER_OPEN = "coverOpen";
    private static final BroadcastReceiver sCoverReceiver = new CoverStateBroadcastReceiver();
    private static Application sSAProvidersApp = null;
    private static Context sContext = null;
    private static ScoverManager sCoverManager;
    private static ScoverState sScoverState;
    private static ScoverManager.StateListener sCoverStateListener;
    private static Scover sScover;
    private static boolean sIsSupportScover = false;
    private static boolean sIsSCoverOpened = true;
    private static boolean sIsOldSCoverOpened = true;
    /**
     * Stays registered after it fires, until terminate, so each ACTION_USER_UNLOCKED broadcast it
     * gets runs initMessageProvider again.
     */
    private static BroadcastReceiver sFbeUserUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "FbeUserUnlockReceiver onReceive() - " + intent.getAction());
            initMessageProvider();
            Log.d(TAG, "FbeUserUnlockReceiver initMessageProvider() - end!");
        }
    };

    public static void init(Application app) {
        Log.d(TAG, "init()");

        sSAProvidersApp = app;
        sContext = app.getApplicationContext();

        Log.d(TAG, "onCreate sSAProvidersApp = " + sSAProvidersApp);
        Log.d(TAG, "onCreate sContext = " + sContext);

        SAPackageInfo.updateMessagePackageName(sContext);
        SAPackageInfo.updateAmPreloaded(sContext);
        registerMessagePackageBroadcastReceiver(sContext);

        // This runs before the unlock check because initMessageProvider passes sIsSupportScover to
        // SAAccessoryConfig.init; any exception here leaves the flag false, which also selects the
        // broadcast-receiver path below.
        try {
            sScover = new Scover();
            sScover.initialize(sSAProvidersApp);
            sIsSupportScover = true;

        } catch (IllegalArgumentException e) {
            Log.w(TAG,
                    "IllegalArgumentException occur!!! just return!!!!");
            sIsSupportScover = false;
        } catch (SsdkUnsupportedException e) {
            Log.w(TAG,
                    "This device does not support S cover feature!!! just return!!!!");
            sIsSupportScover = false;
        } catch (Exception e) {
            Log.w(TAG,
                    "This device does not support S cover feature!!! just return!!!!");
            sIsSupportScover = false;
        }

        if (!FileEncryptionUtils.isUserUnlocked(sContext)) {
            Log.d(TAG, "Device is locked");
            registerUserUnlock();
        } else {
            initMessageProvider();
        }

        // initScoverState has to come before registerListener, since it creates both sCoverManager
        // and sCoverStateListener.
        if (sIsSupportScover) {
            initScoverState();
            sCoverManager.registerListener(sCoverStateListener);
        } else {
            registerCoverReceiver();
        }

        // The calendar sync job is registered only on API 24 (N) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SACalendarSyncJob.register(sContext);
        }
    }

    public static synchronized Application getApplication() {
        return sSAProvidersApp;
    }

    public static void terminate(Application app) {
        // All unregister steps share one try, so an IllegalArgumentException from one of them,
        // such as a receiver that was never registered because the user was already unlocked at
        // init, skips the steps after it; the unbind call sits outside the try and still runs.
        try {
            Log.v(TAG, "onTerminate");
            // The cover manager only exists when the S cover SDK is supported
            if (sCoverManager != null) {
                sCoverManager.unregisterListener(sCoverStateListener);
            }
            // The cover receiver was registered only when the SDK was unsupported, matching the
            // branch in init.
            if (!sIsSupportScover && sCoverReceiver != null) {
                app.unregisterReceiver(sCoverReceiver);
            }
            if (sFbeUserUnlockReceiver != null) {
                app.unregisterReceiver(sFbeUserUnlockReceiver);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "mMsgClearCoverReceiver is not registered");
        }
        SASapNotificationCheckManager.getInstance().doUnbindService();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Set by the SDK listener; it stays at its initial true when the SDK is unsupported.
     */
    public static boolean isCoverOpened() {
        return sIsSCoverOpened;
    }

    /**
     * Set only by CoverStateBroadcastReceiver, which is registered only without SDK support.
     */
    public static boolean isOldCoverOpened() {
        return sIsOldSCoverOpened;
    }

    /**
     * Builds the manager and listener without registering them; init does the registration. The
     * listener keeps the latest state and maps getSwitchState true to open and false to closed.
     */
    private static void initScoverState() {

        sCoverManager = new ScoverManager(sSAProvidersApp);

        sCoverStateListener = new ScoverManager.StateListener() {
            @Override
            public void onCoverStateChanged(ScoverState state) {
                sScoverState = state;
                if (sScoverState.getSwitchState()) {
                    Log.d(TAG, "sCoverStateListener sIsSCoverOpened true");
                    sIsSCoverOpened = true;
                } else {
                    Log.d(TAG, "sCoverStateListener sIsSCoverOpened false");
                    sIsSCoverOpened = false;
                }
            }
        };
    }

    /**
     * The MMS and user-consent setup runs only when isSecDevice and isAmPreloaded are both true;
     * init refreshes the preloaded flag through SAPackageInfo before either call path reaches
     * here.
     */
    private static void initMessageProvider() {
        SAAccessoryConfig.init(sContext, sIsSupportScover);

        if (SAAccessoryConfig.isSecDevice()) {
            SATelephonyPermission.getInstance(sContext)
                                 .startOperationModeMonitor(sContext);
            SATelephonyPermission.getInstance(sContext)
                                 .setObserver(new Handler(sContext.getMainLooper()));
        }
        SATelephonyDbUtils.initializeMessageDb(sContext);

        SASapNotificationCheckManager.getInstance().doBindService();
        SAMiniMsgUtils.getUnsyncResponseAndSend(sContext);

        if (SAAccessoryConfig.isSecDevice() && SAPackageInfo.isAmPreloaded()) {
            SAAndroidMessageSetting.initMmsConfig(sContext);
            SAAndroidMessageSetting.initUserConsentSetting();
        }
    }

    /**
     * Public, but it dereferences sSAProvidersApp, so init must already have run; the filter holds
     * the one cover-open action and is copied into a new IntentFilter for registration.
     */
    public static void registerCoverReceiver() {
        Log.d(TAG, "onCreate : registerPhoneReceiver");

        IntentFilter mPhoneIntentFilter = new IntentFilter();
        mPhoneIntentFilter.addAction(ACTION_CLEAR_COVER_ON);
        sSAProvidersApp.registerReceiver(sCoverReceiver, new IntentFilter(
                mPhoneIntentFilter));
    }

    private static void registerUserUnlock() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_UNLOCKED);
        sSAProvidersApp.registerReceiver(sFbeUserUnlockReceiver, filter);
    }

    /**
     * The receiver is registered on the given context and is not stored in a field.
     */
    private static void registerMessagePackageBroadcastReceiver(Context context) {
        IntentFilter filter = SAPackageInfo.getMessagePackageIntentFilter();
        MessagePackageReceiver receiver = new MessagePackageReceiver();
        context.registerReceiver(receiver, filter);
    }

    private static class CoverStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, "onReceive - action : " + action);

            if (ACTION_CLEAR_COVER_ON.equals(action)) {
                // A missing extra reads as closed (false); any other action leaves the flag
                // unchanged.
                sIsOldSCoverOpened = intent.getBooleanExtra(EXTRA_COVER_OPEN, false);
            }
            Log.d(TAG, "sIsOldSCoverOpened = " + sIsOldSCoverOpened);
        }
    }
}
