/*
 * Connects a host manager service, reached over Binder, to the local UIMediator subscription
 * engine. One shared instance binds to the service in its own package and, once connected,
 * registers a listener stub through which the host sends requests. Most listener calls log their
 * inputs with identifiers masked, turn the host parcelable into the engine message and pass it to
 * UIMediator with a callback. Most callbacks turn the engine response back into a host parcelable
 * and push it through the bound interface, or log an error and drop it when the interface is null.
 * The connection callbacks, the listener and the senders all share the binding flag, the proxy and
 * the connected flag.
 */
package com.samsung.android.esimmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ScenarioType;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.CheckDownloadInfoRequest;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyRequest;
import com.samsung.android.hostmanager.aidl.CheckServiceData;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenRequest;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.WebviewDataCookies;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Host requests can only arrive after a connection, because the listener is registered in
 * onServiceConnected. By then bindHMService has already stored mContext, which every UIMediator
 * lookup in the listener depends on.
 */
public class EsimManagerHMConnection {

    private static final String TAG = EsimManagerHMConnection.class.getSimpleName();

    /**
     * Uses the holder idiom: the instance is built the first time InstanceHolder is touched, and
     * class initialization makes that happen once even when several threads call at the same time.
     */
    public static EsimManagerHMConnection getInstance() {
        return EsimManagerHMConnection.InstanceHolder.instance;
    }

    /**
     * Private so that the holder's static field is the only instance ever created.
     */
    private EsimManagerHMConnection() {
    };

    private static class InstanceHolder {
        private final static EsimManagerHMConnection instance = new EsimManagerHMConnection();
    }

    /**
     * Set by bindHMService to the application context. It is used for the bind itself and for
     * every UIMediator.getInstance call made by the listener and onServiceConnected.
     */
    private Context mContext = null;
    /**
     * Takes the result of bindService, is set again in onServiceConnected, and is cleared by
     * unBindHMService and onServiceDisconnected. Together with mICHostManager it decides whether
     * bindHMService binds again.
     */
    private boolean mIsHMBound = false;
    /**
     * Binder proxy to the host. It is null before the first connection and after a disconnect or
     * unbind, and every method that talks to the host checks it before use.
     */
    private ICHostManagerInterface mICHostManager = null;
    /**
     * Reported to the host through getEsimManagerConnected. It is set only in onServiceConnected
     * and cleared only in onServiceDisconnected.
     */
    private boolean mEsimManagerConnected = false;

