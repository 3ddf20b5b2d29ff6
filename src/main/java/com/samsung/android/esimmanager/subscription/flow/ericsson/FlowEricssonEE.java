/*
 * Runs three asynchronous REST steps for a secondary eSIM device: entitlement status, registered
 * devices and service management. Each goes through a Retrofit callback that walks the list
 * response, and its branches post a numbered message to mFlowHandler, call errorHandle for a fixed
 * set of response codes, or call sendResponse. The entitlement callback sets isPhase2 and
 * mWebSheetInfo, which the two later callbacks read to pick either a web-sheet path or an
 * eUICC-state path. mCheckServiceDataList gathers per-ICCID results and is cleared whenever the
 * second or third request is sent. isFailureCase decides whether the web-view data is reported as
 * FAIL or SUCCESS.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.PreActivationWebSheetBody;
import com.samsung.android.esimmanager.subscription.flow.ericsson.model.WebSheetInfo;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.DeviceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EsimDevice;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.Euicc;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlement;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceInstance;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceItem;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceSupport;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclass of the parent flow class whose overrides replace the request steps and result mapping.
 * The inherited fields mEsErrorCode, mUIMediatorRequest, mWebSheetInfo and isFailureCase are read
 * and written by several callbacks here, so a change to one step can alter what a later step
 * reports.
 */
public class FlowEricssonEE extends FlowEricsson {
    /**
     * Set by the entitlement callback from the esim entry's pre-activation flag. The
     * registered-devices and manage-service callbacks read it to choose the web-sheet path (true)
     * or the eUICC-state path (false). It starts false, so those callbacks take the state path
     * until an entitled reply has set it.
     */
    private boolean isPhase2;
    /**
     * Per-ICCID results built up across callbacks. getEuiccState(List), checkOneNumberResult2 and
     * the manage-service callback append to it, and it is handed to sendResponse by the request 7
     * state branches, checkOneNumberResult2 and sendWebViewDataToClient. Both registeredDevices
     * and manageService clear it before sending, so entries added during the registered-devices
     * callback do not survive a later manageService call.
     */
    private List<CheckServiceData> mCheckServiceDataList = new ArrayList<>();

    /*---------------------- Task & Handler --------------------*/

    public FlowEricssonEE(Context context, int slotId, FlowManager flowManager) {
        super(context, slotId, flowManager);
        // Each instance starts with the inherited failure flag cleared. Only the
        // registered-devices handling and checkOneNumberResult2 set it again.
        super.isFailureCase = false;
    }

