package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityRequest;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.CompanionAppEligibility;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.result.Result;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

/**
 * Eligibility only: CheckEligibility, answered with 3011 (eligible) or 3010 (not, with the
 * carrier's page when it gives one) as event 101 / 10 to the flow manager.
 */
public class CheckEligibleOnlyExecutionHandler extends ExecutionHandler {
    private final CheckEligibleOnlyRequest mCheckEligibleOnlyRequest;

    protected CheckEligibleOnlyExecutionHandler(Context context, int terminalSimSlotIndex,
            Looper looper, Handler handler, CarrierConfig carrierConfig,
            CheckEligibleOnlyRequest checkEligibleOnlyRequest) {
        super(context, terminalSimSlotIndex, looper, handler, carrierConfig);
        mCheckEligibleOnlyRequest = checkEligibleOnlyRequest;
    }

    @Override
    protected Request createRequest(RequestType requestType) {
        TelephonyManagerWrapper telephonyManagerWrapper =
                new TelephonyManagerWrapper(mContext, mTerminalSimSlotIndex);
        String subscriptionId = Util.getSubscriptionId(telephonyManagerWrapper);
        if (mCarrierConfig.getSubscriptionIdType().equals(CarrierConfig.SubscriptionIdType.ICCID)) {
            subscriptionId = Util.getSimSerialNumber(telephonyManagerWrapper);
        }
        if (!areValidParameters(mCheckEligibleOnlyRequest.getSecondaryDeviceImei(),
                mCheckEligibleOnlyRequest.getSecondaryDeviceModel())) {
            sendResult(OperationResult.FAIL, 5000, null);
            return null;
        }
        return new CheckEligibilityRequest(Util.getTerminalId(telephonyManagerWrapper),
                subscriptionId, mTerminalSimSlotIndex,
                mCheckEligibleOnlyRequest.getSecondaryDeviceImei(),
                mCheckEligibleOnlyRequest.getSecondaryDeviceModel());
    }

    @Override
    protected void onCheckEligibilityResponse(CheckEligibilityResponse response) {
        if (mExecutionState == ExecutionState.CANCELED) {
            return;
        }
        if (response == null || response.getResult() != Result.SUCCESS.getValue()) {
            sendResult(OperationResult.FAIL, 4001, null);
        } else if (response.getCompanionAppEligibility() == CompanionAppEligibility.ENABLED.getValue()) {
            sendResult(OperationResult.SUCCESS, 3011, null);
        } else {
            sendResult(OperationResult.FAIL, 3010, TextUtils.isEmpty(response.getNotEnabledUrl()) ? null
                    : buildWebViewData(response.getNotEnabledContentType(),
                            response.getNotEnabledUrl(), response.getNotEnabledUserData()));
        }
    }

    @Override
    protected void onAcquireConfigurationResponse(AcquireConfigurationResponse response) {
        throw new IllegalStateException("Response for AcquireConfiguration called from CheckEligibleOnly!!");
    }

    @Override
    protected void onManageSubscriptionResponse(ManageSubscriptionResponse response) {
        throw new IllegalStateException("Response for ManageSubscription called from CheckEligibleOnly!!");
    }

    private void sendResult(OperationResult result, int resultCode, WebViewData webViewData) {
        mFlowHandler.obtainMessage(101, 10, 0, CheckEligibleOnlyResponse.builder()
                .result(result).resultCode(resultCode).webViewData(webViewData).build())
                .sendToTarget();
        sendEmptyMessage(6);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 6 && (mExecutionState == ExecutionState.CANCELED
                || mExecutionState == ExecutionState.FINISHED)) {
            return;
        }
        super.handleMessage(msg);
        switch (msg.what) {
            case 3:
                sendEmptyMessage(7);
                break;
            case 8:
                onCheckEligibilityResponse((CheckEligibilityResponse) msg.obj);
                break;
            case 2:
            case 4:
            case 5:
            case 100:
                sendResult(OperationResult.FAIL, 4001, null);
                break;
            case 13:
                sendResult(OperationResult.FAIL, 4002, null);
                break;
            case 14:
                sendResult(OperationResult.FAIL, 5000, null);
                break;
            default:
                break;
        }
    }
}
