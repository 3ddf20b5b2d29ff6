package com.samsung.android.esimmanager.subscription.flow.samsung.v1_11;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthType;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.data.CompanionConfiguration;
import com.samsung.android.esimmanager.subscription.push.PushManager;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.DefaultArtifactVersion;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Flow of a Samsung entitlement server (1.11): after authentication (AuthManager, event 1) a
 * request becomes a ManageSubscription or ManageService operation, whose XML answer gives the
 * operator's web sheet (1003), the profile download info, or the watch's service state. Event 2
 * carries a failure from the REST error controller.
 */
public class FlowSamsung extends FlowBase {
    public static final DefaultArtifactVersion VERSION = new DefaultArtifactVersion("1.11");

    /** Result codes of the SMS OTP steps that the app answers with a number or a code. */
    static final int RESULT_MSISDN_REQUIRED = 1008;
    static final int RESULT_OTP_REQUIRED = 1009;
    static final int RESULT_MSISDN_ERROR = 2004;
    static final int RESULT_OTP_ERROR = 2005;

    private static final int OPERATION_TYPE_SUBSCRIBE = 0;
    private static final int OPERATION_TYPE_UNSUBSCRIBE = 1;
    private static final int OPERATION_TYPE_CHANGE_SUBSCRIPTION = 2;

    protected final Context mContext;
    protected RestService mRestService;

    public FlowSamsung(Context context, int slotIndex, FlowManager flowManager) {
        this(context, slotIndex, flowManager, VERSION);
    }

