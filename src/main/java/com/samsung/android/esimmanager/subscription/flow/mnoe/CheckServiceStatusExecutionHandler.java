/*
 * Runs the check-service-status flow for companion devices: it asks the network for eligibility,
 * then acquires configuration, and reports one CheckServiceStatusResponse to the flow handler.
 * createRequest builds each request from the terminal's identifiers and the stored UI request.
 * handleMessage routes incoming messages either to the response callbacks or to failure results.
 * The callbacks turn network answers into per-ICCID CheckServiceData. Every outcome reaches the
 * flow handler as message 101 with arg1 8, followed by an empty message 6, which handleMessage
 * still lets through after the state turns canceled or finished.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.ActivationServiceStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.FeatureStatus;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceStatus;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ServiceSupport;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.SubscriptionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Execution handler for checking companion service status; createRequest builds only eligibility
 * and configuration requests.
 */
public class CheckServiceStatusExecutionHandler extends ExecutionHandler {

    private static final String TAG = "CheckServiceStatus";

    /**
     * UI request supplying the secondary device IMEI, model, ICCID list and response type. It is
     * set once in the constructor and read by createRequest, the response callbacks and
     * sendResult.
     */
    private CheckServiceStatusRequest mCheckServiceStatusRequest;

    /** Create a new execution handler */
    protected CheckServiceStatusExecutionHandler(Context appContext, int terminalSimSlotIndex, Looper looper,
            Handler resultHandler, CarrierConfig carrierConfig, CheckServiceStatusRequest checkServiceStatusRequest) {
        super(appContext, terminalSimSlotIndex, looper, resultHandler, carrierConfig);
        mCheckServiceStatusRequest = checkServiceStatusRequest;
    }