    /**
     * Sends log lines to the host service while a proxy exists. Without one it falls back to the
     * platform log at error level, whatever level was asked for. A RemoteException from the host
     * is printed and not passed on, so a logging call does not fail because of the remote side.
     */
    public void eSIMlogging(String level, String tag, String contents) {
        try {
            if (mICHostManager == null) {
                Log.e(tag, contents);
            } else {
                mICHostManager.eSIMlogging(level, tag, contents);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same instance is passed to bindService and to unbindService, as the platform requires
     * for a binding to be matched and released.
     */
    private final ServiceConnection mConnetionHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The platform calls this when the connection to the service process is lost. The
            // binding itself stays registered, which is why a later onServiceConnected can follow.
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "mConnetionHMServiceConn::onServiceDisconnected()");
            // The unregister call goes to a process that may already be gone. Its RemoteException
            // is caught so that the state below is still cleared.
            try {
                if (mICHostManager != null) {
                    mICHostManager.unRegisterListenerEsim(String.valueOf(mICHMListener.hashCode()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mICHostManager = null;
            // With the flag cleared and the proxy null, a bindHMService call made before
            // reconnection goes through the bind path again.
            mIsHMBound = false;
            mEsimManagerConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "mConnetionHMServiceConn::onServiceConnected()");
            // asInterface wraps the raw binder in the generated proxy, or returns the local stub
            // if the service runs in this process.
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
            // A connection is only delivered while the binding is held, including a reconnection
            // after the service process died, so the binding is marked as held again here.
            mIsHMBound = true;
            try {
                if (mICHostManager != null) {
                    // The listener is keyed by the decimal string of its hashCode. Both unregister
                    // sites compute the key from the same mICHMListener field, so the keys match.
                    mICHostManager.registerListenerEsim(String.valueOf(mICHMListener.hashCode()), mICHMListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The flag is set before the host is notified, so a getEsimManagerConnected query the
            // host makes in reaction to the message below already returns true.
            mEsimManagerConnected = true;
            sendEsimDataToApp(6100);
            // The engine listens for entitlement pushes from the moment the host is connected.
            UIMediator.getInstance(mContext).initializePushManager();
        }
    };

    /**
     * Host-facing callbacks. Each request method builds the engine message whose simple name
     * matches the host parcelable. Fully qualified names keep the two types apart. The methods
     * return at once, and results come back later through CallbackResponse callbacks that call the
     * send methods of the outer instance.
     */
    private ICHostManagerListener mICHMListener = new ICHostManagerListener.Stub() {
        @Override
        public boolean getEsimManagerConnected() {
            eSIMlogging("debug", TAG, "getEsimManagerConnected() - mEsimManagerConnected : " + mEsimManagerConnected);
            return mEsimManagerConnected;
        }

        @Override
        public void getOperatorInfo(com.samsung.android.hostmanager.aidl.GetOperatorInfoRequest hmObj) {
            eSIMlogging("debug", TAG, "getOperatorInfo() - slotIndex : " + hmObj.getSlotIndex()
                    + ", primaryMcc : " + hmObj.getPrimaryMcc() + ", primaryMnc : " + hmObj.getPrimaryMnc());

            com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest(hmObj.getSlotIndex(), hmObj.getPrimaryMcc(), hmObj.getPrimaryMnc());
            UIMediator.getInstance(mContext).getOperatorInfo(reqObj, new CallbackResponse<GetOperatorInfoResponse>() {
               @Override
                public void onResponse(GetOperatorInfoResponse response) {
                   eSIMlogging("debug", TAG, "getOperatorInfo::onResponse()"
                           + " - result : " + response.getResult()
                           + ", resultCode : " + response.getResultCode()
                           + ", esSupport : " + response.isEsSupport()
                           + ", onlineSupport : " + response.isOnlineSupport()
                           + ", qrSupport : " + response.isQrSupport()
                           + ", offlineSupport : " + response.isOfflineSupport()
                           + ", smdpAddress : " + response.getSmdpAddress()
                           + ", callforking : " + response.isCallforking()
                           + ", esAddress : " + response.getEsAddress());
                    EsimManagerHMConnection.getInstance().sendOperatorInfoToAppForTest(response);
                }
            });
        }

        @Override
        public void setOperatorInfo(SetOperatorInfoRequest hmObj) {
            eSIMlogging("debug", TAG, "setOperatorInfo() - slotIndex : " + hmObj.getSlotIndex()
                    + ", primaryMCC : " + hmObj.getPrimaryMcc()
                    + ", primaryMNC : " + hmObj.getPrimaryMnc()
                    + ", OperatorData : " + hmObj.getOperatorData()
                    + ", GMAppName : " + hmObj.getGMAppName()
                    + ", GMVersion : " + hmObj.getGMVersion()
                    + ", secondaryDeviceNickName : " + hmObj.getSecondaryDeviceNickName()
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel());

            com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest(hmObj.getSlotIndex(), hmObj.getPrimaryMcc(), hmObj.getPrimaryMnc(),
                    hmObj.getOperatorData(), hmObj.getGMAppName(), hmObj.getGMVersion(), hmObj.getSecondaryDeviceNickName(), hmObj.getSecondaryDeviceModel());
            UIMediator.getInstance(mContext).setOperatorInfo(reqObj, new CallbackResponse<SetOperatorInfoResponse>() {
                @Override
                public void onResponse(SetOperatorInfoResponse response) {
                    // The answer goes through the public sendOperatorInfoToApp, which also
                    // forwards the SM-DS list and the feature flags that the test path leaves out.
                    EsimManagerHMConnection.getInstance().sendOperatorInfoToApp(response);
                }
            });
        }

        @Override
        public void startSubscription(StartSubscriptionRequest hmObj) {
            eSIMlogging("debug", TAG, "startSubscription() - secondaryICCID : " + hmObj.getSecondaryICCID()
                    + ", secondaryDeviceIMSI : " + convertLog(hmObj.getSecondaryDeviceIMSI())
                    + ", secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceIMEI())
                    + ", secondaryDeviceEID : " + convertLog(hmObj.getSecondaryDeviceEID())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", opendIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getEsAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL()
                    + ", MSISDN : " + convertLog(hmObj.getMSISDN())
                    + ", optCode : " + convertLog(hmObj.getOptCode()));

            // Requests that come from the host always run the on-device scenario. No other
            // scenario is chosen on this path.
            ScenarioType scenarioType = ScenarioType.ON_DEVICE;
            ArrayList<String> iccidArrayList = hmObj.getSecondaryICCID();

            com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest(scenarioType, iccidArrayList,
                    hmObj.getSecondaryDeviceIMSI(), hmObj.getSecondaryDeviceIMEI(), hmObj.getSecondaryDeviceEID(),
                    hmObj.getSecondaryDeviceModel(), hmObj.getSecondaryDeviceSwVersion(), hmObj.getAuthCode(), hmObj.getAcToken(),
                    hmObj.getOpenIDState(), hmObj.getEsAddress(), hmObj.getRedirectURL(), hmObj.getMSISDN(), hmObj.getOptCode());

            UIMediator.getInstance(mContext).startSubscription(reqObj, new CallbackResponse<StartSubscriptionResponse>() {
               @Override
                public void onResponse(StartSubscriptionResponse response) {
                   EsimManagerHMConnection.getInstance().sendStartSubscriptionToApp(response);
                }
            });
        }

        @Override
        public void cancelSubscription() {
            eSIMlogging("debug", TAG, "cancelSubscription()");

            UIMediator.getInstance(mContext).cancelSubscription(new CancelSubscriptionRequest(), new CallbackResponse<CancelSubscriptionResponse>() {
               @Override
                public void onResponse(CancelSubscriptionResponse response) {
                eSIMlogging("debug", TAG, "cancelSubscription::onResponse()");
                }
            });
        }

        @Override
        public void checkServiceStatus(CheckServiceStatusRequest hmObj) {
            eSIMlogging("debug", TAG, "checkServiceStatus() - secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceIMEI())
                    + ", secondaryDeviceICCID : " + convertLog(hmObj.getSecondaryICCID().toString())
                    + ", secondaryDeviceEID : " + convertLog(hmObj.getSecondaryDeviceEID())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", type : " + hmObj.getType()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", openIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getEsAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL());

            ArrayList<String> iccidArrayList = hmObj.getSecondaryICCID();
            // valueOf needs the exact name of a CheckServiceType constant. Any other string throws
            // IllegalArgumentException, and null throws NullPointerException.
            CheckServiceType type = CheckServiceType.valueOf(hmObj.getType());
            // The last argument is false, so a plain status check is never treated as a last
            // polling attempt. The two nulls are passed as they stand.
            com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest(type,
                    hmObj.getSecondaryDeviceIMEI(), hmObj.getSecondaryDeviceEID(), iccidArrayList, hmObj.getSecondaryDeviceModel(),
                    hmObj.getSecondaryDeviceSwVersion(), hmObj.getAuthCode(), hmObj.getAcToken(), hmObj.getOpenIDState(),
                    hmObj.getEsAddress(), hmObj.getRedirectURL(), null, null, false);

            UIMediator.getInstance(mContext).checkServiceStatus(reqObj, new CallbackResponse<CheckServiceStatusResponse>() {
               @Override
                public void onResponse(CheckServiceStatusResponse response) {
                    EsimManagerHMConnection.getInstance().sendCheckServiceStatusToApp(response);
                }
            });
        }

        @Override
        public void checkServiceStatusForPolling(CheckServiceStatusRequest hmObj) {
            eSIMlogging("debug", TAG, "checkServiceStatusForPolling() - secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceIMEI())
                    + ", secondaryDeviceICCID : " + convertLog(hmObj.getSecondaryICCID().toString())
                    + ", secondaryDeviceEID : " + convertLog(hmObj.getSecondaryDeviceEID())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", type : " + hmObj.getType()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", openIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getEsAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL());

            ArrayList<String> iccidArrayList = hmObj.getSecondaryICCID();
            CheckServiceType type = CheckServiceType.valueOf(hmObj.getType());
            // The host flag is used only for CHECK_ONE_NUMBER. For example, CHECK_ONE_NUMBER with
            // getIsLastPolling true sends true, while any other type sends false, whatever the
            // host set.
            Boolean isLastPolling = false;
            if(type == CheckServiceType.CHECK_ONE_NUMBER) {
                isLastPolling = hmObj.getIsLastPolling();
            }
            com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest(type,
                    hmObj.getSecondaryDeviceIMEI(), hmObj.getSecondaryDeviceEID(), iccidArrayList, hmObj.getSecondaryDeviceModel(),
                    hmObj.getSecondaryDeviceSwVersion(), hmObj.getAuthCode(), hmObj.getAcToken(), hmObj.getOpenIDState(),
                    hmObj.getEsAddress(), hmObj.getRedirectURL(), null, null, isLastPolling);

            UIMediator.getInstance(mContext).checkServiceStatus(reqObj, new CallbackResponse<CheckServiceStatusResponse>() {
               @Override
                public void onResponse(CheckServiceStatusResponse response) {
                    EsimManagerHMConnection.getInstance().sendCheckServiceStatusForPolling(response);
                }
            });
        }

        @Override
        public void checkEligibleOnly(CheckEligibleOnlyRequest hmObj) {
            eSIMlogging("debug", TAG, "checkEligibleOnly() - secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceIMEI())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", openIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getESAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL());

            com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest(hmObj.getSecondaryDeviceIMEI(),
                    hmObj.getSecondaryDeviceModel(), hmObj.getSecondaryDeviceSwVersion(), hmObj.getAuthCode(), hmObj.getAcToken(),
                    hmObj.getOpenIDState(), hmObj.getESAddress(), hmObj.getRedirectURL(), null, null);

            UIMediator.getInstance(mContext).checkEligibleOnly(reqObj, new CallbackResponse<CheckEligibleOnlyResponse>() {
               @Override
                public void onResponse(CheckEligibleOnlyResponse response) {
                    EsimManagerHMConnection.getInstance().sendCheckEligibleOnlyToApp(response);
                }
            });
        }

        @Override
        public void requestChangeSubscription(ChangeSubscriptionRequest hmObj, int manageSubscriptionType, String msisdn) {
            eSIMlogging("debug", TAG, "requestChangeSubscription()"
                    + " - secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceImei())
                    + ", secondaryDeviceIMSI : " + convertLog(hmObj.getSecondaryDeviceImsi())
                    + ", secondaryDeviceICCID : " + convertLog(hmObj.getSecondaryDeviceIccid().toString())
                    + ", secondaryDeviceEID : " + convertLog(hmObj.getSecondaryDeviceEID())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", openIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getEsAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL());


            ChangeSubscriptionType eSubscriptionType = ChangeSubscriptionType.CHANGE_SUBSCRIPTION;
            // Only the value 1 selects UNSUBSCRIBE. For example, 0, 2 or -1 all keep
            // CHANGE_SUBSCRIPTION.
            if (manageSubscriptionType == 1) {
                eSubscriptionType = ChangeSubscriptionType.UNSUBSCRIBE;
            }

            eSIMlogging("debug", TAG, "requestChangeSubscription() - eSubscriptionType : " + eSubscriptionType);

            com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest(eSubscriptionType,
                    hmObj.getSecondaryDeviceIccid(), hmObj.getSecondaryDeviceImsi(), hmObj.getSecondaryDeviceImei(),
                    hmObj.getSecondaryDeviceEID(), hmObj.getSecondaryDeviceModel(), hmObj.getSecondaryDeviceSwVersion(),
                    hmObj.getAuthCode(), hmObj.getAcToken(), hmObj.getOpenIDState(), hmObj.getEsAddress(), hmObj.getRedirectURL(),
                    msisdn, null);

            UIMediator.getInstance(mContext).changeSubscription(reqObj, new CallbackResponse<ChangeSubscriptionResponse>() {
               @Override
                public void onResponse(ChangeSubscriptionResponse response) {
                    EsimManagerHMConnection.getInstance().sendChangeSubscriptionToApp(response);
                }
            });
        }

        @Override
        public void requestPushTokenRefresh(RefreshPushTokenRequest hmObj) {
            eSIMlogging("debug", TAG, "requestPushTokenRefresh()"
                    + " - secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceImei())
                    + ", secondaryDeviceModel : " + hmObj.getScondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getScondaryDeviceSwVersion()
                    + ", authCode : " + convertLog(hmObj.getAthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", openIDState : " + hmObj.getOpenIdState()
                    + ", esAddress : " + hmObj.getEsAddress());

            com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest(
                    hmObj.getSecondaryDeviceImei(), hmObj.getScondaryDeviceModel(), hmObj.getScondaryDeviceSwVersion(), hmObj.getAthCode(),
                    hmObj.getAcToken(), hmObj.getOpenIdState(), hmObj.getEsAddress(), null, null, null);

            UIMediator.getInstance(mContext).refreshPushToken(reqObj, new CallbackResponse<RefreshPushTokenResponse>() {
               @Override
                public void onResponse(RefreshPushTokenResponse response) {
                    EsimManagerHMConnection.getInstance().sendRefreshPushTokenResponseToApp(response);
                }
            });
        }

        @Override
        public void deleteToken() {
            eSIMlogging("debug", TAG, "deleteToken()");

            UIMediator.getInstance(mContext).deleteToken(null, null);
        }

        @Override
        public void checkDownloadInfo(CheckDownloadInfoRequest hmObj) {
            eSIMlogging("debug", TAG, "checkDownloadInfo() - secondaryICCID : " + hmObj.getSecondaryICCID()
                    + ", secondaryDeviceIMEI : " + convertLog(hmObj.getSecondaryDeviceIMEI())
                    + ", secondaryDeviceEID : " + convertLog(hmObj.getSecondaryDeviceEID())
                    + ", secondaryDeviceModel : " + hmObj.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + hmObj.getSecondaryDeviceSwVersion()
                    + ", authCode : " + convertLog(hmObj.getAuthCode())
                    + ", acToken : " + convertLog(hmObj.getAcToken())
                    + ", opendIDState : " + hmObj.getOpenIDState()
                    + ", esAddress : " + hmObj.getEsAddress()
                    + ", redirectURL : " + hmObj.getRedirectURL()
                    + ", MSISDN : " + convertLog(hmObj.getMsisdn())
                    + ", optCode : " + convertLog(hmObj.getOtpCode()));

            com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest reqObj = new com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest(
                    hmObj.getSecondaryDeviceIMEI(), hmObj.getSecondaryDeviceEID(), hmObj.getSecondaryDeviceModel(),
                    hmObj.getSecondaryDeviceSwVersion(), hmObj.getAuthCode(), hmObj.getAcToken(), hmObj.getOpenIDState(),
                    hmObj.getEsAddress(), hmObj.getRedirectURL(), hmObj.getMsisdn(), hmObj.getOtpCode(), hmObj.getIsLastPolling());
            UIMediator.getInstance(mContext).checkDownloadInfo(reqObj, new CallbackResponse<CheckDownloadInfoResponse>() {
               @Override
                public void onResponse(CheckDownloadInfoResponse response) {
                    // The answer is sent through sendCheckDownloadIntoToApp, which calls the
                    // host's sendCheckDownloadInfoResponseToApp.
                    EsimManagerHMConnection.getInstance().sendCheckDownloadIntoToApp(response);
                }
            });
        }

        // Build.TYPE must equal "eng" exactly. For example, "userdebug" and "user" both return
        // false.
        private boolean isEngBuild() {
            return Build.TYPE.equals("eng");
        }

        // If the build-type check throws NoSuchMethodError, the error is logged and false is
        // returned, so masking stays on.
        private boolean DEBUGGABLE() {
            boolean debuggable = false;
            try {
                debuggable =  isEngBuild();
            } catch (NoSuchMethodError e) {
                eSIMlogging("debug", TAG, "DEBUGGABLE() - error : " + e.toString());
            }
            return debuggable;
        }

        // Masks all but the last four characters unless running on an eng build.
        public String convertLog(String logStr) {
            // On an eng build the value is returned unchanged, including null and empty strings.
            if(DEBUGGABLE()) {
                return logStr;
            } else {
                // On any other build, null and empty input both come back as null, so the log line
                // shows "null".
                if (TextUtils.isEmpty(logStr)) {
                    return null;
                }
                // Example: "123456789" has 9 characters, 9 > 4, so indices 0 to 4 are masked,
                // giving "*****6789". A value of four or fewer characters, such as "1234", keeps
                // its full length as the count and becomes "****".
                int logLength = 4;
                StringBuilder sb = new StringBuilder(logStr);
                int length = sb.length();

                if (length > logLength)
                    length -= logLength;

                for (int i = 0; i < length; i++) {
                    sb.setCharAt(i, '*');
                }
                return sb.toString();
            }
        }
    };

    /**
     * The application context is stored, so the binding is not tied to the caller's lifetime. A
     * bind is tried when no binding is recorded or no proxy exists yet. Between a successful
     * bindService and onServiceConnected the flag is true but the proxy is null, so a second call
     * in that window binds again.
     */
    public void bindHMService(Context context) {
        mContext = context.getApplicationContext();
        eSIMlogging("debug", TAG, "mIsCHMBound = " + mIsHMBound);

        if (null != mContext && (mIsHMBound == false || mICHostManager == null)) {
            eSIMlogging("debug", TAG, "do ICHostManager bind service");
            // setPackage limits the intent to this app's own package and makes it explicit, as
            // bindService requires for service intents.
            Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            intent.setPackage(mContext.getPackageName());
            // A false return means the bind failed, and the flag stays false, so the next call
            // tries again.
            mIsHMBound = mContext.bindService(intent, mConnetionHMServiceConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Acts only while a binding is recorded, and unbinds with the context it is given. The
     * platform does not call onServiceDisconnected for a client's own unbind, so unregistering the
     * listener and dropping the proxy happen here.
     */
    public void unBindHMService(Context context) {
        eSIMlogging("debug", TAG, "ICHostManager unbind called");
        if (null != context && mIsHMBound) {
            try {
                // The flag is cleared before unbindService, so it stays cleared even if the call
                // throws, for example with IllegalArgumentException when the connection is not
                // registered with that context.
                mIsHMBound = false;
                eSIMlogging("debug", TAG, "do ICHostManager unbind");
                context.unbindService(mConnetionHMServiceConn);
            } catch (Exception e) {
                eSIMlogging("debug", TAG, e.getMessage());
            }

            try {
                // The proxy is still held after unbinding, so the listener can be unregistered
                // under the same hashCode key that onServiceConnected used.
                if (mICHostManager != null) {
                    mICHostManager.unRegisterListenerEsim(String.valueOf(mICHMListener.hashCode()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mICHostManager = null;
        }
    }

    /**
     * Used only from onServiceConnected. Unlike the response senders, it skips the host call
     * silently when the proxy is null.
     */
    private void sendEsimDataToApp(int MessageID) {
        eSIMlogging("debug", TAG, "sendEsimDataToApp() - messageID: " + MessageID);
        try {
            if (mICHostManager != null) {
                mICHostManager.sendEsimDataToApp(MessageID);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The engine lists are copied into new ArrayLists, and a null list becomes an empty one. The
     * result goes over as its toString, so getResult must be non-null.
     */
    private void sendOperatorInfoToAppForTest(GetOperatorInfoResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendOperatorInfoToAppForTest() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendOperatorInfoToAppForTest()");
            }

            ArrayList<String> smdpAddressArrayList = new ArrayList<String>();
            if (response.getSmdpAddress() != null) {
                smdpAddressArrayList.addAll(response.getSmdpAddress());
            }

            ArrayList<String> esAddressArrayList = new ArrayList<String>();
            if (response.getEsAddress() != null) {
                esAddressArrayList.addAll(response.getEsAddress());
            }
            com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse hmObj = new com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse(response.getResult().toString(), response.getResultCode(),
                    response.isEsSupport(), response.isOnlineSupport(), response.isQrSupport(), response.isOfflineSupport(),
                    smdpAddressArrayList, response.isCallforking(), esAddressArrayList, response.isOpenIdSupport(), response.getOperatorName());

            mICHostManager.sendOperatorInfoToAppForTest(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the same steps as the test sender but fills the wider host parcelable, which adds
     * SM-DS addresses, extended auth, one-number query, subscription management, unsubscribe, GM
     * feature and offline service config. Each of the three lists becomes an empty list when the
     * engine gives null.
     */
    public void sendOperatorInfoToApp(SetOperatorInfoResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendOperatorInfoToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendOperatorInfoToApp()");
            }

            ArrayList<String> smdpAddressArrayList = new ArrayList<String>();
            if (response.getSmdpAddress() != null) {
                smdpAddressArrayList.addAll(response.getSmdpAddress());
            }

            ArrayList<String> smdsAddressArrayList = new ArrayList<String>();
            if (response.getSmdsAddress() != null) {
                smdsAddressArrayList.addAll(response.getSmdsAddress());
            }

            ArrayList<String> esAddressArrayList = new ArrayList<String>();
            if (response.getEsAddress() != null) {
                esAddressArrayList.addAll(response.getEsAddress());
            }

            com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse hmObj = new com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse(
                    response.getResult().toString(), response.getResultCode(), response.isEsSupport(),
                    response.isOnlineSupport(), response.isQrSupport(), response.isOfflineSupport(),
                    smdpAddressArrayList, smdsAddressArrayList, response.isCallforking(),
                    esAddressArrayList, response.isExtendedAuthSupport(), response.getOperatorName(),
                    response.isOneNumberQueryAllowed(), response.isManageSubscriptionSupport(), response.isUnSubscribeSupport(),
                    response.getGmFeature(), response.isServiceConfigOfflineSupport());


            mICHostManager.sendOperatorInfoToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the engine answer into flat host fields. With no webview data the host gets method
     * "GET", a null URL and body, and empty header and cookie lists. With no download info or
     * error code, those fields are null.
     */
    private void sendStartSubscriptionToApp(StartSubscriptionResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendStartSubscriptionToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendStartSubscriptionToApp()");
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();

            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                // Webview data that has no method type still reports "GET".
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            String profileSmdpAddress = null;
            String activationCode = null;
            if (response.getDownloadInfo() != null) {
                profileSmdpAddress = response.getDownloadInfo().getProfileSmdpAddress();
                activationCode = response.getDownloadInfo().getActivationCode();
            }

            // Copied as it stands, with no null handling.
            boolean isProvisioningReq = response.isProvisioningRequired();

            String apiName = null;
            String errStr = null;
            String errMsg = null;

            if (response.getEsErrorCode() != null) {
                apiName = response.getEsErrorCode().getApiName();
                errStr = response.getEsErrorCode().getErrCode();
                errMsg = response.getEsErrorCode().getErrString();
            }


            com.samsung.android.hostmanager.aidl.StartSubscriptionResponse hmObj = new com.samsung.android.hostmanager.aidl.StartSubscriptionResponse(response.getResult().toString(),
                    response.getResultCode(), methodType, url, headers, body, cookies, profileSmdpAddress, activationCode, isProvisioningReq,
                    apiName, errStr, errMsg);

            mICHostManager.sendStartSubscriptionToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns one engine status entry into the host parcelable, field by field. Enum-like values are
     * sent through toString. A missing subscription status becomes "NOT_USED", and every other
     * missing field becomes an empty string, so the host never receives null for these fields.
     */
    private CheckServiceData convertCheckServiceData(com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData checkServiceData) {
        CheckServiceData checkServiceDataObj = new CheckServiceData();

        if (checkServiceData.getSecondaryDeviceIccid() != null) {
            checkServiceDataObj.setSecondaryDeviceIccid(checkServiceData.getSecondaryDeviceIccid());
        } else {
            checkServiceDataObj.setSecondaryDeviceIccid("");
        }

        if (checkServiceData.getSubscriptionStatus() != null) {
            checkServiceDataObj.setSubscriptionStatus(checkServiceData.getSubscriptionStatus().toString());
        } else {
            checkServiceDataObj.setSubscriptionStatus("NOT_USED");
        }

        if (checkServiceData.getServiceStatus() != null) {
            checkServiceDataObj.setServiceStatus(checkServiceData.getServiceStatus().toString());
        } else {
            checkServiceDataObj.setServiceStatus("");
        }

        if (checkServiceData.getCallForkStatus() != null) {
            checkServiceDataObj.setCallForkStatus(checkServiceData.getCallForkStatus().toString());
        } else {
            checkServiceDataObj.setCallForkStatus("");
        }

        if (checkServiceData.getMsgSyncStatus() != null) {
            checkServiceDataObj.setMsgSyncStatus(checkServiceData.getMsgSyncStatus().toString());
        } else {
            checkServiceDataObj.setMsgSyncStatus("");
        }

        if (checkServiceData.getLogSyncStatus() != null) {
            checkServiceDataObj.setLogSyncStatus(checkServiceData.getLogSyncStatus().toString());
        } else {
            checkServiceDataObj.setLogSyncStatus("");
        }

        return checkServiceDataObj;
    }

    /**
     * Converts every engine status entry in list order. A null or empty engine list gives an empty
     * host list. A null type is sent as null, and the webview and error fields default as in
     * sendStartSubscriptionToApp.
     */
    private void sendCheckServiceStatusToApp(CheckServiceStatusResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendCheckServiceStatusToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendCheckServiceStatusToApp()"
                        + " - result : " + response.getResult()
                        + ", resultCode : " + response.getResultCode()
                        + ", type : " + response.getType()
                        + ", webviewData : " + response.getWebViewData()
                        + ", esErrorCode : " + response.getEsErrorCode()
                );
            }

            ArrayList<CheckServiceData> checkServiceDataArrayList = new ArrayList<CheckServiceData>();
            List<com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData> checkServiceDataArrayList2 = response.getCheckServiceData();

            if (checkServiceDataArrayList2 != null && checkServiceDataArrayList2.size() > 0) {
                for (com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData element : checkServiceDataArrayList2) {
                    checkServiceDataArrayList.add(convertCheckServiceData(element));
                }
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();
            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            String apiName = null;
            String errStr = null;
            String errMsg = null;

            if (response.getEsErrorCode() != null) {
                apiName = response.getEsErrorCode().getApiName();
                errStr = response.getEsErrorCode().getErrCode();
                errMsg = response.getEsErrorCode().getErrString();
            }

            com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse hmObj = new com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse(response.getResult().toString(), response.getResultCode(),
                    response.getType() != null ? response.getType().toString() : null, checkServiceDataArrayList,
                    methodType, url, headers, body, cookies, apiName, errStr, errMsg);

            mICHostManager.sendCheckServiceStatusToApp(hmObj);

        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Takes the same steps as sendCheckServiceStatusToApp, but the three error fields are always
     * null. The type is converted with no null check, so the engine response must carry one.
     */
    public void sendCheckServiceStatusForPolling(CheckServiceStatusResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendCheckServiceStatusForPolling() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendCheckServiceStatusForPolling()"
                        + " - result : " + response.getResult()
                        + ", resultCode : " + response.getResultCode()
                        + ", type : " + response.getType()
                        + ", webviewData : " + response.getWebViewData()
                        + ", esErrorCode : " + response.getEsErrorCode()
                );
            }

            ArrayList<CheckServiceData> checkServiceDataArrayList = new ArrayList<CheckServiceData>();
            List<com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData> checkServiceDataArrayList2 = response.getCheckServiceData();

            if (checkServiceDataArrayList2 != null && checkServiceDataArrayList2.size() > 0) {
                for (com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData element : checkServiceDataArrayList2) {
                    checkServiceDataArrayList.add(convertCheckServiceData(element));
                }
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();
            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse hmObj = new com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse(response.getResult().toString(), response.getResultCode(),
                    response.getType().toString(), checkServiceDataArrayList, methodType,
                    url, headers, body, cookies, null, null, null);

            mICHostManager.sendCheckServiceStatusForPolling(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The webview and error fields default as in the other senders. The type is converted with
     * toString and no null check, so the engine response must carry a change type.
     */
    private void sendChangeSubscriptionToApp(ChangeSubscriptionResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendChangeSubscriptionToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendChangeSubscriptionToApp() - responseData : " + response);
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();

            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            String apiName = null;
            String errStr = null;
            String errMsg = null;

            if (response.getEsErrorCode() != null) {
                apiName = response.getEsErrorCode().getApiName();
                errStr = response.getEsErrorCode().getErrCode();
                errMsg = response.getEsErrorCode().getErrString();
            }

            com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse hmObj = new com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse(response.getResult().toString(),
                    response.getResultCode(), response.getType().toString(), methodType,
                    url, headers, body, cookies, apiName, errStr, errMsg);

            mICHostManager.sendChangeSubscriptionToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Forwards only the result, the result code and the webview fields. No download or error
     * details are passed to the host for an eligibility check.
     */
    private void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendCheckEligibleOnlyToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendCheckEligibleOnlyToApp() - responseData : " + response);
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();
            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse hmObj = new com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse(response.getResult().toString(),
                    response.getResultCode(), methodType, url,
                    headers, body, cookies);

            mICHostManager.sendCheckEligibleOnlyToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Forwards the result and the webview fields. The last parameter of the host parcelable is
     * always null on this path.
     */
    private void sendRefreshPushTokenResponseToApp(RefreshPushTokenResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendRefreshPushTokenResponseToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendRefreshPushTokenResponseToApp() - responseData : " + response);
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();
            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse hmObj = new com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse(response.getResult().toString(),
                    response.getResultCode(), methodType, url,
                    headers, body, cookies, null);

            mICHostManager.sendRefreshPushTokenResponseToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Combines the webview, download and error handling of sendStartSubscriptionToApp, without the
     * provisioning flag.
     */
    private void sendCheckDownloadIntoToApp(CheckDownloadInfoResponse response) {
        try {
            if (mICHostManager == null) {
                eSIMlogging("error", TAG, "sendCheckDownloadIntoToApp() - mICHostManager is null.");
                return;
            } else {
                eSIMlogging("debug", TAG, "sendCheckDownloadIntoToApp()");
            }

            String methodType = "GET";
            String url = null;
            ArrayList<WebviewDataHeaders> headers = new ArrayList<>();
            String body = null;
            ArrayList<WebviewDataCookies> cookies = new ArrayList<>();
            if (response.getWebViewData() != null) {
                url = response.getWebViewData().getUrl();
                if (response.getWebViewData().getMethodType() != null) {
                    methodType = response.getWebViewData().getMethodType().toString();
                }
                headers = convertHashMap(response.getWebViewData().getHeaders());
                body = response.getWebViewData().getBody();
                cookies = convertHashSet(response.getWebViewData().getCookies());
            }

            String profileSmdpAddress = null;
            String activationCode = null;
            if (response.getDownloadInfo() != null) {
                profileSmdpAddress = response.getDownloadInfo().getProfileSmdpAddress();
                activationCode = response.getDownloadInfo().getActivationCode();
            }

            String apiName = null;
            String errStr = null;
            String errMsg = null;

            if (response.getEsErrorCode() != null) {
                apiName = response.getEsErrorCode().getApiName();
                errStr = response.getEsErrorCode().getErrCode();
                errMsg = response.getEsErrorCode().getErrString();
            }

            com.samsung.android.hostmanager.aidl.CheckDownloadInfoResponse hmObj = new com.samsung.android.hostmanager.aidl.CheckDownloadInfoResponse(
                    response.getResult().toString(), response.getResultCode(), methodType,
                    url, headers, body, cookies, profileSmdpAddress, activationCode, apiName, errStr, errMsg);


            mICHostManager.sendCheckDownloadInfoResponseToApp(hmObj);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one header object per map entry, in HashMap iteration order, which is not specified.
     * Needs a non-null map, because entrySet is called directly.
     */
    private ArrayList<WebviewDataHeaders> convertHashMap(HashMap<String, String> headersMap) {
        ArrayList<WebviewDataHeaders> headersArrayList = new ArrayList<WebviewDataHeaders>();

        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            headersArrayList.add(new WebviewDataHeaders(key, value));
        }

        return headersArrayList;
    }

    /**
     * Adds one cookie object per set element, in HashSet iteration order. A null or empty set
     * gives an empty list, so the host always receives a list.
     */
    private ArrayList<WebviewDataCookies> convertHashSet(HashSet<String> cookiesSet) {
        ArrayList<WebviewDataCookies> cookiesArrayList = new ArrayList<>();

        if (cookiesSet != null && cookiesSet.size() > 0) {
            for (String value : cookiesSet) {
                cookiesArrayList.add(new WebviewDataCookies(value));
            }
        }

        return cookiesArrayList;
    }
}