    @Override
    protected void serviceEntitlementStatus() {
        // Handles the entitlement reply. It looks for the first list item carrying responseCode
        // 1000 with messageId 1231, then for an entitled esim entry in that item. From there it
        // posts message 19, replies directly, or fails.
        retrofit2.Callback callback = new retrofit2.Callback<List<ServiceEntitlementStatusResponse>>() {

            @Override
            public void onResponse(final Call<List<ServiceEntitlementStatusResponse>> call, final Response<List<ServiceEntitlementStatusResponse>> response) {

                // A fresh EsErrorCode is made for each reply. Its errCode starts as the HTTP
                // status and is overwritten first by each item's responseCode, then by each esim
                // entry's entitlement status, so a failure reports the most specific code reached.
                // Example: HTTP 200, item code 1000 and an esim status of, say, 2000 give errCode
                // 2000 in the 3010 reply.
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    if (response.isSuccessful()) {
                        SubsLog.d("ServiceEntitlementStatusResponse is successful");

                        // response.body() is iterated directly; a null body makes the for-each
                        // throw NullPointerException, which the catch below turns into a 4001
                        // failure. Items are handled in server order, and the method returns from
                        // inside the loop at the first item that passes the filter.
                        for (ServiceEntitlementStatusResponse serviceEntitlementStatusResponse : response.body()) {
                            SubsLog.d("MessageID : " + serviceEntitlementStatusResponse.getMessageId() + " ResponseCode  : " + serviceEntitlementStatusResponse.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(serviceEntitlementStatusResponse.getResponseCode()));

                            // An item continues only when responseCode is 1000 and messageId is
                            // 1231. Otherwise, codes 1026, 1001, 1005, 1003 and 1111 hand off to
                            // errorHandle, and any other item is skipped. Example: {messageId
                            // 1231, responseCode 1003} goes to errorHandle, while {messageId 1232,
                            // responseCode 1000} is skipped and the next item is tried.
                            if (serviceEntitlementStatusResponse.getResponseCode() != 1000
                                    || serviceEntitlementStatusResponse.getMessageId() != 1231) {
                                if (serviceEntitlementStatusResponse.getResponseCode() == 1026
                                        || serviceEntitlementStatusResponse.getResponseCode() == 1001
                                        || serviceEntitlementStatusResponse.getResponseCode() == 1005
                                        || serviceEntitlementStatusResponse.getResponseCode() == 1003
                                        || serviceEntitlementStatusResponse.getResponseCode() == 1111) {

                                    // errorHandle receives the call, this callback, the reply and
                                    // the error code. This callback then returns at once, so no
                                    // sendResponse is made here for these codes and later items
                                    // are not examined.
                                    errorHandle("serviceEntitlementStatus", call, this, response, mEsErrorCode);

                                    return;
                                } else {
                                    continue;
                                }
                            }

                            List<ServiceEntitlement> serviceEntitlements = serviceEntitlementStatusResponse.getServiceEntitlements();
                            // An item with no entitlement list is skipped like an unmatched one.
                            // If every item is skipped, the loop ends and the no-message-ID
                            // failure below runs.
                            if (serviceEntitlements == null) {
                                continue;
                            }

                            // Message 12 is posted before the esim entry is checked, so it goes
                            // out even when the item later ends in the not-entitled failure.
                            if (serviceEntitlementStatusResponse.isEnableNotifications()) {
                                mFlowHandler.sendEmptyMessage(12);
                            }

                            for (ServiceEntitlement serviceEntitlement : serviceEntitlements) {
                                // Only entries named esim are considered; a null service name
                                // throws and ends in the catch.
                                // mServiceEntitlementStatusResponseCode and errCode take each esim
                                // entry's status, including non-entitled ones, so after a failed
                                // scan they hold the last esim status seen.
                                if (serviceEntitlement.getServiceName().equals("esim")) {

                                    mEsErrorCode.setErrCode(String.valueOf(serviceEntitlement.getEntitlementStatus()));

                                    mServiceEntitlementStatusResponseCode = serviceEntitlement.getEntitlementStatus();

                                    // Statuses 1000 and 1047 both count as entitled. The first
                                    // such esim entry decides the outcome, and later entries are
                                    // not looked at.
                                    if (serviceEntitlement.getEntitlementStatus() == 1000
                                            || serviceEntitlement.getEntitlementStatus() == 1047) {
                                        SubsLog.d("eSIM ServiceEntitlementStatus is entitled");

                                        // The pre-activation flag selects the path used by the two
                                        // later callbacks. Phase 2 stores the pre-activation,
                                        // management and terms URLs in mWebSheetInfo for
                                        // sendWebViewDataToClient; phase 1 clears it.
                                        if (serviceEntitlement.isWebSheetPreActivation()) {
                                            SubsLog.d("EE phase2");
                                            isPhase2 = true;
                                            mWebSheetInfo = WebSheetInfo.builder()
                                                    .webSheetPreActivation(serviceEntitlement.isWebSheetPreActivation())
                                                    .webSheetPreActivationUrl(serviceEntitlement.getWebsheetPreActivationUrl())
                                                    .managementWebSheetUrl(serviceEntitlement.getManagementWebsheetUrl())
                                                    .tcUrl(serviceEntitlement.getTcUrl())
                                                    .build();
                                        } else {
                                            SubsLog.d("EE phase1");
                                            isPhase2 = false;
                                            mWebSheetInfo = null;
                                        }

                                        // Routing by the pending request: 14 needs the management
                                        // web-sheet flag and otherwise fails with 4001. Request 9
                                        // is answered with SUCCESS 3011 and goes no further, and
                                        // every other value posts message 19.
                                        switch (mUIMediatorRequest) {
                                            case 14:
                                                if (serviceEntitlement.isManagementWebsheet()) {
                                                    mFlowHandler.sendEmptyMessage(19);

                                                } else {
                                                    // error handling
                                                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                                }
                                                break;

                                            case 9:
                                                sendResponse(OperationResult.SUCCESS, 3011, null, null, null, null);
                                                break;

                                            default:
                                                mFlowHandler.sendEmptyMessage(19);
                                                break;
                                        }

                                        return;
                                    }
                                }
                            }
                            // Reached when the first valid item has no esim entry with status 1000
                            // or 1047, including an empty entitlement list. Later items are not
                            // consulted because of the return below.
                            SubsLog.d("eSIM ServiceEntitlementStatus is not entitled");
                            // error handling
                            sendResponse(OperationResult.FAIL, 3010, null, null, null, mEsErrorCode);
                            return;
                        }
                        // Reached only if no item passed the filter or every passing item lacked
                        // an entitlement list; errCode is cleared because no item code applies.
                        // The exception thrown next is caught by this method's own catch block.
                        mEsErrorCode.setErrCode(null);

                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        // On a non-2xx HTTP status, errCode still holds that status from the top
                        // of onResponse.
                        SubsLog.d("ServiceEntitlementStatus Request failed");
                        // error handling
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("ServiceEntitlementStatus Response is not correct : " + e.getMessage());
                    // error handling
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<List<ServiceEntitlementStatusResponse>> call,
                                  Throwable t) {
                // This is a transport-level failure with no HTTP reply, so the error code carries
                // only the throwable's message and no errCode.
                SubsLog.d("The Ericsson server connection failed");
                // error handling
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("serviceEntitlementStatus");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);

            }

        };
        try {
            // The request is built from the last token type, its token and the primary device id.
            // Any exception while building or enqueuing it is reported with 5000, separating
            // request construction problems from the 4001 used for bad replies.
            mRestService.asyncServiceEntitlementStatus(
                    ServiceEntitlementStatusRequest.make(PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()), FlowManager.getsInfoManager().getPrimaryDeviceId()),
                    callback);
        } catch (Exception e) {
            SubsLog.d("ServiceEntitlementStatusRequest is not valid : " + e.getMessage());
            // error handling
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("serviceEntitlementStatus");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }
    }

    @Override
    protected void registeredDevices() {
        // Handles the registered-devices reply. After the item filter it branches on isPhase2 and
        // the pending request. Using eUICC state codes derived for the secondary EID, it replies,
        // posts message 13, or passes a session token to sendWebViewDataToClient.
        retrofit2.Callback callback = new retrofit2.Callback<List<RegisteredDevicesResponse>>() {

            @Override
            public void onResponse(final Call<List<RegisteredDevicesResponse>> call, final Response<List<RegisteredDevicesResponse>> response) {

                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));

                try {
                    SubsLog.d("registeredDevices() - state : " + mFlowHandler.getState());

                    if (response.isSuccessful()) {
                        SubsLog.d("RegisteredDevicesResponse is successful");

                        for (RegisteredDevicesResponse registeredDevicesResponse : response.body()) {
                            SubsLog.d("MessageID : " + registeredDevicesResponse.getMessageId() + " ResponseCode  : " + registeredDevicesResponse.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(registeredDevicesResponse.getResponseCode()));

                            // Same filter as the entitlement reply but with messageId 1232.
                            // Non-matching items with one of the five listed codes go to
                            // errorHandle, and the others are skipped.
                            if (registeredDevicesResponse.getResponseCode() != 1000
                                    || registeredDevicesResponse.getMessageId() != 1232) {

                                if (registeredDevicesResponse.getResponseCode() == 1026
                                        || registeredDevicesResponse.getResponseCode() == 1001
                                        || registeredDevicesResponse.getResponseCode() == 1005
                                        || registeredDevicesResponse.getResponseCode() == 1003
                                        || registeredDevicesResponse.getResponseCode() == 1111) {

                                    errorHandle("registeredDevices", call, this, response, mEsErrorCode);

                                    return;
                                } else {
                                    continue;
                                }
                            }

                            if (isPhase2) {
                                // Phase 2 works on the service instances whose eSIM device EID
                                // equals the secondary device EID. The helper returns an empty
                                // list, never null, when none match.
                                List<ServiceInstance> serviceInstanceList = getServiceInstanceList(registeredDevicesResponse);

                                switch (mUIMediatorRequest) {
                                    case 3:
                                        if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                                            // getEuiccState(List) also appends ACTIVATED or
                                            // ACTIVATING entries to mCheckServiceDataList as a
                                            // side effect. States 3 and -1 continue as
                                            // non-failure, while 0, 4 and 5 continue with
                                            // isFailureCase set, so a later
                                            // sendWebViewDataToClient reports FAIL. State 2
                                            // replies SUCCESS 1007 and state 1 replies SUCCESS
                                            // 1005. Example: one matched instance in state 5 sets
                                            // isFailureCase and, if the pre-activation field
                                            // exists, posts message 13.
                                            int state = getEuiccState(serviceInstanceList);
                                            SubsLog.d("euiccState : " + state);

                                            switch (state) {
                                                case 3:
                                                    SubsLog.d("new subscription");
                                                    isFailureCase = false;
                                                    // continue to show web sheet
                                                    break;
                                                case 0:
                                                case 4:
                                                case 5:
                                                    // special handling with state 0, 4, 5 for showing error page
                                                    isFailureCase = true;
                                                    SubsLog.d("send manageService for showing error page");
                                                    // continue to send manage service request
                                                    break;
                                                case -1:
                                                    SubsLog.d("default state");
                                                    isFailureCase = false;
                                                    break;
                                                case 2:
                                                    SubsLog.d("profile is under activating");
                                                    sendResponse(OperationResult.SUCCESS, 1007, null, null, null, null);
                                                    return;
                                                case 1:
                                                    SubsLog.d("profile is already activated");
                                                    sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                                    return;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // No matching instance for this EID is not treated as
                                            // a failure on this request, and the flow still goes
                                            // on to the pre-activation check.
                                            SubsLog.d("not found serviceInstance for this EID but not error case");
                                            isFailureCase = false;
                                        }

                                        // check whether webSheetPreActivation field is exist or not
                                        if (mWebSheetInfo.hasWebSheetPreActivationField()) {
                                            SubsLog.d("WebSheetPreActivationField is exist");
                                            // Message 13 is posted only when the stored web-sheet
                                            // info carries the pre-activation field; without it
                                            // the request fails with 4001. mWebSheetInfo was
                                            // filled by the entitlement callback in the same step
                                            // that set isPhase2.
                                            mFlowHandler.sendEmptyMessage(13);
                                        } else {
                                            SubsLog.d("WebSheetPreActivationField is not exist");
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        break;

                                    case 14:
                                        // For request 14 the reply must carry a management session
                                        // token, obtained by getMgmtToken. The token goes straight
                                        // to sendWebViewDataToClient with no manage-service step,
                                        // and a null token fails with 4001.
                                        String sessionToken = getMgmtToken(registeredDevicesResponse);
                                        if (sessionToken != null) {
                                            // send web view data for prepare web page
                                            sendWebViewDataToClient(sessionToken);
                                        } else {
                                            // send error
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        break;

                                    case 7:
                                        // Request 7 splits by check type. CHECK_ONE_NUMBER builds
                                        // per-ICCID results in checkOneNumberResult2. Other types
                                        // use the same state mapping as request 3, except that
                                        // states 1 and 2 reply SUCCESS 1000 with the entries
                                        // getEuiccState has just added to mCheckServiceDataList.
                                        if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                            checkOneNumberResult2(serviceInstanceList);
                                        } else {
                                            if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                                                int state = getEuiccState(serviceInstanceList);
                                                SubsLog.d("euiccState : " + state);

                                                switch (state) {
                                                    case 1:
                                                        SubsLog.d("profile is already activated");
                                                        sendResponse(OperationResult.SUCCESS, 1000, null, null,
                                                                mCheckServiceDataList, null);
                                                        return;
                                                    case 2:
                                                        SubsLog.d("profile is under activating");
                                                        sendResponse(OperationResult.SUCCESS, 1000, null, null,
                                                                mCheckServiceDataList, null);
                                                        return;
                                                    case 3:
                                                        SubsLog.d("new subscription");
                                                        isFailureCase = false;
                                                        // continue to show web sheet
                                                        break;
                                                    case 0:
                                                    case 4:
                                                    case 5:
                                                        // special handling with state 0, 4, 5 for showing error page
                                                        isFailureCase = true;
                                                        SubsLog.d("send manageService for showing error page");
                                                        // continue to send manage service request
                                                        break;
                                                    case -1:
                                                        SubsLog.d("default state");
                                                        isFailureCase = false;
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            } else {
                                                // With no instance for this EID, SERVICE_CONFIG
                                                // marks a failure and SERVICE_CONFIG_OFFLINE does
                                                // not. Any other check type leaves isFailureCase as
                                                // it was.
                                                if (mCheckServiceType == CheckServiceType.SERVICE_CONFIG) {
                                                    SubsLog.d("not found serviceInstance for this EID");
                                                    isFailureCase = true;
                                                } else if (mCheckServiceType == CheckServiceType.SERVICE_CONFIG_OFFLINE) {
                                                    SubsLog.d("not found serviceInstance for this EID but not error case");
                                                    isFailureCase = false;
                                                }
                                            }
                                            if (mWebSheetInfo.hasWebSheetPreActivationField()) {
                                                SubsLog.d("WebSheetPreActivationField is exist");
                                                mFlowHandler.sendEmptyMessage(13);
                                            } else {
                                                SubsLog.d("WebSheetPreActivationField is not exist");
                                                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // Phase 1 derives one state from the whole reply. States 0 and 4
                                // fail with 4010 and state 5 with 4020, before the pending request
                                // is consulted.
                                int euiccRet = getEuiccState(registeredDevicesResponse);
                                SubsLog.d("getEuiccState : " + euiccRet);

                                if (euiccRet == 0 || euiccRet == 4) {
                                    sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
                                    return;
                                } else if (euiccRet == 5) {
                                    sendResponse(OperationResult.FAIL, 4020, null, null, null, mEsErrorCode);
                                    return;
                                }

                                switch (mUIMediatorRequest) {
                                    case 3:
                                        // Request 3 checks the factory-reset condition before the
                                        // state. A reset case fails with 6000 and state 3 posts
                                        // message 13. States 1 and 2 clear mProvisioningRequired
                                        // and reply 1005 or 1007, and -1 (nothing matched) fails
                                        // with 4001.
                                        if (isFactoryResetCase(registeredDevicesResponse)) {
                                            SubsLog.d("Factory Reset case");
                                            sendResponse(OperationResult.FAIL, 6000, null, null, null, mEsErrorCode);

                                        } else if (euiccRet == 3) {
                                            SubsLog.d("retry manageService for provisioning");

                                            mFlowHandler.sendEmptyMessage(13);

                                        } else if (euiccRet == 1) {
                                            SubsLog.d("Already Activated");
                                            mProvisioningRequired = false;
                                            sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                        } else if (euiccRet == 2) {
                                            SubsLog.d("Already Activated");
                                            mProvisioningRequired = false;
                                            sendResponse(OperationResult.SUCCESS, 1007, null, null, null, null);
                                        } else {
                                            SubsLog.d("unexpected server response");
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        break;

                                    case 7:
                                        if (mCheckServiceType == CheckServiceType.CHECK_ONE_NUMBER) {
                                            // In phase 1, request 7 with CHECK_ONE_NUMBER replies
                                            // at once with per-ICCID results, and any other check
                                            // type posts message 13.
                                            checkOneNumberResult(registeredDevicesResponse);
                                        } else {
                                            mFlowHandler.sendEmptyMessage(13);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Only the first item that passes the filter is processed. Returning
                            // here stops the loop whatever branch ran, including the default cases
                            // that send no reply.
                            return;
                        }

                        mEsErrorCode.setErrCode(null);

                        // error handling
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        SubsLog.d("registeredDevices Request failed");
                        // error handling
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("RegisteredDevices Response is not correct : " + e.getMessage());
                    // error handling
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<List<RegisteredDevicesResponse>> call,
                                  Throwable t) {
                SubsLog.d("The Ericsson server connection failed");
                // error handling

                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("registeredDevices");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }

        };
        try {
            // The list is cleared before the request so the state helpers and
            // checkOneNumberResult2 start from empty. The request names the secondary EID as a
            // one-element list alongside the token and primary device id; a failure here is
            // reported with 5000.
            mCheckServiceDataList.clear();

            mRestService.asyncRegisteredDevices(
                    RegisteredDevicesRequest.make(PreferenceHelper.getLastTokenType(), getToken(PreferenceHelper.getLastTokenType()), FlowManager.getsInfoManager().getPrimaryDeviceId(), Arrays.asList(FlowManager.getsInfoManager().getSecondaryDeviceEid())),
                    callback);
        } catch (Exception e) {
            SubsLog.d("RegisteredDevicesRequest is not valid : " + e.getMessage());
            // error handling
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("registeredDevices");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }
    }

    @Override
    protected void manageService() {
        // Handles the manage-service reply. Only items with messageId 1233 are acted on, and the
        // first one decides the outcome. In phase 2 that is a web sheet; in phase 1 it is a direct
        // reply or checkServiceConfigResult; otherwise it is a mapped failure.
        retrofit2.Callback callback = new retrofit2.Callback<List<ManageServiceResponse>>() {
            @Override
            public void onResponse(Call<List<ManageServiceResponse>> call, Response<List<ManageServiceResponse>> response) {
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrCode(String.valueOf(response.code()));
                try {
                    if (response.isSuccessful()) {
                        SubsLog.d("ManageServiceResponse is successful");
                        for (ManageServiceResponse manageServiceResponse : response.body()) {
                            SubsLog.d("MessageID : " + manageServiceResponse.getMessageId() + " ResponseCode  : " + manageServiceResponse.getResponseCode());
                            mEsErrorCode.setErrCode(String.valueOf(manageServiceResponse.getResponseCode()));
                            // Unlike the other two filters, the response code is not required to
                            // be 1000 here. Items with another messageId are skipped silently, and
                            // if none carries 1233 the no-message-ID failure below runs.
                            if (manageServiceResponse.getMessageId() == 1233) {
                                if (isPhase2) {
                                    // In phase 2, codes 1000 and 1500 both lead to the web sheet,
                                    // provided the reply carries a session token. Any other code
                                    // falls through to the shared code checks after this block.
                                    if (manageServiceResponse.getResponseCode() == 1000 || manageServiceResponse.getResponseCode() == 1500) {
                                        if (manageServiceResponse.hasWebSheetSessionToken()) {
                                            // send web view data for prepare web page


                                            if (mUIMediatorRequest == 7
                                                    && mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER
                                                    && !isFailureCase) {

                                                // For a non-failure service-config check on request
                                                // 7, an ACTIVATING entry for the first secondary
                                                // ICCID is added before the web sheet goes out, so
                                                // the success reply carries it. get(0) needs at
                                                // least one ICCID; an empty or null list throws and
                                                // ends in the catch with 4001.
                                                String secondaryDeviceIccid = FlowManager.getsInfoManager().getSecondaryDeviceIccids().get(0);
                                                CheckServiceData checkServiceData = setServiceData(3, secondaryDeviceIccid);
                                                mCheckServiceDataList.add(checkServiceData);
                                            }
                                            sendWebViewDataToClient(manageServiceResponse.getWebSheetSessionToken());
                                        } else {
                                            SubsLog.d("WebSheetSessionToken is not exist");
                                            // send error due to the response is abnormal
                                            sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                        }
                                        return;

                                    }
                                } else {
                                    // Phase 1 mapping: 1000 on request 3 replies SUCCESS 1005, and
                                    // 1000 or 1500 on request 7 goes to checkServiceConfigResult.
                                    // Any other combination breaks out to the checks below, where
                                    // 1000 and 1500 match none of the listed codes and fail with
                                    // 4001. Example: request 3 with code 1500 ends as FAIL 4001.
                                    switch (manageServiceResponse.getResponseCode()) {
                                        case 1000:
                                            switch (mUIMediatorRequest) {
                                                case 3:
                                                    sendResponse(OperationResult.SUCCESS, 1005, null, null, null, null);
                                                    return;

                                                case 7:
                                                    checkServiceConfigResult(manageServiceResponse);
                                                    return;
                                            }
                                            break;

                                        case 1500:
                                            if (mUIMediatorRequest == 7) {
                                                checkServiceConfigResult(manageServiceResponse);
                                                return;
                                            }
                                            break;
                                    }
                                }

                                // Shared outcome for codes not handled above: 1055 fails with
                                // 4010, the five listed codes go to errorHandle, and anything else
                                // fails with 4001. Every branch returns, so no later item is read.
                                if (manageServiceResponse.getResponseCode() == 1055) {
                                    sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
                                    return;
                                } else if (manageServiceResponse.getResponseCode() == 1026
                                        || manageServiceResponse.getResponseCode() == 1001
                                        || manageServiceResponse.getResponseCode() == 1005
                                        || manageServiceResponse.getResponseCode() == 1003
                                        || manageServiceResponse.getResponseCode() == 1111) {

                                    errorHandle("manageService", call, this, response, mEsErrorCode);
                                    return;
                                } else {
                                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                                    return;
                                }
                            }
                        }
                        // Reached only when no item had messageId 1233; errCode is cleared, and
                        // the thrown exception is caught by this method's catch block.
                        mEsErrorCode.setErrCode(null);

                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);

                        throw new IllegalArgumentException("there is no message ID in the response");

                    } else {
                        SubsLog.d("ForWebSheet - ManageServiceRequest is failed");
                        sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                    }
                } catch (Exception e) {
                    SubsLog.d("ForWebSheet - ManageService Response is not correct : " + e.getMessage());
                    // error handling
                    mEsErrorCode.setErrString(e.getMessage());
                    sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
                }
            }

            @Override
            public void onFailure(Call<List<ManageServiceResponse>> call, Throwable t) {
                SubsLog.d("The Ericsson server connection failed");
                // error handling
                mEsErrorCode = new EsErrorCode();
                mEsErrorCode.setApiName("manageService");
                mEsErrorCode.setErrString(t.getMessage());
                sendResponse(OperationResult.FAIL, 4001, null, null, null, mEsErrorCode);
            }
        };
        try {
            // mCheckTCcase is logged and then reset to false before the request, and the service
            // data list is cleared so the manage-service reply starts from empty.
            SubsLog.d("checkTCcase : " + mCheckTCcase);

            // The request asks for the esim service with its flag set to true, under message id
            // 1233, which is the id the reply handler looks for.
            ServiceItem serviceItem = new ServiceItem("esim", true);
            mCheckServiceDataList.clear();
            mCheckTCcase = false;

            // Secondary ICCIDs are first stripped of a trailing padding F by normalizedIccids,
            // then passed through filteredInstalledIccids. The primary id, secondary EID and IMEI
            // go in unchanged.
            mRestService.manageService(ManageServiceRequest.make(
                    PreferenceHelper.getLastTokenType(),
                    getToken(PreferenceHelper.getLastTokenType()),
                    1233,
                    FlowManager.getsInfoManager().getPrimaryDeviceId(),
                    FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                    FlowManager.getsInfoManager().getSecondaryDeviceImei(),
                    filteredInstalledIccids(normalizedIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids())),
                    serviceItem),
                    callback
            );
        } catch (Exception e) {
            SubsLog.d("ForWebSheet - ManageServiceRequest is not valid : " + e.getMessage());
            // error handling
            mEsErrorCode = new EsErrorCode();
            mEsErrorCode.setApiName("manageService");
            mEsErrorCode.setErrString(e.getMessage());
            sendResponse(OperationResult.FAIL, 5000, null, null, null, mEsErrorCode);
        }
    }

    /*---------------------- Utility functions --------------------*/

    @Override
    protected void checkServiceConfigResult(ManageServiceResponse manageServiceResponse) {
        // Called by phase 1 of the manage-service callback for codes 1000 and 1500. States 0 and 4
        // fail with 4010 and state 5 with 4020. Any other state, including -1 when the EID or
        // ICCID does not match, yields one entry for the first secondary ICCID in a new list
        // rather than mCheckServiceDataList.
        int euiccRet = getEuiccState(manageServiceResponse);

        if (euiccRet == 0 || euiccRet == 4) {
            sendResponse(OperationResult.FAIL, 4010, null, null, null, mEsErrorCode);
            return;
        } else if (euiccRet == 5) {
            sendResponse(OperationResult.FAIL, 4020, null, null, null, mEsErrorCode);
            return;
        } else {
            List<CheckServiceData> checkServiceDataList = new ArrayList<>();

            String secondaryDeviceIccid = FlowManager.getsInfoManager().getSecondaryDeviceIccids().get(0);
            // This is the status code fed to setServiceData: 1000 gives 2 (ACTIVATED) and 1500
            // gives 3 (ACTIVATING). Any other code leaves 0, for which setServiceData keeps only
            // the UNKNOWN support fields.
            int serviceStatus = 0;
            if (manageServiceResponse.getResponseCode() == 1000) {
                serviceStatus = 2;
            } else if (manageServiceResponse.getResponseCode() == 1500) {
                serviceStatus = 3;
            }
            CheckServiceData checkServiceData = setServiceData(serviceStatus, secondaryDeviceIccid);
            checkServiceDataList.add(checkServiceData);

            sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
        }
    }

    /**
     * Returns true when an instance for the secondary EID shows eUICC state 1 with a non-empty
     * ICCID while the info manager reports no secondary ICCIDs (null or empty list). Instances
     * with no eSIM device are skipped, and the result is false when nothing qualifies.
     */
    private boolean isFactoryResetCase(RegisteredDevicesResponse registeredDevicesResponse) {
        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();
        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        SubsLog.d("EsimDevice : " + esimDevice);

                        if (esimDevice != null && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            Euicc euicc = esimDevice.getEuicc();
                            SubsLog.d("euicc state : " + euicc.getState());
                            if (euicc.getState() == 1 && !TextUtils.isEmpty(euicc.getIccid())) {
                                if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() == null || FlowManager.getsInfoManager().getSecondaryDeviceIccids().isEmpty()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Flattens all device records into the service instances whose eSIM device EID equals the
     * secondary EID, dropping instances with no eSIM device. The result is never null; null device
     * or instance lists simply contribute nothing.
     */
    private List<ServiceInstance> getServiceInstanceList(RegisteredDevicesResponse registeredDevicesResponse) {
        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();
        List<ServiceInstance> serviceInstanceList = new ArrayList<>();
        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        if (esimDevice == null) {
                            SubsLog.d("esimDevice is null");
                            continue;
                        }

                        if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            SubsLog.d("find serviceInstance for this EID");
                            serviceInstanceList.add(serviceInstance);
                        } else {
                            SubsLog.d("serviceInstance for different EID");
                        }
                    }
                } else {
                    SubsLog.d("service-Instances is null");
                }
            }
        } else {
            SubsLog.d("no deviceInstances");
        }

        return serviceInstanceList;
    }

    /**
     * Starts at -1 and returns 3 at once from the first instance in state 3, keeping any entries
     * already appended. For other instances whose ICCID equals a normalized secondary ICCID, it
     * appends an entry (state 1 as ACTIVATED, state 2 as ACTIVATING) and records the state. The
     * server ICCID is compared as received; only the local one is normalized.
     */
    private int getEuiccState(List<ServiceInstance> serviceInstanceList) {
        int euiccState = -1;
        for (ServiceInstance serviceInstance : serviceInstanceList) {
            EsimDevice esimDevice = serviceInstance.getEsimDevice();
            SubsLog.d("EsimDevice : " + esimDevice);
            Euicc euicc = esimDevice.getEuicc();
            SubsLog.d("euicc state : " + euicc.getState());
            if (euicc.getState() == 3) {
                return 3;
            }

            String iccid = euicc.getIccid();

            if (!TextUtils.isEmpty(iccid)) {

                if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                    for (String secondaryDeviceIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                        if (iccid.equals(normalizedIccid(secondaryDeviceIccid))) {
                            SubsLog.d("matched euicc state : " + euicc.getState());

                            if (euicc.getState() == 1) {
                                CheckServiceData checkServiceData = setServiceData(2, secondaryDeviceIccid);
                                mCheckServiceDataList.add(checkServiceData);
                            } else if (euicc.getState() == 2) {
                                CheckServiceData checkServiceData = setServiceData(3, secondaryDeviceIccid);
                                mCheckServiceDataList.add(checkServiceData);
                            }

                            // Once 1 is recorded it sticks; otherwise the last matching state
                            // wins. Example: matched instances in states 2, 1 and 5 give 2, then
                            // 1, then still 1, so 1 is returned; states 5 then 2 give 2.
                            if (euiccState != 1) {
                                SubsLog.d("updated euicc state : " + euicc.getState());
                                euiccState = euicc.getState();
                            }
                        }
                    }
                }
            }
        }
        return euiccState;
    }

    /**
     * Follows the same state rules as the list version, but scans the raw reply, checks the EID
     * itself and appends nothing to mCheckServiceDataList. A result of -1 means no instance for
     * this EID matched a local ICCID.
     */
    private int getEuiccState(RegisteredDevicesResponse registeredDevicesResponse) {
        List<DeviceInstance> deviceInstances = registeredDevicesResponse.getDeviceInfos();
        int euiccState = -1;
        if (deviceInstances != null) {
            for (DeviceInstance deviceInstance : deviceInstances) {
                List<ServiceInstance> serviceInstances = deviceInstance.getServiceInstances();
                if (serviceInstances != null) {
                    for (ServiceInstance serviceInstance : serviceInstances) {
                        EsimDevice esimDevice = serviceInstance.getEsimDevice();
                        SubsLog.d("EsimDevice : " + esimDevice);

                        if (esimDevice != null && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            Euicc euicc = esimDevice.getEuicc();
                            SubsLog.d("euicc state : " + euicc.getState());
                            if (euicc.getState() == 3) {
                                return 3;
                            }
                            String iccid = euicc.getIccid();

                            if (!TextUtils.isEmpty(iccid)) {

                                if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                                    for (String secondaryDeviceIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                                        if (iccid.equals(normalizedIccid(secondaryDeviceIccid))) {
                                            if (euiccState != 1) {
                                                SubsLog.d("matched euicc state : " + euicc.getState());
                                                euiccState = euicc.getState();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return euiccState;
    }

    /**
     * Single-instance form for a manage-service reply. It returns -1 unless the instance belongs
     * to the secondary EID and its ICCID matches a normalized local ICCID; state 3 is returned
     * regardless of ICCID. getServiceInstance() is dereferenced directly, so a reply without one
     * throws into the manage-service catch.
     */
    private int getEuiccState(ManageServiceResponse manageServiceResponse) {
        EsimDevice esimDevice = manageServiceResponse.getServiceInstance().getEsimDevice();

        SubsLog.d("EsimDevice : " + esimDevice);

        int euiccState = -1;
        if (esimDevice != null && esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
            Euicc euicc = esimDevice.getEuicc();
            SubsLog.d("euicc state : " + euicc.getState());
            if (euicc.getState() == 3) {
                return 3;
            }
            String iccid = euicc.getIccid();

            if (!TextUtils.isEmpty(iccid)) {
                if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
                    for (String secondaryDeviceIccid : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                        if (iccid.equals(normalizedIccid(secondaryDeviceIccid))) {
                            if (euiccState != 1) {
                                SubsLog.d("matched euicc state : " + euicc.getState());
                                euiccState = euicc.getState();
                            }
                        }
                    }
                }
            }
        }

        return euiccState;
    }

    /**
     * Builds a fresh list with one entry per local secondary ICCID, using the status from
     * checkOneNumberService, or 4 (NOT_SUBSCRIBED) when the reply has no device records. It then
     * replies SUCCESS 1000. A null ICCID list replies 1013 instead, and an empty list replies 1000
     * with an empty list.
     */
    @Override
    protected void checkOneNumberResult(RegisteredDevicesResponse registeredDevicesResponse) {
        if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
            List<CheckServiceData> checkServiceDataList = new ArrayList<>();

            int serviceStatus;
            String secondaryDeviceIccid;
            CheckServiceData checkServiceData;
            for (String secondaryDeviceIccidFromInfoManager : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                if (registeredDevicesResponse.getDeviceInfos() != null) {
                    serviceStatus = checkOneNumberService(registeredDevicesResponse.getDeviceInfos(),
                            secondaryDeviceIccidFromInfoManager);
                    SubsLog.d("secondaryIccidFromInfoManager - " + secondaryDeviceIccidFromInfoManager + " mode: " + serviceStatus);
                    secondaryDeviceIccid = secondaryDeviceIccidFromInfoManager;
                } else {
                    serviceStatus = 4;  // ServiceStatus.NOT_SUBSCRIBED
                    secondaryDeviceIccid = secondaryDeviceIccidFromInfoManager;
                }
                checkServiceData = setServiceData(serviceStatus, secondaryDeviceIccid);
                checkServiceDataList.add(checkServiceData);
            }
            sendResponse(OperationResult.SUCCESS, 1000, null, null, checkServiceDataList, null);
        } else {
            // No installed subscription. This case is normal.
            sendResponse(OperationResult.SUCCESS, 1013, null, null, null, null);
        }
    }

    /**
     * Phase 2 form: appends one entry per local ICCID to mCheckServiceDataList, with mode 5 when
     * the instance list is empty. Any mode 5 sets isFailureCase, which is not cleared here.
     * Message 13 is posted if isFailureCase is set or the last ICCID's mode is 6; otherwise
     * SUCCESS 1000 returns the list. Example: ICCIDs A→2, B→6 post 13; A→6, B→2 reply 1000 if no
     * failure was set.
     */
    private void checkOneNumberResult2(List<ServiceInstance> serviceInstanceList) {
        if (FlowManager.getsInfoManager().getSecondaryDeviceIccids() != null) {
            int mode = -1;
            for (String secondaryDeviceIccidFromInfoManager : FlowManager.getsInfoManager().getSecondaryDeviceIccids()) {
                if (serviceInstanceList != null && !serviceInstanceList.isEmpty()) {
                    mode = checkOneNumberService2(serviceInstanceList, secondaryDeviceIccidFromInfoManager);
                } else {
                    SubsLog.e("serviceInstanceList is null");
                    mode = 5;
                }

                if (mode == 5) {
                    isFailureCase = true;
                }

                mCheckServiceDataList.add(setServiceData(mode, secondaryDeviceIccidFromInfoManager));
            }
            SubsLog.d("isFailureCase : " + isFailureCase + " mode : " + mode);
            if (isFailureCase || mode == 6) {
                mFlowHandler.sendEmptyMessage(13);
            } else {
                sendResponse(OperationResult.SUCCESS, 1000, null, null, mCheckServiceDataList, null);
            }
        } else {
            // No installed subscription. This case is normal.
            SubsLog.d("no installed profile");
            sendResponse(OperationResult.SUCCESS, 1013, null, null, null, null);
        }
    }

    /**
     * Starts at code 4 and scans instances for the secondary EID that have an eUICC. State 3
     * returns 6 at once, and state 5 on a different ICCID sets 6 as a transfer. On the first ICCID
     * match, device mode 0 gives 0 or 1 and mode 1 gives 2 or 3 for states 1 or 2; anything else
     * returns the code so far.
     */
    @Override
    protected int checkOneNumberService(List<DeviceInstance> deviceInstances, String secondaryDeviceIccid) {
        int euiccState;
        String iccid;

        String secondaryIccidFromInfoManagerNormalized = normalizedIccid(secondaryDeviceIccid);

        int mode = 4;   // ServiceStatus.NOT_SUBSCRIBED

        EsimDevice esimDevice;

        for (DeviceInstance deviceInstance : deviceInstances) {
            if (deviceInstance.getServiceInstances() != null) {

                for (ServiceInstance serviceInstance : deviceInstance.getServiceInstances()) {
                    if (serviceInstance.getEsimDevice() != null) {
                        esimDevice = serviceInstance.getEsimDevice();
                        SubsLog.d("esimDevice - mode: " + esimDevice.getMode() + "- eid: " + esimDevice.getEid());

                        if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                            if (esimDevice.getEuicc() != null) {
                                Euicc euicc = esimDevice.getEuicc();
                                euiccState = euicc.getState();
                                SubsLog.d("esimDeive - state: " + euiccState);
                                iccid = euicc.getIccid();

                                if (euiccState == 3) {
                                    return 6;   // ServiceStatus.NEED TO SUBSCRIBE
                                }
                                // normalizedIccid returns null for an empty or null server ICCID,
                                // and equals(null) is false. Such an instance therefore never
                                // counts as a match, but in state 5 it does count as a transfer.
                                if (euiccState == 5 && !secondaryIccidFromInfoManagerNormalized.equals(normalizedIccid(iccid))) {
                                    SubsLog.d("transfer case");
                                    // set mode as NEED TO SUBSCRIBE
                                    mode = 6;
                                }

                                if (secondaryIccidFromInfoManagerNormalized.equals(normalizedIccid(iccid))) {
                                    // getMode() returns an Integer, so a null mode throws on
                                    // unboxing, and values other than 0 or 1 return the current
                                    // code. Example: mode 1 with state 2 returns 3, which
                                    // setServiceData turns into ACTIVATING.
                                    Integer showUserConfirmation = esimDevice.getMode();
                                    if (showUserConfirmation.intValue() == 0) {
                                        if (euiccState == 1) {
                                            //Service is ACTIVATED
                                            return 0;
                                        } else if (euiccState == 2) {
                                            //Service is ACTIVATING
                                            return 1;
                                        }
                                    } else if (showUserConfirmation.intValue() == 1) {
                                        if (euiccState == 1) {
                                            //Service is ACTIVATED
                                            return 2;
                                        } else if (euiccState == 2) {
                                            //Service is ACTIVATING
                                            return 3;   // ACTIVATING
                                        }
                                    }
                                    //Service is NOT_SUBSCRIBED or NEED TO SUBSCRIBE
                                    return mode;
                                }
                            }
                        }
                    }
                }
            }
        }
        //Service is NOT_SUBSCRIBED or NEED TO SUBSCRIBE
        return mode;
    }

    /**
     * Phase 2 variant over pre-filtered instances, with a default of 6; state 3 returns 6. The
     * first ICCID match returns 2 for state 1, 3 for state 2, 7 for state 5 and 5 for any other
     * state, and the transfer case is only logged. Example: a matched state 5 returns 7, which
     * setServiceData reports as NO_REUSE.
     */
    private int checkOneNumberService2(List<ServiceInstance> serviceInstanceList, String secondaryDeviceIccid) {
        int euiccState;
        String iccid;

        String secondaryIccidFromInfoManagerNormalized = normalizedIccid(secondaryDeviceIccid);

        int mode = 6;   // ServiceStatus.NEED_TO_SUBSCRIBE;

        EsimDevice esimDevice;
        for (ServiceInstance serviceInstance : serviceInstanceList) {
            if (serviceInstance.getEsimDevice() != null) {
                esimDevice = serviceInstance.getEsimDevice();
                SubsLog.d("esimDevice - mode: " + esimDevice.getMode() + "- eid: " + esimDevice.getEid());

                if (esimDevice.getEid().equals(FlowManager.getsInfoManager().getSecondaryDeviceEid())) {
                    if (esimDevice.getEuicc() != null) {
                        Euicc euicc = esimDevice.getEuicc();
                        euiccState = euicc.getState();
                        SubsLog.d("esimDeive - state: " + euiccState);
                        iccid = euicc.getIccid();

                        if (euiccState == 3) {
                            return 6;   // ServiceStatus.NEED TO SUBSCRIBE
                        }
                        if (euiccState == 5 && !secondaryIccidFromInfoManagerNormalized.equals(normalizedIccid(iccid))) {
                            SubsLog.d("transfer case");
                        }

                        if (secondaryIccidFromInfoManagerNormalized.equals(normalizedIccid(iccid))) {
                            if (euiccState == 1) {
                                //Service is ACTIVATED
                                return 2;
                            } else if (euiccState == 2) {
                                //Service is ACTIVATING
                                return 3;
                            } else if (euiccState == 5) {
                                // mode = 7, NO_REUSE
                                mode = 7;
                            } else {
                                // wrong state. other states are not used.
                                mode = 5;
                            }
                            return mode;
                        }
                    }
                }
            }
        }
        //Service is NEED TO SUBSCRIBE
        return mode;
    }

    /**
     * Maps a status code to CheckServiceData: 2 is ALREADY_SUBSCRIBED/ACTIVATED, 3 is
     * ALREADY_SUBSCRIBED/ACTIVATING, and 4 and 5 are NO_DATA/NOT_SUBSCRIBED. Code 6 is
     * NEED_TO_SUBSCRIBE and 7 is NO_REUSE, both DEACTIVATED. Any other value, such as 0, 1 or -1,
     * keeps only the base object with UNKNOWN support fields and the ICCID.
     */
    @Override
    protected CheckServiceData setServiceData(int serviceStatus, String secondaryDeviceIccid) {
        CheckServiceData checkServiceData = CheckServiceData.builder()
                .callForkStatus(ServiceSupport.UNKNOWN)
                .logSyncStatus(ServiceSupport.UNKNOWN)
                .msgSyncStatus(ServiceSupport.UNKNOWN)
                .secondaryDeviceIccid(secondaryDeviceIccid)
                .build();

        if (serviceStatus == 2) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
            checkServiceData.setServiceStatus(ServiceStatus.ACTIVATED);
            // Only the ACTIVATED case consults the info manager: each feature whose support count
            // is above zero becomes SUPPORT, and the rest stay UNKNOWN.
            if (FlowManager.getsInfoManager().getCallForkSupport() > 0) {
                checkServiceData.setCallForkStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getMsgSyncSupport() > 0) {
                checkServiceData.setMsgSyncStatus(ServiceSupport.SUPPORT);
            }
            if (FlowManager.getsInfoManager().getLogSyncSupport() > 0) {
                checkServiceData.setLogSyncStatus(ServiceSupport.SUPPORT);
            }
        } else if (serviceStatus == 3) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED);
            checkServiceData.setServiceStatus(ServiceStatus.ACTIVATING);
        } else if (serviceStatus == 4 || serviceStatus == 5) {
            checkServiceData.setSubscriptionStatus(SubscriptionStatus.NO_DATA);
            checkServiceData.setServiceStatus(ServiceStatus.NOT_SUBSCRIBED);
        } else if (serviceStatus == 6) {
            // Codes 6 and 7 replace the base object with a new one in which all three features are
            // NOT_SUPPORT.
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.NEED_TO_SUBSCRIBE)
                    .serviceStatus(ServiceStatus.DEACTIVATED)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(secondaryDeviceIccid)
                    .build();
        } else if (serviceStatus == 7) {
            checkServiceData = CheckServiceData.builder()
                    .subscriptionStatus(SubscriptionStatus.NO_REUSE)
                    .serviceStatus(ServiceStatus.DEACTIVATED)
                    .callForkStatus(ServiceSupport.NOT_SUPPORT)
                    .logSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .msgSyncStatus(ServiceSupport.NOT_SUPPORT)
                    .secondaryDeviceIccid(secondaryDeviceIccid)
                    .build();
        }

        return checkServiceData;
    }

    /**
     * Returns null for null or empty input. A 20-character ICCID ending in uppercase F loses that
     * last character, leaving 19; any other length, or a trailing lowercase f, is returned
     * unchanged.
     */
    private String normalizedIccid(String iccid) {
        if (iccid == null || iccid.isEmpty()) {
            return null;
        }
        if (iccid.length() == 20 && iccid.endsWith("F")) {
            SubsLog.d("remove last padding F");
            iccid = iccid.substring(0, iccid.length() - 1);
        }
        return iccid;
    }

    /**
     * List form of the same trimming, keeping order and size. Unlike normalizedIccid, an empty
     * string stays empty rather than becoming null, and a null element throws. A null list gives
     * null.
     */
    private List<String> normalizedIccids(List<String> iccidList) {
        if (iccidList == null) {
            return null;
        }
        List<String> normalizedIccids = new ArrayList<>();
        for (String iccid : iccidList) {
            if (iccid.length() == 20 && iccid.endsWith("F")) {
                SubsLog.d("remove last padding F");
                iccid = iccid.substring(0, iccid.length() - 1);
            }
            normalizedIccids.add(iccid);
        }
        return normalizedIccids;
    }

    /**
     * Builds a POST request description whose JSON body Gson serialises from the session token and
     * the secondary EID, IMEI, installed ICCIDs and nickname, then replies 1003 with it. The
     * ICCIDs here pass through filteredInstalledIccids without the padding trim used in the
     * manage-service request.
     */
    @Override
    protected void sendWebViewDataToClient(String sessionToken) {
        HashMap<String, String> header = new HashMap<>();
        // The request declares a JSON body and asks for an HTML page in return.
        header.put("Content-type", "application/json");
        header.put("Accept", "text/html");

        PreActivationWebSheetBody bodyData = new PreActivationWebSheetBody(sessionToken, FlowManager.getsInfoManager().getSecondaryDeviceEid(),
                FlowManager.getsInfoManager().getSecondaryDeviceImei(), filteredInstalledIccids(FlowManager.getsInfoManager().getSecondaryDeviceIccids()), FlowManager.getsInfoManager().getSecondaryDeviceNickName());
        Gson gson = new Gson();
        // Request 14 opens the management web sheet, and every other request opens the
        // pre-activation URL; both come from the mWebSheetInfo stored by the entitlement callback.
        String url = (mUIMediatorRequest == 14) ? mWebSheetInfo.getManagementWebSheetUrl() : mWebSheetInfo.getWebSheetPreActivationUrl();
        WebViewData webViewDataToClient = WebViewData.builder()
                .methodType(HttpMethod.POST)
                .headers(header)
                .url(url)
                .body(gson.toJson(bodyData))
                .build();

        // isFailureCase chooses the reply: FAIL with mEsErrorCode and no service list, or SUCCESS
        // with mCheckServiceDataList and no error code. The web-view data and code 1003 are sent
        // either way, and mProvisioningRequired is cleared first.
        mProvisioningRequired = false;
        sendResponse((isFailureCase) ? OperationResult.FAIL : OperationResult.SUCCESS, 1003,
                webViewDataToClient, null, (isFailureCase) ? null : mCheckServiceDataList,
                (isFailureCase) ? mEsErrorCode : null);
    }
}
