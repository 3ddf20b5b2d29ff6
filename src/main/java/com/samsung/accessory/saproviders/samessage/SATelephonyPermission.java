/*
 * Keeps the write-SMS app operation allowed for a fixed package under this app's uid, through the
 * AppOpsInterface from AppOpsManagerFactory. A single shared instance holds the first context
 * given to getInstance. An optional observer on the secure default SMS application setting re-runs
 * the grant whenever that setting changes.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.app.watchmanager.plugin.libfactory.appsoperation.AppOpsManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.appsoperation.AppOpsInterface;

public class SATelephonyPermission {
    public static final String TAG = "GM/SATelephonyPermission";

    private static final String SMS_DEFAULT_APPLICATION = "sms_default_application";
    private static final String GEAR_PLUGIN_PACKAGE = "com.samsung.android.gearnplugin";

    private static SATelephonyPermission sInstance;

    private Context mContext;
    private AppOpsManager mAppOps;
    private int mUid;

    private DefaultSmsApplicatProviderObserver mDefaultSmsSettingObserver = null;

    private class DefaultSmsApplicatProviderObserver extends ContentObserver {
        public DefaultSmsApplicatProviderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {

            Log.d(TAG, "Sms Default application changed" );

            Log.e(TAG, "########## OP_WRITE_SMS mode changed, get permission force #########" );
            SATelephonyPermission.getInstance(mContext).getPermissionWithoutRef();
        }
    }

    /**
     * The uid is this app's own, while the operation is checked and set for GEAR_PLUGIN_PACKAGE.
     */
    private SATelephonyPermission(Context context) {
        this.mContext = context;
        this.mAppOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        this.mUid = mContext.getApplicationInfo().uid;
    }

    /**
     * Only the first call's context is kept; contexts passed later are ignored.
     */
    public static synchronized SATelephonyPermission getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new SATelephonyPermission(context);
        }

        return sInstance;
    }

    /**
     * The observer is created once and reused, with callbacks delivered on the handler passed the
     * first time; it watches only the exact setting URI, not descendants.
     */
    public void setObserver(Handler handler) {
        if(mDefaultSmsSettingObserver == null)
            mDefaultSmsSettingObserver = new DefaultSmsApplicatProviderObserver(handler);
        mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(SMS_DEFAULT_APPLICATION),
                false, mDefaultSmsSettingObserver);;
    }

    /**
     * Returns false only when the AppOpsManager or context is missing; otherwise it returns true,
     * including when setting the mode threw, since the exception is only logged.
     */
    public boolean getPermissionWithoutRef() {
        if(mAppOps == null || mContext == null) {
            Log.d(TAG, "cannot get write permission");
            return false;
        } else {
            AppOpsInterface aoi = AppOpsManagerFactory.get();
            if (aoi.checkOpWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE)
                    == AppOpsManager.MODE_ALLOWED) {
                Log.d(TAG,"Already have a write permission");
            } else {
                try {
                    aoi.setModeWriteSms(mAppOps, mUid, GEAR_PLUGIN_PACKAGE, AppOpsManager.MODE_ALLOWED);
                    Log.d(TAG,"get write permission");
                } catch(Exception e) {
                    Log.d(TAG, "setMode exception");
                }
            }
        }
        return true;
    }

    /**
     * Runs one grant immediately; the context matters only if no instance exists yet.
     */
    public void startOperationModeMonitor(final Context context) {
        Log.d(TAG, "start operation mode monitor");
        SATelephonyPermission.getInstance(context).getPermissionWithoutRef();
    }
}
