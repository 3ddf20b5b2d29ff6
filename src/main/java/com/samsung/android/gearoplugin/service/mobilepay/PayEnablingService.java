/*
 * Exposes an IPayEnablingService binder whose working calls first pass
 * EnablerUtil.validateCallerSignature. An allowed call is forwarded to EnablerUtil or
 * DownloadAndInstallServiceHelper, and its results go back through the caller's listener. A
 * rejected call logs the denial, calls stopSelf and returns false.
 */
package com.samsung.android.gearoplugin.service.mobilepay;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.samsung.android.gearoplugin.service.IBundleResultListener;
import com.samsung.android.gearoplugin.service.IPayEnablingService;
import com.samsung.android.gearoplugin.service.IResultListener;
import com.samsung.android.gearoplugin.service.galaxyapps.DownloadAndInstallServiceHelper;
import com.samsung.android.gearoplugin.util.Log;

public class PayEnablingService extends Service {
    static final String TAG = "PayEnablingService";
    /**
     * One binder is created per service instance and returned on every bind, so all bound clients
     * share it.
     */
    private final IPayEnablingService.Stub mBinder = new IPayEnablingService.Stub() {

        // Ignores the callback and returns false, with no signature check.
        public boolean setStatusListener(final IResultListener callback) throws RemoteException {
            return false;
        }

        public boolean isUpdating() throws RemoteException {
            Log.d(PayEnablingService.TAG, "isUpdating is called");
            // A false return is the only denial signal the caller gets. stopSelf ends the started
            // state, but the service stays alive while clients remain bound.
            if (EnablerUtil.validateCallerSignature(PayEnablingService.this)) {
                return DownloadAndInstallServiceHelper.isUpdating(PayEnablingService.this);
            }
            Log.e(PayEnablingService.TAG, "Access denied");
            PayEnablingService.this.stopSelf();
            return false;
        }

        public boolean updateApps(String[] packageName, IResultListener callback) throws RemoteException {
            Log.d(PayEnablingService.TAG, "updateApps is called");
            if (EnablerUtil.validateCallerSignature(PayEnablingService.this)) {
                EnablerUtil.getInstance(PayEnablingService.this).updateApps(PayEnablingService.this, packageName, callback);
                // True means the request was handed to EnablerUtil, not that updating finished;
                // results come later through callback.
                return true;
            }
            Log.e(PayEnablingService.TAG, "Access denied");
            PayEnablingService.this.stopSelf();
            return false;
        }

        public boolean checkAppsVersion(String[] packageName, final IBundleResultListener callback) throws RemoteException {
            Log.d(PayEnablingService.TAG, "checkAppsVersion is called");
            if (EnablerUtil.validateCallerSignature(PayEnablingService.this)) {
                // The check covers only this call; each binder method repeats it rather than
                // relying on an earlier success.
                EnablerUtil.getInstance(PayEnablingService.this).checkAppsVersion(packageName, callback);
                return true;
            }
            Log.e(PayEnablingService.TAG, "Access denied");
            PayEnablingService.this.stopSelf();
            return false;
        }

        public boolean checkGearEnabler(IBundleResultListener callback) throws RemoteException {
            Log.d(PayEnablingService.TAG, "checkGearEnabler is called");
            if (EnablerUtil.validateCallerSignature(PayEnablingService.this)) {
                EnablerUtil.getInstance(PayEnablingService.this).checkEnablerService(PayEnablingService.this, callback);
                return true;
            }
            Log.e(PayEnablingService.TAG, "Access denied");
            PayEnablingService.this.stopSelf();
            return false;
        }
    };

    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind is called");
        // Runs EnablerUtil.resetSignatureMatchedStatus on every bind, before any binder call can
        // reach validateCallerSignature.
        EnablerUtil.resetSignatureMatchedStatus();
        return this.mBinder;
    }
}
