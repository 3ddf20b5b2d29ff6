package com.samsung.android.esimmanager.subscription.flow.ericsson;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.WebSheetInfo;
import com.samsung.android.esimmanager.subscription.push.PushManager;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.DeviceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EsimDevice;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlement;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceItem;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flow of an Ericsson entitlement server. Each request first authenticates (AuthManager answers
 * with event 1), then runs serviceEntitlementStatus, registeredDevices (event 19) and
 * manageService (event 13) as the request needs. Event 2 carries a failure from the REST error
 * controller, event 12 registers the push token when the server enables notifications.
 */
public class FlowEricsson extends FlowBase {
    protected RestService mRestService;
    protected WebSheetInfo mWebSheetInfo;
    protected boolean mCheckTCcase;
    protected int mServiceEntitlementStatusResponseCode;
    private final Context mContext;

    public FlowEricsson(Context context, int slotIndex, FlowManager flowManager) {
        super(context, slotIndex, flowManager);
        mContext = context;
        mFlowHandler = new FlowHandler(flowManager.getHandler().getLooper());
        mAuthManager = new AuthManager(context, mFlowHandler, mTelephonyManagerWrapper);
        mRestService = new RestService(this);
        mAuthManager.setRestBase(mRestService);
    }

    private class FlowHandler extends StatefulHandler {
        FlowHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onAuthResponse((AuthResponse) msg.obj);
                    break;
                case 2:
                    sendResponse(OperationResult.FAIL, msg.arg1, null, null, null,
                            (EsErrorCode) msg.obj);
                    break;
                case 12:
                    managePushToken();
                    break;
                case 13:
                    manageService();
                    break;
                case 19:
                    registeredDevices();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A web page for the user (OAuth 2.0 sign-in) goes to the app with 1003. Success goes on to the
     * server calls of the pending request.
     */
    private void onAuthResponse(AuthResponse authResponse) {
        if (mUIMediatorRequest == 0 && authResponse.getResult() != AuthResult.SUCCESS) {
            SubsLog.d("auth result without request : " + authResponse.getResult());
            return;
        }
        if (authResponse.getWebViewData() != null) {
            sendResponse(OperationResult.SUCCESS, 1003, authResponse.getWebViewData(), null, null,
                    authResponse.getEsErrorCode());
            return;
        }
        switch (authResponse.getResult()) {
            case SUCCESS:
                if (mUIMediatorRequest == 18 || mUIMediatorRequest == 0) {
                    managePushToken();
                } else {
                    serviceEntitlementStatus();
                }
                break;
            case MOBILE_DATA_REQUIRED:
                sendResponse(OperationResult.FAIL, 3002, null, null, null, null);
                break;
            case NOT_VALID_REQUEST:
                sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
                break;
            case SERVER_FAIL:
                sendResponse(OperationResult.FAIL, 4001, null, null, null,
                        authResponse.getEsErrorCode());
                break;
            default:
                sendResponse(OperationResult.FAIL, 2002, null, null, null,
                        authResponse.getEsErrorCode());
                break;
        }
    }

    /**
     * An authorization code from the sign-in page continues the OAuth 2.0 login; otherwise the
     * saved token is used or a new authentication starts.
     */
    private void authenticate(Request req) {
        if (req != null && req.hasAuthCode()) {
            mAuthManager.requestOAuthAccessToken(req.getAuthCode());
        } else {
            mAuthManager.requestAuthenticate();
        }
    }

    @Override
    public void startSubscription(StartSubscriptionRequest req) {
        mUIMediatorRequest = 3;
        mProvisioningRequired = true;
        authenticate(req);
    }

    @Override
    public void checkServiceStatus(CheckServiceStatusRequest req) {
        mUIMediatorRequest = 7;
        mCheckServiceType = req.getType();
        authenticate(req);
    }

    @Override
    public void checkEligibleOnly(CheckEligibleOnlyRequest req) {
        mUIMediatorRequest = 9;
        authenticate(req);
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest req) {
        mUIMediatorRequest = 14;
        mChangeSubscriptionType = req.getType();
        authenticate(req);
    }

    /**
     * A null request is a refresh started by the push side: the token is registered again without
     * a reply to the app.
     */
    @Override
    public void registerPushToken(RefreshPushTokenRequest req) {
        mUIMediatorRequest = (req == null) ? 0 : 18;
        authenticate(req);
    }