    @Override
    protected Request createRequest(RequestType type) {
        // Identifiers are read afresh for each request from the SIM in this handler's terminal
        // slot.
        TelephonyManagerWrapper telephonyManagerWrapper =
                new TelephonyManagerWrapper(mContext, mTerminalSimSlotIndex);
        String terminalId = Util.getTerminalId(telephonyManagerWrapper);
        String subscriptionId = Util.getSubscriptionId(telephonyManagerWrapper);

        // When the carrier identifies subscriptions by ICCID, the SIM serial number replaces the
        // subscription id read above.
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID)) {
            subscriptionId = Util.getSimSerialNumber(telephonyManagerWrapper);
        }
        // Both parameter checks run before the switch, so a rejected IMEI, or an ICCID list that
        // is null or empty, fails every request type with code 5000 and yields no request.
        if (!areValidParameters(mCheckServiceStatusRequest.getSecondaryDeviceImei())) {
            sendResult(OperationResult.FAIL, 5000,
                    new EsErrorCode("AcquireConfiguration",
                            null, null));
            return null;
        }
        // The ICCID list is needed later, because the configuration answer is matched per ICCID in
        // getCompanionConfigurations.
        if (mCheckServiceStatusRequest.getSecondaryDeviceIccid() == null
                || mCheckServiceStatusRequest.getSecondaryDeviceIccid().isEmpty()) {
            sendResult(OperationResult.FAIL, 5000,
                    new EsErrorCode("AcquireConfiguration",
                            null, null));
            return null;
        }

        // Only the eligibility request carries the device model; the configuration request sends
        // just the IMEI. Any other type returns null without sending a result.
        switch (type) {
            case CHECK_ELIGIBILITY:
                return new CheckEligibilityRequest(terminalId, subscriptionId, mTerminalSimSlotIndex,
                        mCheckServiceStatusRequest.getSecondaryDeviceImei(),
                        mCheckServiceStatusRequest.getSecondaryDeviceModel());
            case ACQUIRE_CONFIGURATION:
                return new AcquireConfigurationRequest(terminalId, subscriptionId, mTerminalSimSlotIndex,
                        mCheckServiceStatusRequest.getSecondaryDeviceImei());
        }
        return null;
    }

    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        // A late answer after cancelation sends nothing, so the flow keeps its single result.
        if (mExecutionState == ExecutionHandler.ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Response received after timeout. Ignore");
            return;
        }

        if (response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("CheckEligibility",
                            null, null));
            return;
        }

        int result = response.getResult();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Result: " + Result.get(result));

        // A failed result is retried with 7 while shouldRetry allows it. Once it does not, the raw
        // result code is put into the error as text; for example, a result of 5 yields the detail
        // "5".
        if (result != Result.SUCCESS.getValue()) {
            if (shouldRetry()) {
                retry(7);
            } else {
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("CheckEligibility",
                                String.valueOf(result), null));
            }
            return;
        }

        // Reached only on success, so pending retries are stopped before the flow moves on.
        cancelRetry();

        int companionAppEligibility = response.getCompanionAppEligibility();
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                "Companion app eligibility: " + CompanionAppEligibility.get(companionAppEligibility));

        // Eligible companions continue with message 9; otherwise the flow ends with code 3010.
        if (companionAppEligibility == CompanionAppEligibility.ENABLED.getValue()) {
            sendEmptyMessage(9);
        } else {
            // Without a not-enabled URL there is no page to show, so a plain failure is sent. With
            // a URL, the failure carries web view data built from the content type, URL and user
            // data.
            if (TextUtils.isEmpty(response.getNotEnabledUrl())) {
                sendResult(OperationResult.FAIL, 3010, new EsErrorCode("CheckEligibility", null, null));
            } else {
                mFlowHandler.obtainMessage(
                        101,
                        8,
                        0,
                        CheckServiceStatusResponse.builder()
                                .result(OperationResult.FAIL)
                                .resultCode(3010)
                                .type(mCheckServiceStatusRequest.getType())
                                .webViewData(buildWebViewData(response.getNotEnabledContentType(),
                                        response.getNotEnabledUrl(), response.getNotEnabledUserData()))
                                .esErrorCode(new EsErrorCode("CheckEligibility", null, null))
                                .build()
                ).sendToTarget();

                // Sent here by hand because this branch posts its response directly instead of
                // through sendResult.
                sendEmptyMessage(6);
            }
        }
    }

    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        if (mExecutionState == ExecutionHandler.ExecutionState.CANCELED) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Response received after timeout. Ignore");
            return;
        }

        if (response == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response received");
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration",
                            null, null));
            return;
        }

        int result = response.getResult();

        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Result: " + Result.get(result));

        // Unlike eligibility, a failed configuration result is not retried.
        if (result != Result.SUCCESS.getValue()) {
            sendResult(OperationResult.FAIL, 4001,
                    new EsErrorCode("AcquireConfiguration",
                            String.valueOf(result), null));
            return;
        }

        // The map holds one key per requested ICCID, with null for each ICCID the network did not
        // describe.
        HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> companionConfigurationSet =
                getCompanionConfigurations(response);
        List<CheckServiceData> checkServiceDataList = new ArrayList<>();

        // Output order follows HashMap iteration, not the order of ICCIDs in the request.
        for (String iccid : companionConfigurationSet.keySet()) {
            AcquireConfigurationResponse.CompanionConfiguration configData = companionConfigurationSet.get(iccid);
            CheckServiceData checkServiceData = null;
            if (configData != null) {
                checkServiceData = buildCheckServiceData(configData);
                // One configuration with an unknown status fails the whole operation with 4001,
                // and no partial list is sent.
                if (checkServiceData == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("AcquireConfiguration",
                                    null, null));
                    return;
                }
            } else {
                // ICCIDs missing from the answer still get an entry, marked as having no data.
                checkServiceData = buildCheckServiceData(iccid);
            }
            checkServiceDataList.add(checkServiceData);
        }

        // The success response carries the list and no web view data; its esErrorCode names
        // AcquireConfiguration but has no code.
        mFlowHandler.obtainMessage(
                101,
                8,
                0,
                CheckServiceStatusResponse.builder()
                        .result(OperationResult.SUCCESS)
                        .resultCode(1000)
                        .checkServiceData(checkServiceDataList)
                        .type(mCheckServiceStatusRequest.getType())
                        .webViewData(null)
                        .esErrorCode(new EsErrorCode("AcquireConfiguration",
                                null, null))
                        .build()
        ).sendToTarget();

        // Send completed message
        sendEmptyMessage(6);
    }

    /**
     * Pairs each requested ICCID with the first returned configuration whose ICCID equals it. For
     * example, requested ICCIDs A and B with configurations for B and C give {A: null, B: config
     * B}, and C is dropped. Duplicate requested ICCIDs collapse into one key.
     */
    private HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> getCompanionConfigurations(
            AcquireConfigurationResponse response
    ) {
        HashMap<String, AcquireConfigurationResponse.CompanionConfiguration> companionConfigurationMap = new HashMap<>();
        List<String> companionIccids = mCheckServiceStatusRequest.getSecondaryDeviceIccid();
        AcquireConfigurationResponse.CompanionConfiguration[] companionConfigurations =
                response.getCompanionConfigurations();

        for (String iccid : companionIccids) {
            boolean isAcquiredConfigData = false;
            // A null configuration array leaves every requested ICCID mapped to null.
            if (companionConfigurations != null) {
                for (AcquireConfigurationResponse.CompanionConfiguration config : companionConfigurations) {
                    if (iccid.equals(config.getIccid())) {
                        companionConfigurationMap.put(iccid, config);
                        isAcquiredConfigData = true;
                        break;
                    }
                }
            }
            if (!isAcquiredConfigData) {
                companionConfigurationMap.put(iccid, null);
            }
        }
        return companionConfigurationMap;
    }

    /**
     * Turns one returned configuration into status data for an already subscribed device. It
     * checks the four raw status values in turn, and the first one that maps to UNKNOWN is logged
     * and makes the method return null.
     */
    private CheckServiceData buildCheckServiceData(AcquireConfigurationResponse.CompanionConfiguration config) {
        int serviceStatus = config.getServiceStatus();
        if (ActivationServiceStatus.get(serviceStatus) == ActivationServiceStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid service status: " + serviceStatus);
            return null;
        }

        int callForkStatus = config.getCallForkStatus();
        if (FeatureStatus.get(callForkStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid call-fork status: " + callForkStatus);
            return null;
        }

        int logSyncStatus = config.getLogSyncStatus();
        if (FeatureStatus.get(logSyncStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid log-sync status: " + logSyncStatus);
            return null;
        }

        int msgSyncStatus = config.getMsgSyncStatus();
        if (FeatureStatus.get(msgSyncStatus) == FeatureStatus.UNKNOWN) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid msg-sync status: " + msgSyncStatus);
            return null;
        }

        CheckServiceData data = CheckServiceData.builder()
                .secondaryDeviceIccid(config.getIccid())
                .subscriptionStatus(SubscriptionStatus.ALREADY_SUBSCRIBED)
                .serviceStatus(getServiceStatus(ActivationServiceStatus.get(serviceStatus)))
                .callForkStatus(getServiceSupport(FeatureStatus.get(callForkStatus)))
                .logSyncStatus(getServiceSupport(FeatureStatus.get(logSyncStatus)))
                .msgSyncStatus(getServiceSupport(FeatureStatus.get(msgSyncStatus)))
                .build();

        return data;
    }

    /**
     * Placeholder for a requested ICCID with no returned configuration: not subscribed, with every
     * feature unknown.
     */
    private CheckServiceData buildCheckServiceData(String iccid) {
        CheckServiceData data = CheckServiceData.builder()
                .secondaryDeviceIccid(iccid)
                .subscriptionStatus(SubscriptionStatus.NO_DATA)
                .serviceStatus(ServiceStatus.NOT_SUBSCRIBED)
                .callForkStatus(ServiceSupport.UNKNOWN)
                .logSyncStatus(ServiceSupport.UNKNOWN)
                .msgSyncStatus(ServiceSupport.UNKNOWN)
                .build();
        return data;
    }

    /**
     * ACTIVATED and ACTIVATING map across by name; every other value becomes DEACTIVATED.
     */
    private ServiceStatus getServiceStatus(ActivationServiceStatus serviceStatus) {

        if (serviceStatus == ActivationServiceStatus.ACTIVATED) {
            return ServiceStatus.ACTIVATED;
        } else if (serviceStatus == ActivationServiceStatus.ACTIVATING) {
            return ServiceStatus.ACTIVATING;
        } else {
            return ServiceStatus.DEACTIVATED;
        }
    }

    /**
     * Only SUPPORTED counts as supported. Callers have already rejected UNKNOWN, so any other
     * value becomes NOT_SUPPORT.
     */
    private ServiceSupport getServiceSupport(FeatureStatus featureStatus) {
        if (featureStatus == FeatureStatus.SUPPORTED) {
            return ServiceSupport.SUPPORT;
        }
        return ServiceSupport.NOT_SUPPORT;
    }

    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        // createRequest never builds a subscription-management request, so this callback is not
        // expected here and throws.
        throw new IllegalStateException("Response for ManageSubscription called from CheckServiceStatus!!");
    }

    /**
     * Posts a response without check data or web view data to the flow handler, then message 6.
     * Each caller returns or breaks right after it, so nothing more runs in that path.
     */
    private void sendResult(OperationResult result, int resultCode, EsErrorCode esErrorCode) {
        mFlowHandler.obtainMessage(
                101,
                8,
                0,
                CheckServiceStatusResponse.builder()
                        .result(result)
                        .resultCode(resultCode)
                        .type(mCheckServiceStatusRequest.getType())
                        .esErrorCode(esErrorCode)
                        .build()
        ).sendToTarget();
        sendEmptyMessage(6);
    }

    @Override
    public void handleMessage(Message msg) {
        // While canceled or finished, every message except 6 is dropped, so the flow can still
        // finish and a late answer sends no second result.
        if (msg.what != 6 && (mExecutionState == ExecutionHandler.ExecutionState.CANCELED
                || mExecutionState == ExecutionHandler.ExecutionState.FINISHED)) {
            EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG,
                    "Not processing " + msg.what + " as execution is canceled");
            return;
        }

        // The base handler sees the message first, and this switch then adds the flow's own
        // reaction.
        super.handleMessage(msg);

        switch (msg.what) {
            // All four of these messages end the flow with 4001.
            case 2:
                // Fall through
            case 4:
                // Fall through
            case 5:
                // Fall through
            case 100:
                sendResult(OperationResult.FAIL, 4001,
                        new EsErrorCode("AcquireConfiguration",
                                null, null));
                break;
            // Message 10 carries the configuration answer in obj. A null obj fails with 4001 here,
            // before the callback's own null check is reached.
            case 10:
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("AcquireConfiguration",
                                    null, null));
                } else {
                    onAcquireConfigurationResponse((AcquireConfigurationResponse) msg.obj);
                }
                break;
            // Message 3 produces no result itself; it only posts message 7.
            case 3:
                sendEmptyMessage(7);
                break;
            // Message 8 carries the eligibility answer and is handled the same way as message 10.
            case 8:
                if (msg.obj == null) {
                    sendResult(OperationResult.FAIL, 4001,
                            new EsErrorCode("CheckEligibility",
                                    null, null));
                } else {
                    onCheckEligibilityResponse((CheckEligibilityResponse) msg.obj);
                }
                break;
            // Messages 13 and 14 end the flow with 4002 and 5000 respectively, both naming
            // AcquireConfiguration.
            case 13:
                sendResult(OperationResult.FAIL, 4002,
                        new EsErrorCode("AcquireConfiguration",
                                null, null));
                break;
            case 14:
                sendResult(OperationResult.FAIL, 5000,
                        new EsErrorCode("AcquireConfiguration",
                                null, null));
                break;
            default:
                break;
        }
    }
}
