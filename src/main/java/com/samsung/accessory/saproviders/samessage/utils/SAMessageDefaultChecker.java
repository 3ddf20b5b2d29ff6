/*
 * Decides whether the phone's default SMS app counts as one this provider supports, and reports
 * that to the accessory. The default package comes from the platform's
 * Telephony.Sms.getDefaultSmsPackage, called by reflection through SAMethodReflector. Each check
 * then compares it with SAPackageInfo.getMessagePackageName, a second fixed package name, and in
 * some checks a preloaded messaging package. A null default package is answered by API level
 * alone: false from API 19, true below. One shared instance holds the Context used for every
 * lookup, and sendDefaultSmsApplication sends two of the results through SASapServiceManager on a
 * worker thread.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.Context;
import android.os.Build;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAGearMessageSettingModel;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.setting.SAAndroidMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

public class SAMessageDefaultChecker {

    private static final String TELEPHONY_SMS_CLASS = "android.provider.Telephony$Sms";
    /**
     * Context kept from the first getInstance call and passed to the reflective default-package
     * lookup.
     */
    private Context mContext;

    private static SAMessageDefaultChecker sInstance;

    /**
     * Platform API level 19; below it a missing default package counts as supported.
     */
    public static final int KITKAT = 19;
    public static final String TAG = "GM/TelephonyPermission";

    /**
     * Synchronized so two threads cannot create separate instances; the Context argument is
     * ignored after the first call.
     */
    public static synchronized SAMessageDefaultChecker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SAMessageDefaultChecker(context);
        }
        return sInstance;
    }

    private SAMessageDefaultChecker(Context context) {
        mContext = context;
    }

    public boolean isDefaultSmsApp() {
        return isDefaultSmsApp(false);
    }

    /**
     * True when the default package equals the message package, the second fixed package, or the
     * preloaded messaging package accepted by isPreloadAndroidMessageDefault. With
     * check_user_consent true, that last case also needs the consent setting on. For example, the
     * preloaded package as default with consent off returns false here, but true when the flag is
     * false.
     */
    public boolean isDefaultSmsApp(boolean check_user_consent) {
        String defaultSmsApplication = getDefaultSmsPackage();
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        } else {
            String messagesPackageName = SAPackageInfo.getMessagePackageName();

            if ((messagesPackageName != null && messagesPackageName
                    .equals(defaultSmsApplication))
                    || "com.verizon.messaging.vzmsgs"
                            .equals(defaultSmsApplication)
                    || isPreloadAndroidMessageDefault(defaultSmsApplication,check_user_consent)
                    ) {
                Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
                return true;
            }
        }
        Log.d(TAG, "default sms is not samsung's, return false");
        return false;
    }

    /**
     * Same null handling as isDefaultSmsApp, but tests only the given package name against the
     * message package, without querying the platform.
     */
    public boolean isSamsungMessageDefault(String defaultSmsApplication) {

        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        } else {
            String messagesPackageName = SAPackageInfo.getMessagePackageName();
            if (messagesPackageName != null
                    && messagesPackageName.equals(defaultSmsApplication)) {
                Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
                return true;
            }
        }
        Log.d(TAG, "default sms is not samsung's, return false");
        return false;
    }

    /*
    Data change sync is not supported when Android Messages is the default SMS app.
     */
    public boolean isSupportedDataChangeSync() {

        // Matches isDefaultSmsApp except that the preloaded messaging package never counts, which
        // keeps data change sync off while it is the default.
        String defaultSmsApplication = getDefaultSmsPackage();
        if (defaultSmsApplication == null) {
            if (Build.VERSION.SDK_INT >= KITKAT) {
                Log.d(TAG, "SDK ver. >= KITKAT. defaultSmsApplication is null return false");
                return false;
            } else {
                Log.d(TAG, "SDK ver. < KITKAT. defaultSmsApplication is null return true");
                return true;
            }
        } else {
            String messagesPackageName = SAPackageInfo.getMessagePackageName();

            if ((messagesPackageName != null && messagesPackageName
                    .equals(defaultSmsApplication))
                    || "com.verizon.messaging.vzmsgs"
                    .equals(defaultSmsApplication)
                    ) {
                Log.d(TAG, "DefaultSmsApp is " + defaultSmsApplication);
                return true;
            }
        }
        Log.d(TAG, "default sms is not samsung's, return false");
        return false;
    }

    /**
     * All three must hold: the messaging package is preloaded, it is the given default, and either
     * consent is not being checked or the stored consent setting is on.
     */
    private boolean isPreloadAndroidMessageDefault(String defaultSmsApplication, final boolean check_user_consent) {
        if(SAPackageInfo.isAmPreloaded()
                && "com.google.android.apps.messaging".equals(defaultSmsApplication)
                && (!check_user_consent || SAAndroidMessageSetting.getUserConsentSetting())
                ){
            return true;
        }
        return false;
    }

    /**
     * Unlike the private overload, this fetches the default package itself and ignores user
     * consent.
     */
    public boolean isPreloadAndroidMessageDefault() {
        if(SAPackageInfo.isAmPreloaded()
                && isAndroidMessageDefault()
                ){
            return true;
        }
        return false;
    }

    private boolean isAndroidMessageDefault() {
        String defaultSmsApplication = getDefaultSmsPackage();
        if ("com.google.android.apps.messaging".equals(defaultSmsApplication)) {
            Log.i(TAG, "DefaultSmsApp android messaging ");
            return true;
        }
        Log.i(TAG, "default sms is not android's, return false");
        return false;
    }

    /**
     * Invokes the static method with a null receiver and the stored Context. Any failure in
     * finding or calling it yields null from SAMethodReflector, which callers then treat the same
     * as having no default app.
     */
    public String getDefaultSmsPackage() {
        Object result =  SAMethodReflector.invoke(null,
                SAMethodReflector.getMethod(TELEPHONY_SMS_CLASS,"getDefaultSmsPackage", Context.class),mContext);
        String defaultSmsApplication = null;
        if(result != null){
            defaultSmsApplication = (String)result;
        }
        return defaultSmsApplication;
    }

    /**
     * Does nothing unless SAAccessoryConfig.isSecDevice returns true. The worker thread runs both
     * checks and the send away from the caller's thread. It reads sInstance, which is this same
     * object once getInstance has created it.
     */
    public void sendDefaultSmsApplication() {
        if(SAAccessoryConfig.isSecDevice()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Passing true makes the preloaded messaging app count only with the user's
                    // consent.
                    final boolean isDefaultSmsApp = sInstance.isDefaultSmsApp(true);
                    final boolean isAndroidMessageDefault = sInstance.isPreloadAndroidMessageDefault();
                    Log.i(TAG, "isDefaultSmsApp = " + isDefaultSmsApp + " isAndroidMessageDefault = " + isAndroidMessageDefault);
                    SASapServiceManager.getInstance().sendData(new SAGearMessageSettingModel.defaultSmsApplicationResponse(isDefaultSmsApp, isAndroidMessageDefault));
                }
            }, "THR:sendDefaultSmsApp").start();
        }
    }
}
