/*
 * Wraps a bound Android service, reached through an AIDL interface, in a process-wide singleton so
 * callers can query wearable status and settings and drive eSIM subscription requests without
 * handling binding themselves. init stores the context, starts the service and binds to it; the
 * connection callback later fills in the interface field. Each public method reaches the service
 * through a getter that re-runs init when the interface is missing. The wrappers swallow remote
 * and null-interface failures, log them and return a fixed default such as null, false, true or an
 * empty string, so callers cannot tell an unbound service from a real answer.
 */
package com.samsung.android.gearoplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ICHostManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so the
     * context and binder state below are shared by all callers.
     */
    private static final ICHostManager mICHostManager = new ICHostManager();
    protected static final String TAG = ICHostManager.class.getSimpleName();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; the wrappers treat
     * null as "service unavailable".
     */
    private ICHostManagerInterface mICHostManagerInterface = null;
    /**
     * Set only by init; while it stays null the getter cannot rebind, so init must be called once
     * before any wrapper can reach the service.
     */
    public Context mContext = null;
    private static final String ONE_NUMBER_SUPPORT = "SUPPORT";

    public static ICHostManager getInstance() {
        return mICHostManager;
    }

    private ICHostManager() {
    }

    /**
     * Lazily rebinds when the interface is missing but a context is known. Because bindService
     * delivers the connection asynchronously, the call that triggers the rebind normally still
     * gets null back, and only later calls see the new binder.
     */
    private ICHostManagerInterface getICHostManagerInterface() {
        if (this.mICHostManagerInterface == null && this.mContext != null) {
            init(this.mContext);
        }
        return this.mICHostManagerInterface;
    }

    /**
     * Can be called repeatedly: each call starts and binds again using the same ServiceConnection
     * object.
     */
    public void init(Context context) {
        Intent service;
        Log.i(TAG, "init()");
        this.mContext = context;
        service = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        // Pinning the intent to this app's own package makes it resolve to a component in that
        // package; current Android refuses to bind a service through an implicit intent.
        service.setPackage(context.getPackageName());
        ServiceHelper.startService(context, service);
        // A fresh intent is built for the bind, so the start request and the bind use separate
        // Intent objects.
        service = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
        service.setPackage(context.getPackageName());
        // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not
        // running; the binder arrives later through mHMServiceConn, not from this call.
        context.bindService(service, this.mHMServiceConn, 1);
    }

    public DeviceInfo getWearableStatus(String deviceID) {
        try {
            // Catching NullPointerException covers the unbound case, where the getter returns null
            // and this dereference throws; the caller then receives null.
            return getICHostManagerInterface().getWearableStatus(deviceID);
        } catch (NullPointerException | RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public NotificationSettings getNotificationSettings(String deviceId) {
        try {
            return getICHostManagerInterface().getNotificationSettings(deviceId);
        } catch (NullPointerException | RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false both when the service reports false and when it cannot be reached.
     */
    public boolean isNumbersyncActivated(String deviceID) {
        try {
            return getICHostManagerInterface().isNumbersyncActivated(deviceID);
        } catch (NullPointerException | RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isNumbersyncOn(String deviceID) {
        try {
            return getICHostManagerInterface().isNumbersyncOn(deviceID);
        } catch (NullPointerException | RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks for a bound interface up front, so the unbound case yields an empty string instead of
     * relying on a caught NullPointerException.
     */
    public String getPreferenceWithFilename(String deviceID, String prefFileName, String key) {
        if (getICHostManagerInterface() == null) {
            return "";
        }
        try {
            return getICHostManagerInterface().getPreferenceWithFilename(deviceID, prefFileName, key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Defaults to true, not false, when the service is unbound or the remote call fails, so
     * callers treat an unknown channel setting as enabled.
     */
    public boolean getNotificationChannelSetting(String key) {
        if (getICHostManagerInterface() == null) {
            return true;
        }
        try {
            return getICHostManagerInterface().getNotificationChannelSetting(key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Sends the request only when the service reports its eSIM manager as connected and the phone
     * has Wi-Fi or mobile data; otherwise it returns without telling the caller. The device ID is
     * not a parameter but whatever HostManagerUtils reports as the current device.
     */
    public void checkEsimSubscriptionEligibility() {
        if (!getEsimManagerConnected()) {
            Log.i(TAG, "checkEsimSubscriptionEligibility() - eSIMManager not connected");
            return;
        }
        Log.i(TAG, "checkEsimSubscriptionEligibility() - eSIMManager connected");
        // mContext is non-null here: getEsimManagerConnected can only return true once a binder
        // exists, and binding happens only after init stored the context.
        String currentDevice = HostManagerUtils.getCurrentDeviceID(this.mContext);
        // With neither Wi-Fi nor data available no request is sent and nothing is logged after the
        // "connected" line.
        if (SharedCommonUtils.isWiFiConnected(this.mContext) || SharedCommonUtils.isDataNetworkAvailable(this.mContext)) {
            try {
                getICHostManagerInterface().requestCheckEligibilityDaily(currentDevice);
            } catch (NullPointerException | RemoteException e) {
                EsimLog.e(TAG, "checkEsimSubscriptionEligibility() - error Occured : " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * A null interface or a remote failure reads as "not connected", which makes
     * checkEsimSubscriptionEligibility skip its request.
     */
    public boolean getEsimManagerConnected() {
        Log.i(TAG, "getEsimManagerConnected()");
        try {
            return getICHostManagerInterface().getEsimManagerConnected();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "getEsimManagerConnected() - error Occured : " + e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fire-and-forget like the request methods below: failures are only logged through EsimLog,
     * and the caller gets no sign that the call was dropped.
     */
    public void setPhoneScenarioType(int phoneScenarioType) {
        Log.i(TAG, "setPhoneScenarioType()");
        try {
            getICHostManagerInterface().setPhoneScenarioType(phoneScenarioType);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "setPhoneScenarioType() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestOperatorInfo(String deviceID) {
        Log.i(TAG, "requestOperatorInfo()");
        try {
            getICHostManagerInterface().requestOperatorInfo(deviceID);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestOperatorInfo() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestSubscription(String deviceID) {
        Log.i(TAG, "requestSubscription()");
        try {
            getICHostManagerInterface().requestSubscription(deviceID);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestSubscription() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestOpenIDAuth(String deviceID, String UIMediatorAPI, String authCode, String acToken, String openIdState, String redirectURL) {
        Log.i(TAG, "requestOpenIDAuth()");
        try {
            getICHostManagerInterface().requestOpenIDAuth(deviceID, UIMediatorAPI, authCode, acToken, openIdState, redirectURL);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestOpenIDAuth() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestSMSOTPAuth(String deviceID, String UIMediatorAPI, String msisdn, String otpCode) {
        Log.i(TAG, "requestSMSOTPAuth()");
        try {
            getICHostManagerInterface().requestSMSOTPAuth(deviceID, UIMediatorAPI, msisdn, otpCode);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestSMSOTPAuth() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestIPAuth(String deviceID, String UIMediatorAPI) {
        Log.i(TAG, "requestIPAuth()");
        try {
            getICHostManagerInterface().requestIPAuth(deviceID, UIMediatorAPI);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestIPAuth() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestCancelSubscription() {
        Log.i(TAG, "requestCancelSubscription()");
        try {
            getICHostManagerInterface().requestCancelSubscription();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestCancelSubscription() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestCancelBypassMode() {
        Log.i(TAG, "requestCancelBypassMode()");
        try {
            getICHostManagerInterface().requestCancelBypassMode();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestCancelBypassMode() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestCheckServiceStatus(String deviceID, String type, String secondaryICCID) {
        Log.i(TAG, "requestCheckServiceStatus()");
        try {
            getICHostManagerInterface().requestCheckServiceStatus(deviceID, type, secondaryICCID);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestCheckServiceStatus() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestCheckEligibleOnly(String deviceID, String authCode, String acToken) {
        Log.i(TAG, "requestCheckEligibleOnly()");
    }

    /**
     * Returns null when the service is unbound or the call fails, as well as when the service
     * itself returns null.
     */
    public GetOperatorInfoResponse eSimTestGetOperatorInfo() {
        GetOperatorInfoResponse operatorInfoResponse = null;
        Log.i(TAG, "inside eSIMTestFeature_GetOperatorInfo()");
        try {
            operatorInfoResponse = getICHostManagerInterface().eSIMTestFeature_GetOperatorInfo();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "eSimTestGetOperatorInfo() - error Occured : " + e);
            e.printStackTrace();
        }
        return operatorInfoResponse;
    }

    public void updateImsiValueToPreference() {
        try {
            getICHostManagerInterface().updateImsiValueToPreference();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "updateImsiValueToPreference() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public boolean getIsSimChanged() {
        try {
            return getICHostManagerInterface().getIsSimChanged();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "getIsSimChanged() - error Occured : " + e);
            e.printStackTrace();
            return false;
        }
    }

    public void updateSIMChangeValueToPreference(boolean value) {
        try {
            getICHostManagerInterface().updateSIMChangeValueToPreference(value);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "updateSIMChangeValueToPreference() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    public void requestChangeSubscription(String deviceId, int manageSubscriptionType) {
        try {
            getICHostManagerInterface().requestChangeSubscription(deviceId, manageSubscriptionType);
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "requestChangeSubscription() - error Occured : " + e);
            e.printStackTrace();
        }
    }

    /**
     * Starts from false so both failure cases report "not available"; the final value is logged at
     * debug level before the single return.
     */
    public boolean isOperatorInfoAvailable() {
        boolean isAvailable = false;
        try {
            isAvailable = getICHostManagerInterface().isOperatorInfoAvailable();
        } catch (NullPointerException | RemoteException e) {
            EsimLog.e(TAG, "isOperatorInfoAvailable() - error Occured : " + e);
            e.printStackTrace();
        }
        EsimLog.d(TAG, "isOperatorInfoAvailable returning isAvailable: " + isAvailable);
        return isAvailable;
    }

    /**
     * Reads the field directly instead of going through the getter, so an unbound service yields
     * false without triggering a rebind.
     */
    public boolean isOneNumberServiceOn(String deviceId) {
        boolean result = false;
        if (this.mICHostManagerInterface == null) {
            android.util.Log.e(TAG, "mICHostManager IS NULL");
            return false;
        }
        try {
            // Both conditions must hold: a non-empty device ID and a service value equal to
            // "SUPPORT" ignoring case, so "support" also counts. The device ID is only checked for
            // emptiness and is not passed to the service.
            if (!TextUtils.isEmpty(deviceId) && ONE_NUMBER_SUPPORT.equalsIgnoreCase(this.mICHostManagerInterface.getWatchOneNumberSupportValue())) {
                result = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        android.util.Log.i(TAG, "isOneNumberServiceOn [" + result + "]");
        return result;
    }

    /**
     * One connection object serves every init call; Android invokes these callbacks on the main
     * thread.
     */
    private ServiceConnection mHMServiceConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            Log.i(ICHostManager.TAG, "IC::onServiceDisconnected()");
            // Clearing the field makes the next wrapper call go through init again via the getter.
            ICHostManager.this.mICHostManagerInterface = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(ICHostManager.TAG, "IC::onServiceConnected()");
            // asInterface returns the local implementation when the binder lives in this process
            // and a proxy otherwise.
            ICHostManager.this.mICHostManagerInterface = ICHostManagerInterface.Stub.asInterface(service);
        }
    };
}