    /**
     * The Ericsson server hands the profile to the watch through its web sheet; it has no
     * download information to ask for.
     */
    @Override
    public void checkDownloadInfo(CheckDownloadInfoRequest req) {
        mUIMediatorRequest = 22;
        sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
    }

    /**
     * The auth entry that goes first in every request: the stored EAP-AKA token message, or the
     * OAuth 2.0 token message.
     */
    protected RequestBase getToken(int tokenType) {
        String message = (tokenType == TokenType.OAUTH_2.ordinal())
                ? PreferenceHelper.getOAuthTokenMessage() : PreferenceHelper.getAuthToken();
        return new Gson().fromJson(message, EapAkaTokenMessage.class);
    }

    protected void errorHandle(String apiName, Call call, Callback callback, Response response,
            EsErrorCode esErrorCode) {
        SubsLog.d(apiName + " error : " + esErrorCode);
        mRestService.errorHandle(apiName, call, callback, response);
    }

    private void managePushToken() {
        final boolean reply = mUIMediatorRequest == 18;
        String pushToken = PushManager.getInstance(mContext).getEsFcmToken();
        Callback<List<ManagePushTokenResponse>> callback = new Callback<List<ManagePushTokenResponse>>() {
            @Override
            public void onResponse(Call<List<ManagePushTokenResponse>> call,
                    Response<List<ManagePushTokenResponse>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (ManagePushTokenResponse pushTokenResponse : response.body()) {
                        if (pushTokenResponse.getMessageId() == 1200) {
                            if (pushTokenResponse.getResponseCode() == 1000) {
                                PreferenceHelper.putPrevSubscriptionId(
                                        FlowManager.getsInfoManager().getPrimaryImsi());
                                if (reply) {
                                    sendResponse(OperationResult.SUCCESS, 1000, null, null, null, null);
                                }
                                return;
                            }
                        }
                    }
                }
                if (reply) {
                    mRestService.errorHandle("managePushToken", call, this, response);
                }
            }

            @Override
            public void onFailure(Call<List<ManagePushTokenResponse>> call, Throwable t) {
                if (reply) {
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, EsErrorCode.builder()
                            .apiName("managePushToken").errString(t.getMessage()).build());
                }
            }
        };
        try {
            mRestService.asyncManagePushToken(ManagePushTokenRequest.make(
                    PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()),
                    1200, FlowManager.getsInfoManager().getPrimaryDeviceId(), 0, pushToken), callback);
        } catch (Exception e) {
            SubsLog.d("ManagePushTokenRequest is not valid : " + e.getMessage());
            if (reply) {
                sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
            }
        }
    }

    /**
     * Entitled to "esim" (1000 or 1047): eligibility ends here with 3011, the other requests go on
     * to the registered devices. Otherwise 3010.
     */
    protected void serviceEntitlementStatus() {
        Callback<List<ServiceEntitlementStatusResponse>> callback = new Callback<List<ServiceEntitlementStatusResponse>>() {
            @Override
            public void onResponse(Call<List<ServiceEntitlementStatusResponse>> call,
                    Response<List<ServiceEntitlementStatusResponse>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    errorHandle("serviceEntitlementStatus", call, this, response, null);
                    return;
                }
                for (ServiceEntitlementStatusResponse statusResponse : response.body()) {
                    if (statusResponse.getMessageId() != 1231) {
                        continue;
                    }
                    if (statusResponse.getResponseCode() != 1000
                            || statusResponse.getServiceEntitlements() == null) {
                        errorHandle("serviceEntitlementStatus", call, this, response, null);
                        return;
                    }
                    if (statusResponse.isEnableNotifications()) {
                        mFlowHandler.sendEmptyMessage(12);
                    }
                    for (ServiceEntitlement entitlement : statusResponse.getServiceEntitlements()) {
                        if ("esim".equals(entitlement.getServiceName())) {
                            mServiceEntitlementStatusResponseCode = entitlement.getEntitlementStatus();
                            if (entitlement.getEntitlementStatus() == 1000
                                    || entitlement.getEntitlementStatus() == 1047) {
                                if (mUIMediatorRequest == 9) {
                                    sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                                } else {
                                    mFlowHandler.sendEmptyMessage(19);
                                }
                                return;
                            }
                        }
                    }
                    sendResponse(OperationResult.FAIL, 3010, null, null, null, EsErrorCode.builder()
                            .apiName("serviceEntitlementStatus")
                            .errCode(String.valueOf(mServiceEntitlementStatusResponseCode)).build());
                    return;
                }
                errorHandle("serviceEntitlementStatus", call, this, response, null);
            }

            @Override
            public void onFailure(Call<List<ServiceEntitlementStatusResponse>> call, Throwable t) {
                errorHandle("serviceEntitlementStatus", call, this, null, null);
            }
        };
        try {
            mRestService.asyncServiceEntitlementStatus(ServiceEntitlementStatusRequest.make(
                    PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()),
                    FlowManager.getsInfoManager().getPrimaryDeviceId()), callback);
        } catch (Exception e) {
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    /**
     * The watch's one-number state answers CHECK_ONE_NUMBER; every other request goes on to
     * manageService.
     */
    protected void registeredDevices() {
        Callback<List<RegisteredDevicesResponse>> callback = new Callback<List<RegisteredDevicesResponse>>() {
            @Override
            public void onResponse(Call<List<RegisteredDevicesResponse>> call,
                    Response<List<RegisteredDevicesResponse>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    errorHandle("registeredDevices", call, this, response, null);
                    return;
                }
                for (RegisteredDevicesResponse devicesResponse : response.body()) {
                    if (devicesResponse.getMessageId() == 1232
                            && devicesResponse.getResponseCode() == 1000) {
                        if (mUIMediatorRequest == 7
                                && mCheckServiceType == com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType.CHECK_ONE_NUMBER) {
                            checkOneNumberResult(devicesResponse);
                        } else if (mUIMediatorRequest == 14) {
                            String sessionToken = getMgmtToken(devicesResponse);
                            if (sessionToken != null) {
                                sendWebViewDataToClient(sessionToken);
                            } else {
                                sendResponse(OperationResult.FAIL, 4001, null, null, null, null);
                            }
                        } else {
                            mFlowHandler.sendEmptyMessage(13);
                        }
                        return;
                    }
                }
                errorHandle("registeredDevices", call, this, response, null);
            }

            @Override
            public void onFailure(Call<List<RegisteredDevicesResponse>> call, Throwable t) {
                errorHandle("registeredDevices", call, this, null, null);
            }
        };
        try {
            mRestService.asyncRegisteredDevices(RegisteredDevicesRequest.make(
                    PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()),
                    FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    Arrays.asList(FlowManager.getsInfoManager().getSecondaryDeviceEid())), callback);
        } catch (Exception e) {
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    /**
     * Enables the "esim" service for the watch. A web sheet session token opens the operator's page
     * (1003); 1000 ends a subscription with 1005 and a status check with the service data.
     */
    protected void manageService() {
        Callback<List<ManageServiceResponse>> callback = new Callback<List<ManageServiceResponse>>() {
            @Override
            public void onResponse(Call<List<ManageServiceResponse>> call,
                    Response<List<ManageServiceResponse>> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    errorHandle("manageService", call, this, response, null);
                    return;
                }
                for (ManageServiceResponse serviceResponse : response.body()) {
                    if (serviceResponse.getMessageId() != 1233) {
                        continue;
                    }
                    if (serviceResponse.getResponseCode() == 1000
                            || serviceResponse.getResponseCode() == 1500) {
                        if (serviceResponse.hasWebSheetSessionToken()) {
                            sendWebViewDataToClient(serviceResponse.getWebSheetSessionToken());
                        } else if (mUIMediatorRequest == 7) {
                            checkServiceConfigResult(serviceResponse);
                        } else {
                            mProvisioningRequired = false;
                            sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                        }
                        return;
                    }
                    errorHandle("manageService", call, this, response, null);
                    return;
                }
                errorHandle("manageService", call, this, response, null);
            }

            @Override
            public void onFailure(Call<List<ManageServiceResponse>> call, Throwable t) {
                errorHandle("manageService", call, this, null, null);
            }
        };
        try {
            mRestService.manageService(ManageServiceRequest.make(PreferenceHelper.getLastTokenType(),
                    getToken(PreferenceHelper.getLastTokenType()), 1233,
                    FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                    FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                    filteredInstalledIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids()),
                    new ServiceItem("esim", true)), callback);
        } catch (Exception e) {
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    protected void checkServiceConfigResult(ManageServiceResponse manageServiceResponse) {
        List<CheckServiceData> checkServiceDataList = new ArrayList<>();
        int serviceStatus = manageServiceResponse.getResponseCode() == 1000 ? 2 : 3;
        for (String iccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
            checkServiceDataList.add(setServiceData(serviceStatus, iccid));
        }
        sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
    }

    protected void checkOneNumberResult(RegisteredDevicesResponse registeredDevicesResponse) {
        List<CheckServiceData> checkServiceDataList = new ArrayList<>();
        for (String iccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
            checkServiceDataList.add(setServiceData(
                    checkOneNumberService(registeredDevicesResponse.getDeviceInfos(), iccid), iccid));
        }
        sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
    }

    /**
     * Euicc state of the ICCID on the server: 1 active gives 2, 2 activating gives 3, anything
     * else or no entry gives 4 (not subscribed).
     */
    protected int checkOneNumberService(List<DeviceInstance> deviceInstances, String secondaryDeviceIccid) {
        for (EsimDevice esimDevice : getEsimDevices(deviceInstances)) {
            if (esimDevice.getEuicc() != null
                    && secondaryDeviceIccid.equals(esimDevice.getEuicc().getIccid())) {
                int state = esimDevice.getEuicc().getState();
                return state == 1 ? 2 : (state == 2 ? 3 : 4);
            }
        }
        return 4;
    }

    protected CheckServiceData setServiceData(int serviceStatus, String secondaryDeviceIccid) {
        CheckServiceData checkServiceData = CheckServiceData.builder()
                .secondaryDeviceIccid(secondaryDeviceIccid).build();
        if (serviceStatus == 2 || serviceStatus == 3) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
            checkServiceData.setServiceStatus(serviceStatus == 2 ? ServiceStatus.ACTIVATED
                    : ServiceStatus.ACTIVATING);
        } else {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.NO_DATA);
            checkServiceData.setServiceStatus(ServiceStatus.NOT_SUBSCRIBED);
        }
        return checkServiceData;
    }

    /**
     * The operator's page that takes the session token.
     */
    protected void sendWebViewDataToClient(String sessionToken) {
        String url = (mWebSheetInfo == null) ? null
                : (mUIMediatorRequest == 14) ? mWebSheetInfo.getManagementWebSheetUrl()
                        : mWebSheetInfo.getWebSheetPreActivationUrl();
        if (url == null) {
            sendResponse(OperationResult.FAIL, 4001, null, null, null, null);
            return;
        }
        sendResponse(OperationResult.SUCCESS, 1003,
                com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData
                        .builder().url(url + "?token=" + sessionToken).build(),
                null, null, null);
    }

    /**
     * The web sheet session token of the watch's service instance.
     */
    protected String getMgmtToken(RegisteredDevicesResponse registeredDevicesResponse) {
        String eid = FlowManager.getsInfoManager().getSecondaryDeviceEid();
        if (registeredDevicesResponse.getDeviceInfos() != null) {
            for (DeviceInstance deviceInstance : registeredDevicesResponse.getDeviceInfos()) {
                if (deviceInstance.getServiceInstances() == null) {
                    continue;
                }
                for (ServiceInstance serviceInstance : deviceInstance.getServiceInstances()) {
                    EsimDevice esimDevice = serviceInstance.getEsimDevice();
                    if (esimDevice != null && esimDevice.getEid() != null
                            && esimDevice.getEid().equals(eid)) {
                        return serviceInstance.getWebSheetSessionToken();
                    }
                }
            }
        }
        return null;
    }

    /**
     * The watch's ICCIDs of this operator: those that start with one of its issuer identifier
     * numbers, or all of them when the operator declares none.
     */
    protected List<String> filteredInstalledIccids(List<String> iccids) {
        List<String> issuers = FlowManager.getsInfoManager().getOperatorInfo() == null ? null
                : FlowManager.getsInfoManager().getOperatorInfo().getIssuerIdentifierNumbers();
        if (iccids == null || issuers == null || issuers.isEmpty()) {
            return iccids;
        }
        List<String> filtered = new ArrayList<>();
        for (String iccid : iccids) {
            if (org.apache.commons.lang3.StringUtils.startsWithAny(iccid, issuers.toArray(new String[0]))) {
                filtered.add(iccid);
            }
        }
        return filtered;
    }

    private List<EsimDevice> getEsimDevices(List<DeviceInstance> deviceInstances) {
        List<EsimDevice> esimDevices = new ArrayList<>();
        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                if (deviceInstance.getServiceInstances() == null) {
                    continue;
                }
                for (ServiceInstance serviceInstance : deviceInstance.getServiceInstances()) {
                    if (serviceInstance.getEsimDevice() != null) {
                        esimDevices.add(serviceInstance.getEsimDevice());
                    }
                }
            }
        }
        return esimDevices;
    }

    @Override
    protected void cancel() {
        super.cancel();
        mRestService.cancel();
    }
}
