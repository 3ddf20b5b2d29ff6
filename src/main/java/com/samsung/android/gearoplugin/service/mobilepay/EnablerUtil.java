package com.samsung.android.gearoplugin.service.mobilepay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;

import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.IBundleResultListener;
import com.samsung.android.gearoplugin.service.IResultListener;
import com.samsung.android.gearoplugin.service.Log;

/**
 * Serves the payment apps of the phone that bind PayEnablingService: only callers signed with this
 * app's key are let in. The payment back end is not rebuilt: updates are answered as failed and
 * the enabler check as unsupported; installed versions are read for real.
 */
public class EnablerUtil {
    private static final String TAG = "EnablerUtil";
    public static final int RESULT_FAIL = -1;

    private static EnablerUtil sInstance;
    private static Boolean sSignatureMatched;
    private static int sCheckedUid;

    private final Context mContext;

    private EnablerUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized EnablerUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EnablerUtil(context);
        }
        return sInstance;
    }

    /** Whether the binder caller is signed like this app; the answer is kept for that caller until the next bind. */
    public static synchronized boolean validateCallerSignature(Context context) {
        int callingUid = Binder.getCallingUid();
        if (sSignatureMatched == null || sCheckedUid != callingUid) {
            sCheckedUid = callingUid;
            sSignatureMatched = callingUid == Process.myUid()
                    || context.getPackageManager().checkSignatures(callingUid, Process.myUid()) == PackageManager.SIGNATURE_MATCH;
            Log.d(TAG, "validateCallerSignature " + callingUid + " : " + sSignatureMatched);
        }
        return sSignatureMatched;
    }

    public static synchronized void resetSignatureMatchedStatus() {
        sSignatureMatched = null;
    }

    /** The payment app store is not reached: every update fails. */
    public void updateApps(Context context, String[] packageName, IResultListener callback) {
        try {
            callback.onDone(RESULT_FAIL, packageName == null || packageName.length == 0 ? null : packageName[0], "unsupported");
        } catch (RemoteException e) {
            Log.e(TAG, "updateApps " + e);
        }
    }

    /** The installed version code of each package (-1 when it is not installed). */
    public void checkAppsVersion(String[] packageName, IBundleResultListener callback) {
        Bundle result = new Bundle();
        if (packageName != null) {
            PackageManager pm = mContext.getPackageManager();
            for (String name : packageName) {
                long version = -1;
                try {
                    PackageInfo info = pm.getPackageInfo(name, 0);
                    version = info.getLongVersionCode();
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "checkAppsVersion not installed " + name);
                }
                result.putLong(name, version);
            }
        }
        try {
            callback.onResult(result);
        } catch (RemoteException e) {
            Log.e(TAG, "checkAppsVersion " + e);
        }
    }

    /** Payment on the watch is not supported. */
    public void checkEnablerService(Context context, IBundleResultListener callback) {
        Bundle result = new Bundle();
        result.putString("supportCode", GearPayPluginService.ServerNetworkManager.WALLETSERVER_SUPPORT_CODE_DISABLE);
        try {
            callback.onResult(result);
        } catch (RemoteException e) {
            Log.e(TAG, "checkEnablerService " + e);
        }
    }
}