    /**
     * The version is the one the operator declares; the request fields follow it through the info
     * manager.
     */
    public FlowSamsung(Context context, int slotIndex, FlowManager flowManager,
            DefaultArtifactVersion version) {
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
            if (msg.what == 1) {
                onAuthResponse((AuthResponse) msg.obj);
            } else if (msg.what == 2) {
                sendResponse(OperationResult.FAIL, msg.arg1, null, null, null, (EsErrorCode) msg.obj);
            }
        }
    }

    private void onAuthResponse(AuthResponse authResponse) {
        if (mUIMediatorRequest == 0) {
            if (authResponse.getResult() == com.samsung.android.esimmanager.subscription.auth.data.AuthResult.SUCCESS) {
                registerPushTokenToServer();
            }
            return;
        }
        if (authResponse.getWebViewData() != null) {
            sendResponse(OperationResult.SUCCESS, 1003, authResponse.getWebViewData(), null, null,
                    authResponse.getEsErrorCode());
            return;
        }
        switch (authResponse.getResult()) {
            case SUCCESS:
            case SMS_OTP_SUCCESS_NOTI:
                runOperation();
                break;
            case SMS_OTP_MSISDN_REQUIRED:
                sendResponse(OperationResult.SUCCESS, RESULT_MSISDN_REQUIRED, null, null, null, null);
                break;
            case SMS_OTP_CODE_REQUIRED:
                sendResponse(OperationResult.SUCCESS, RESULT_OTP_REQUIRED, null, null, null, null);
                break;
            case SMS_OTP_MSISDN_ERROR:
                sendResponse(OperationResult.FAIL, RESULT_MSISDN_ERROR, null, null, null, null);
                break;
            case SMS_OTP_CODE_ERROR:
                sendResponse(OperationResult.FAIL, RESULT_OTP_ERROR, null, null, null, null);
                break;
            case MOBILE_DATA_REQUIRED:
                sendResponse(OperationResult.FAIL, 3002, null, null, null, null);
                break;
            case NOT_VALID_REQUEST:
                sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
                break;
            case SERVER_FAIL:
                sendResponse(OperationResult.FAIL, 4001, null, null, null, authResponse.getEsErrorCode());
                break;
            default:
                sendResponse(OperationResult.FAIL, 2002, null, null, null, authResponse.getEsErrorCode());
                break;
        }
    }

    /**
     * The answer the app brings back from the previous step continues the running authentication
     * (OpenID code, SMS OTP code or number); otherwise the saved token or a new authentication is
     * used.
     */
    private void authenticate(Request req) {
        if (req != null && req.hasAuthCode() && req.hasOpenIdState()) {
            mAuthManager.requestOpenIdAccessToken(new OpenIdData(req.getAuthCode(),
                    req.getOpenIdState(), req.getRedirectUrl()));
        } else if (req != null && req.hasOtpCode()) {
            mAuthManager.requestSmsOtpSecondRequest(req.getOtpCode());
        } else if (req != null && req.hasMsisdn()
                && mAuthManager.getAuthTypePriorityList().peek() == AuthType.SMS_OTP) {
            mAuthManager.requestSmsOtpInitialRequest(req.getMsisdn());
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
    public void checkDownloadInfo(CheckDownloadInfoRequest req) {
        mUIMediatorRequest = 22;
        authenticate(req);
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest req) {
        mUIMediatorRequest = 14;
        mChangeSubscriptionType = req.getType();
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

    /**
     * A null request is a refresh started by the push side: no reply goes to the app.
     */
    @Override
    public void registerPushToken(RefreshPushTokenRequest req) {
        mUIMediatorRequest = (req == null) ? 0 : 18;
        authenticate(req);
    }

    private void runOperation() {
        switch (mUIMediatorRequest) {
            case 3:
            case 22:
                manageSubscription(OPERATION_TYPE_SUBSCRIBE);
                break;
            case 14:
                manageSubscription(mChangeSubscriptionType == ChangeSubscriptionType.UNSUBSCRIBE
                        ? OPERATION_TYPE_UNSUBSCRIBE : OPERATION_TYPE_CHANGE_SUBSCRIPTION);
                break;
            case 7:
                manageService();
                break;
            case 9:
                // The server accepted the SIM: the operator's service is open to this phone.
                sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                break;
            case 18:
                registerPushTokenToServer();
                break;
            default:
                break;
        }
    }

    private List<String> getIccids() {
        List<String> iccids = FlowManager.getsInfoManager().getSecondaryDeviceIccids();
        return (iccids == null || iccids.isEmpty()) ? null : iccids;
    }

    private void manageSubscription(int operationType) {
        try {
            mRestService.asyncRequest(ManageSubscriptionRequest.make(operationType,
                    1, FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    FlowManager.getsInfoManager().getPrimarySubscriptionId(),
                    FlowManager.getsInfoManager().getPrimaryIccid(),
                    FlowManager.getsInfoManager().getPrimaryImsi(),
                    FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                    FlowManager.getsInfoManager().getSecondaryDeviceEid(), getIccids(),
                    FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                    FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                    PreferenceHelper.getAuthToken()), new OperationCallback("ManageSubscription"));
        } catch (IllegalArgumentException e) {
            SubsLog.d("ManageSubscriptionRequest is not valid : " + e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    private void manageService() {
        try {
            List<String> iccids = getIccids();
            List<String> firstIccid = (iccids == null) ? null : iccids.subList(0, 1);
            mRestService.asyncRequest(ManageServiceRequest.make(1, 0,
                    FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    FlowManager.getsInfoManager().getPrimarySubscriptionId(),
                    FlowManager.getsInfoManager().getPrimaryIccid(),
                    FlowManager.getsInfoManager().getPrimaryImsi(),
                    FlowManager.getsInfoManager().getSecondaryDeviceImei(), firstIccid, firstIccid,
                    FlowManager.getsInfoManager().getCompanionDeviceService(),
                    FlowManager.getsInfoManager().getSecondaryDeviceModelName(),
                    FlowManager.getsInfoManager().getSecondaryDeviceSwVersion(),
                    PreferenceHelper.getAuthToken()), new OperationCallback("ManageService"));
        } catch (IllegalArgumentException e) {
            SubsLog.d("ManageServiceRequest is not valid : " + e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    /**
     * The FCM token goes to the server as notif_token of a ManageService request (notif_action 2:
     * FCM); success records the subscription it was registered for.
     */
    private void registerPushTokenToServer() {
        final boolean reply = mUIMediatorRequest == 18;
        String pushToken = PushManager.getInstance(mContext).getEsFcmToken();
        if (pushToken == null) {
            if (reply) {
                sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
            }
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("operation", "ManageService");
        query.put("vers", "1");
        query.put("terminal_id", FlowManager.getsInfoManager().getPrimaryDeviceId());
        query.put("token", String.valueOf(PreferenceHelper.getAuthToken()));
        query.put("notif_token", pushToken);
        query.put("notif_action", "2");
        mRestService.asyncRequest(query, new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                if (response.isSuccessful()) {
                    PreferenceHelper.putPrevSubscriptionId(FlowManager.getsInfoManager().getPrimaryImsi());
                    if (reply) {
                        sendResponse(OperationResult.SUCCESS, 1000, null, null, null, null);
                    }
                } else if (reply) {
                    mRestService.errorHandle("ManageService", call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                if (reply) {
                    mRestService.errorHandle("ManageService", call, this, null);
                }
            }
        });
    }

    private class OperationCallback implements Callback<Rcc14Response> {
        private final String mApiName;

        OperationCallback(String apiName) {
            mApiName = apiName;
        }

        @Override
        public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
            if (!response.isSuccessful() || response.body() == null) {
                mRestService.errorHandle(mApiName, call, this, response);
                return;
            }
            if (mUIMediatorRequest == 7) {
                onServiceStatus(response.body());
            } else {
                onSubscriptionResult(response.body());
            }
        }

        @Override
        public void onFailure(Call<Rcc14Response> call, Throwable t) {
            mRestService.errorHandle(mApiName, call, this, null);
        }
    }

    /**
     * SubscriptionResult 1 opens the operator's web sheet (1003), 2 hands over the profile
     * download info, 3 is done (an unsubscription or change), anything else fails (4001).
     */
    private void onSubscriptionResult(Rcc14Response response) {
        String result = RestService.findParm(response, "SubscriptionResult");
        if ("1".equals(result)) {
            String url = RestService.findParm(response, "SubscriptionServiceURL");
            String userData = RestService.findParm(response, "SubscriptionServiceUserData");
            HashMap<String, String> headers = new HashMap<>();
            String contentsType = RestService.findParm(response, "SubscriptionServiceContentsType");
            if (contentsType != null) {
                headers.put("Content-Type", contentsType);
            }
            sendResponse(OperationResult.SUCCESS, 1003, WebViewData.builder()
                    .methodType(TextUtils.isEmpty(userData) ? HttpMethod.GET : HttpMethod.POST)
                    .url(url).body(userData).headers(headers).build(), null, null, null);
        } else if ("2".equals(result)) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setProfileSmdpAddress(RestService.findParm(response, "ProfileSmdpAddress"));
            downloadInfo.setActivationCode(RestService.findParm(response, "ProfileActivationCode"));
            mProvisioningRequired = true;
            sendResponse(OperationResult.SUCCESS, 1000, null, downloadInfo, null, null);
        } else if ("3".equals(result)) {
            mProvisioningRequired = false;
            sendResponse(OperationResult.SUCCESS, 1000, null, null, null, null);
        } else {
            sendResponse(OperationResult.FAIL, 4001, null, null, null, EsErrorCode.builder()
                    .apiName("ManageSubscription").errCode(result).build());
        }
    }

    /**
     * One CompanionConfiguration characteristic per watch profile: ICCID and ServiceStatus
     * (1 activated, 2 activating, 3 not active).
     */
    private void onServiceStatus(Rcc14Response response) {
        FlowManager.getsInfoManager().initEsCompanionConfiguration();
        List<CheckServiceData> checkServiceDataList = new ArrayList<>();
        if (response.getCharacteristics() != null) {
            collectCompanionConfigurations(response.getCharacteristics(), checkServiceDataList);
        }
        sendResponse(OperationResult.SUCCESS, checkServiceDataList.isEmpty() ? 1013 : 1000, null,
                null, checkServiceDataList, null);
    }

    private void collectCompanionConfigurations(List<Rcc14Response.Characteristic> characteristics,
            List<CheckServiceData> checkServiceDataList) {
        for (Rcc14Response.Characteristic characteristic : characteristics) {
            if ("CompanionConfiguration".equalsIgnoreCase(characteristic.getType())) {
                Rcc14Response.Characteristic document = characteristic;
                String iccid = RestService.findParm(document, "ICCID");
                int status = parseInt(RestService.findParm(document, "ServiceStatus"));
                FlowManager.getsInfoManager().addCompanionConfiguration(new CompanionConfiguration(
                        FlowManager.getsInfoManager().getEntitlementServerVendor(), iccid, status,
                        parseInt(RestService.findParm(document, "CallForkStatus")),
                        parseInt(RestService.findParm(document, "MsgSyncStatus")),
                        parseInt(RestService.findParm(document, "LogSyncStatus")), 0));
                CheckServiceData data = CheckServiceData.builder().secondaryDeviceIccid(iccid).build();
                if (status == 1 || status == 2) {
                    data.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
                    data.setServiceStatus(status == 1 ? ServiceStatus.ACTIVATED : ServiceStatus.ACTIVATING);
                } else {
                    data.setSubscriptionStatus(SubscriptionStatus.NEED_TO_SUBSCRIBE);
                    data.setServiceStatus(ServiceStatus.NOT_SUBSCRIBED);
                }
                checkServiceDataList.add(data);
            } else if (characteristic.getCharacteristics() != null) {
                collectCompanionConfigurations(characteristic.getCharacteristics(), checkServiceDataList);
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
