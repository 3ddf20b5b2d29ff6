/*
 * Runs the start-subscription exchange for a secondary device as a chain of handler messages.
 * createRequest builds one of three requests from the stored StartSubscriptionRequest and the
 * slot's telephony identifiers, and the replies come back through handleMessage as messages 8, 10
 * and 12, which pass them to the matching on...Response method. An enabled eligibility reply sends
 * message 9 instead of ending, and an acquire-configuration reply without a usable match sends
 * message 11. Each result this class reports is posted to mFlowHandler as message 101 carrying a
 * StartSubscriptionResponse, followed by message 6 to this handler. The execution state shared
 * with the base class gates all of this, so that once the flow stops nothing further is processed.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.ActivationServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.OperationType;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.SubscriptionResult;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StartSubscriptionExecutionHandler extends ExecutionHandler {
    private static final String TAG = "StartSubscription";
    /**
     * Supplies the secondary device IMEI, model, EID and ICCID list used by every request built
     * here, and the ICCIDs matched against acquire-configuration replies; it is set once in the
     * constructor.
     */
    private StartSubscriptionRequest mStartSubscriptionRequest;

    protected StartSubscriptionExecutionHandler(Context context, int terminalSimSlotIndex,
                                                Looper looper, Handler handler,
                                                CarrierConfig carrierConfig,
                                                StartSubscriptionRequest startSubscriptionRequest) {
        super(context, terminalSimSlotIndex, looper, handler, carrierConfig);
        mStartSubscriptionRequest = startSubscriptionRequest;
    }

    @Override
    protected Request createRequest(RequestType requestType) {
        // Each call reads the identifiers afresh for the terminal slot, and the Util getters
        // return "" rather than null when a value is missing or access is denied.
        TelephonyManagerWrapper telephonyManagerWrapper = 
            new TelephonyManagerWrapper(mContext, mTerminalSimSlotIndex);
        String terminalId = Util.getTerminalId(telephonyManagerWrapper);
        String subscriptionId = Util.getSubscriptionId(telephonyManagerWrapper);
        // The subscriber id is the default, and it is replaced by the SIM serial number only when
        // the carrier config asks for ICCID-type subscription ids.
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID)) {
            subscriptionId = Util.getSimSerialNumber(telephonyManagerWrapper);
        }
        // The device parameters are checked before the switch, so a failure here ends the flow
        // with 5000 whichever request type was asked for, and the null return signals that no
        // request was built.
        if (!areValidParameters(mStartSubscriptionRequest.getSecondaryDeviceImei(),
                mStartSubscriptionRequest.getSecondaryDeviceModel(),
                mStartSubscriptionRequest.getSecondaryDeviceEID())) {
            sendResult(OperationResult.FAIL, 5000,
                    new EsErrorCode("CheckEligibility", null, null));
            return null;
        }
        switch (requestType) {
            case CHECK_ELIGIBILITY:
                return new CheckEligibilityRequest(terminalId, subscriptionId,
                        mTerminalSimSlotIndex,
                        mStartSubscriptionRequest.getSecondaryDeviceImei(),
                        mStartSubscriptionRequest.getSecondaryDeviceModel());
            case ACQUIRE_CONFIGURATION:
                return new AcquireConfigurationRequest(terminalId ,subscriptionId,
                        mTerminalSimSlotIndex,
                        mStartSubscriptionRequest.getSecondaryDeviceImei());
            case MANAGE_SUBSCRIPTION:
                // The list is copied so that the filtering below never changes the list held by
                // the stored request.
                List<String> iccidList = new ArrayList<>(mStartSubscriptionRequest.getIccidList());
                SgcGetOperatorInfoResponse operatorInfo = FlowManager.getsInfoManager().getOperatorInfo();
                String[] issuerIdentifiers = null;
                if (operatorInfo != null && operatorInfo.getIssuerIdentifierNumbers() != null) {
                    issuerIdentifiers = operatorInfo.getIssuerIdentifierNumbers().toArray(new String[0]);
                }
                // Keep only the ICCIDs that start with one of the operator's issuer identifier numbers
                if (!iccidList.isEmpty() && issuerIdentifiers != null && issuerIdentifiers.length > 0) {
                    Iterator<String> iterator = iccidList.iterator();
                    while(iterator.hasNext()) {
                        String iccid = iterator.next();
                        if (!StringUtils.startsWithAny(iccid, issuerIdentifiers)) {
                            iterator.remove();
                        }
                    }
                }
                return new ManageSubscriptionRequest(OperationType.SUBSCRIBE.getValue(),
                        terminalId, subscriptionId, mTerminalSimSlotIndex,
                        mStartSubscriptionRequest.getSecondaryDeviceImei(),
                        mStartSubscriptionRequest.getSecondaryDeviceModel(),
                        iccidList.toArray(new String[0]),
                        mStartSubscriptionRequest.getSecondaryDeviceEID());
        }
        // Reached only for a request type outside the three cases above.
        return null;
    }

    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        // A reply that arrives after cancellation must not report a second result, so it is
        // dropped without calling sendResult.
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
            return;
        }
        if(response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("CheckEligibility", null, null));
            return;
        }

        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Result: " + Result.get(result));
        // Only this stage retries on a non-success result. Once shouldRetry returns false, the raw
        // result code is passed on as the second EsErrorCode field.
        if (result != Result.SUCCESS.getValue()) {
            if (shouldRetry()) {
                retry(7);
                return;
            } else {
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("CheckEligibility", String.valueOf(result), null));
                return;
            }
        }
        // A success stops any pending retry before the eligibility value is acted on.
        cancelRetry();
        int companionAppEligibility = response.getCompanionAppEligibility();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Companion app eligibility: " + CompanionAppEligibility.get(companionAppEligibility));
        if (companionAppEligibility == CompanionAppEligibility.ENABLED.getValue()) {
            sendEmptyMessage(9);
        } else {
            // Without a not-enabled URL there is nothing to show, so a plain 3010 failure is sent.
            // With a URL, the same 3010 failure also carries web view data built from the reply's
            // not-enabled content type, URL and user data.
            if(TextUtils.isEmpty(response.getNotEnabledUrl())) {
                sendResult(OperationResult.FAIL, 3010,
                        new EsErrorCode("CheckEligibility", null, null));
            } else {
                mFlowHandler.obtainMessage(101, 4,
                        0, StartSubscriptionResponse.builder()
                                .result(OperationResult.FAIL)
                                .resultCode(3010)
                                .webViewData(buildWebViewData(response.getNotEnabledContentType(),
                                        response.getNotEnabledUrl(),
                                        response.getNotEnabledUserData()))
                                .provisioningRequired(false)
                                .esErrorCode(new EsErrorCode("CheckEligibility", null, null))
                                .build()).sendToTarget();
                // Mirrors the second half of sendResult, which cannot be reused here because the
                // response needs web view data.
                sendEmptyMessage(6);
            }
        }
    }

    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
            return;
        }
        if(response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration", null, null));
            return;
        }
        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Result: " + Result.get(result));
        // Unlike eligibility, a failed acquire-configuration result is never retried and ends the
        // flow at once.
        if (result != Result.SUCCESS.getValue()) {
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration", String.valueOf(result), null));
            return;
        }
        List<String> gearIccidList = mStartSubscriptionRequest.getIccidList();
        AcquireConfigurationResponse.CompanionConfiguration[] companionConfigs =
                response.getCompanionConfigurations();
        // An empty matchingGearIccid means no match was found. The search takes the first
        // requested ICCID, in request order, that equals any configuration's ICCID.
        String matchingGearIccid = "";
        AcquireConfigurationResponse.CompanionConfiguration companionConfiguration = null;
        if (gearIccidList == null || companionConfigs == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Gear iccid empty and no companion configurations received");
        } else if (gearIccidList.size() == 0) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Gear iccid empty");
        } else {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Gear iccid present. Find matching companion configuration");
            for (String gearIccid : gearIccidList) {
                for (AcquireConfigurationResponse.CompanionConfiguration config : companionConfigs) {
                    if (gearIccid.equals(config.getIccid())) {
                        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                                "Matching companion configuration found. Send corresponding service status");
                        matchingGearIccid = gearIccid;
                        companionConfiguration = config;
                        break;
                    }
                }
                // The inner break only leaves the configuration loop, so this second break stops
                // the scan at the first matching ICCID.
                if (!TextUtils.isEmpty(matchingGearIccid)) {
                    break;
                }
            }
            if (TextUtils.isEmpty(matchingGearIccid)) {
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                        "No matching companion configurations found");
            }
        }
        // With no match, message 11 is sent, the same path taken for ACTIVATING and
        // DEACTIVATED_NO_REUSE below.
        if (TextUtils.isEmpty(matchingGearIccid)) {
            sendEmptyMessage(11);
        } else {
            ActivationServiceStatus status =
                    ActivationServiceStatus.get(companionConfiguration.getServiceStatus());
            // ACTIVATED ends with success 1005 and DEACTIVATED with success 1002. ACTIVATING and
            // DEACTIVATED_NO_REUSE continue through message 11. Any other status fails with 4001.
            switch (status) {
                case ACTIVATED:
                    sendResult(OperationResult.SUCCESS, 1005,
                            new EsErrorCode("AcquireConfiguration", null, null));
                    break;
                case DEACTIVATED:
                    sendResult(OperationResult.SUCCESS, 1002,
                        new EsErrorCode("AcquireConfiguration", null, null));
                    break;
                case ACTIVATING:
                case DEACTIVATED_NO_REUSE:
                    sendEmptyMessage(11);
                    break;
                default:
                    EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                            "Invalid service status: " + status.name() +
                                    "(" + companionConfiguration.getServiceStatus() + ")");
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("AcquireConfiguration", null, null));
            }
        }
    }

    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        if (mExecutionState == ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Response received after timeout. Ignore");
            return;
        }
        if(response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("ManageSubscription", null, null));
            return;
        }
        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Result: " + Result.get(result));
        if (result != Result.SUCCESS.getValue()) {
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("ManageSubscription", String.valueOf(result), null));
            return;
        }
        // Only two subscription results continue the flow. USER_TO_SUBSCRIBE yields success 1003
        // with web view data and provisioningRequired true. DOWNLOAD_PROFILE yields success 1004
        // with download details and provisioningRequired false. Anything else fails with 4001.
        SubscriptionResult subscriptionResult =
                SubscriptionResult.get(response.getSubscriptionResult());
        if (subscriptionResult == SubscriptionResult.USER_TO_SUBSCRIBE) {
                mFlowHandler.obtainMessage(101, 4,
                    0, StartSubscriptionResponse.builder()
                        .result(OperationResult.SUCCESS)
                        .resultCode(1003)
                        .webViewData(buildWebViewData(response.getSubscriptionServiceContentType(),
                                response.getSubscriptionServiceUrl(),
                                response.getSubscriptionServiceUserData()))
                        .provisioningRequired(true)
                        .esErrorCode(new EsErrorCode("ManageSubscription", null, null))
                        .build()).sendToTarget();
                sendEmptyMessage(6);
        } else if (subscriptionResult == SubscriptionResult.DOWNLOAD_PROFILE) {
            // The SM-DP+ address, activation code and profile ICCID are copied field by field into
            // the UI-side DownloadInfo type that the response builder takes.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setProfileSmdpAddress(
                    response.getDownloadInfo().getProfileSmdpAddress());
            downloadInfo.setActivationCode(
                    response.getDownloadInfo().getProfileActivationCode());
            downloadInfo.setProfileIccid(response.getDownloadInfo().getProfileIccid());
            mFlowHandler.obtainMessage(101, 4,
                    0, StartSubscriptionResponse.builder()
                        .result(OperationResult.SUCCESS)
                        .resultCode(1004)
                        .downloadInfo(downloadInfo)
                        .provisioningRequired(false)
                        .esErrorCode(new EsErrorCode("ManageSubscription", null, null))
                        .build()).sendToTarget();
            sendEmptyMessage(6);
        } else {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG,
                    "Invalid subscription result");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("ManageSubscription", null, null));
        }
    }

    /**
     * Posts message 101 with arg1 4, arg2 0 and the built response to mFlowHandler, then sends
     * message 6 to this handler. Every failure path in this class and both plain success endings
     * from acquire configuration use it; only the web-view and download endings build their own
     * response.
     */
    private void sendResult(OperationResult result, int errorCode, EsErrorCode esErrorCode) {
        mFlowHandler.obtainMessage(101, 4,
                0, StartSubscriptionResponse.builder()
                        .result(result)
                        .resultCode(errorCode)
                        .esErrorCode(esErrorCode)
                        .build()).sendToTarget();
        sendEmptyMessage(6);
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Once canceled or finished, every message except 6 is skipped, including the call to
        // super, so a late answer sends no second result.
        if (msg.what != 6 && (mExecutionState == ExecutionState.CANCELED
                || mExecutionState == ExecutionState.FINISHED)) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Not processing as execution is canceled");
            return;
        }
        // The base class sees each message that gets past the state check before the switch below
        // acts on it. Message values not listed in the switch are handled only there.
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 3 is answered only by sending message 7.
            case 3:
                sendEmptyMessage(7);
                break;
            // These four messages all end the flow with 4001, always tagged as a CheckEligibility
            // error whatever stage is running.
            case 2:
            case 4:
            case 5:
            case 100:
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("CheckEligibility", null, null));
                break;
            case 8:
                // A response message without a payload fails with 4001 here, so the response
                // handler's own null check is not reached through this path.
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("CheckEligibility", null, null));
                    return;
                }
                onCheckEligibilityResponse((CheckEligibilityResponse) msg.obj);
                break;
            // Messages 13 and 14 end with their own codes, 4002 and 5000; 5000 is also the code
            // used for invalid device parameters in createRequest.
            case 13:
                sendResult(OperationResult.FAIL, 4002,
                        new EsErrorCode("CheckEligibility", null, null));
                break;
            case 14:
                sendResult(OperationResult.FAIL, 5000,
                        new EsErrorCode("CheckEligibility", null, null));
                break;
            case 12:
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("ManageSubscription", null, null));
                    return;
                }
                onManageSubscriptionResponse((ManageSubscriptionResponse) msg.obj);
                break;
            case 10:
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("AcquireConfiguration", null, null));
                    return;
                }
                onAcquireConfigurationResponse((AcquireConfigurationResponse)msg.obj);
                break;
        }
    }
}
