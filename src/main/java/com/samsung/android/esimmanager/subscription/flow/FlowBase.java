/*
 * Holds the state and shared steps common to every subscription flow, leaving each UI request kind
 * abstract for subclasses. Construction records the slot, creates a telephony wrapper for it and
 * copies its device ID, ICCID, IMSI and subscription ID into the shared info manager.
 * mUIMediatorRequest names the request in progress. sendResponse builds the response type matching
 * that code, posts it to the FlowManager handler as message 101, and resets the per-request state.
 * cancel clears the request code and cancels the stored Retrofit call.
 */
package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.DownloadInfo;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.List;

import retrofit2.Call;

public abstract class FlowBase {
    /**
     * Threshold for isRetryMaxCountReached; a count of 10 or more counts as reached.
     */
    private static final int MAX_FLOW_RETRY_COUNT = 10;

    /**
     * Last call stored through setRetrofitCall; cancel cancels it but keeps the reference.
     */
    private Call<?> mRetrofitCall;

    protected FlowManager mFlowManager;
    /**
     * Selects the response type in sendResponse; 0 matches no case there, and it is the value that
     * cancel and sendResponse reset it to.
     */
    protected int mUIMediatorRequest;
    protected int mSlotIndex = 0;
    protected AuthManager mAuthManager;
    protected ITelephonyManagerWrapper mTelephonyManagerWrapper;
    protected DownloadInfo mDownloadInfo;
    /**
     * Not incremented in this class; here it is only reset, through clearFlowRetryCount.
     */
    protected int mFlowRetryCount = 0;
    protected EsErrorCode mEsErrorCode;
    protected CheckServiceType mCheckServiceType;
    protected StatefulHandler mFlowHandler;
    protected ChangeSubscriptionType mChangeSubscriptionType;
    protected boolean isFailureCase;
    /**
     * Copied only into StartSubscriptionResponse.
     */
    protected boolean mProvisioningRequired = false;

    public Call<?> getRetrofitCall() {
        return mRetrofitCall;
    }

    public void setRetrofitCall(Call<?> retrofitCall) {
        mRetrofitCall = retrofitCall;
    }

    public AuthManager getAuthManager() {
        return mAuthManager;
    }

    public FlowBase(Context context, int slotIndex, FlowManager flowManager) {
        mSlotIndex = slotIndex;
        mFlowManager = flowManager;
        // baseInit is public and overridable and runs from this constructor, so an override
        // executes before the subclass's own field initializers.
        baseInit(context);
    }

    public void baseInit(Context context) {
        SubsLog.d("FlowBase init");
        // The wrapper is bound to mSlotIndex, which the constructor assigns before calling this
        // method.
        mTelephonyManagerWrapper = new TelephonyManagerWrapper(context, mSlotIndex);
        // Each flow construction writes its own slot's identifiers here, so the most recently
        // built flow's values are the ones last written.
        FlowManager.getsInfoManager()
                   .setPrimaryDeviceId(mTelephonyManagerWrapper.getDeviceId());
        FlowManager.getsInfoManager()
                   .setPrimaryIccid(mTelephonyManagerWrapper.getIccid());
        FlowManager.getsInfoManager()
                   .setPrimaryImsi(mTelephonyManagerWrapper.getSubscriberId());
        FlowManager.getsInfoManager()
                   .setPrimarySubscriptionId(mTelephonyManagerWrapper.getSubscriptionId());
    }

    public StatefulHandler getFlowHandler() {
        return mFlowHandler;
    }

    public StatefulHandler getFlowManagerHandler() {
        return mFlowManager.getHandler();
    }

    protected void clearFlowRetryCount() {
        mFlowRetryCount = 0;
    }

    /**
     * Example: with mFlowRetryCount at 9 this returns false; at 10 it logs and returns true.
     */
    protected boolean isRetryMaxCountReached() {
        if (mFlowRetryCount >= MAX_FLOW_RETRY_COUNT) {
            SubsLog.d("Flow retry count exceeded");
            return true;
        }
        return false;
    }

    public abstract void checkEligibleOnly(CheckEligibleOnlyRequest reqMsg);

    public abstract void startSubscription(StartSubscriptionRequest req);

    public abstract void registerPushToken(RefreshPushTokenRequest req);

    public abstract void checkDownloadInfo(CheckDownloadInfoRequest req);

    public abstract void changeSubscription(ChangeSubscriptionRequest req);

    public abstract void checkServiceStatus(CheckServiceStatusRequest req);

    /**
     * After the request code is cleared, a sendResponse without a new request posts a null
     * response object; the call, if any, is cancelled but stays referenced.
     */
    protected void cancel() {
        mUIMediatorRequest = 0;

        if (mRetrofitCall != null) {
            SubsLog.d("Retrofit call is canceled");
            mRetrofitCall.cancel();
        }
    }

    protected void sendResponse(OperationResult result, int resultCode, WebViewData webviewData,
            DownloadInfo downloadInfo, List<CheckServiceData> checkServiceData,
            EsErrorCode esErrorCode) {
        Response responseMsg;
        // Only the check-service-status case can change the code that is sent; every other case
        // passes resultCode unchanged.
        int target_result = resultCode;

        switch (mUIMediatorRequest) {
            case 9:
                responseMsg = CheckEligibleOnlyResponse.builder()
                                                       .result(result)
                                                       .resultCode(resultCode)
                                                       .webViewData(webviewData)
                                                       .esErrorCode(esErrorCode)
                                                       .build();
                break;
            case 3:
                responseMsg = StartSubscriptionResponse.builder()
                                                       .result(result)
                                                       .resultCode(resultCode)
                                                       .webViewData(webviewData)
                                                       .downloadInfo(downloadInfo)
                                                       .provisioningRequired(
                                                               mProvisioningRequired)
                                                       .esErrorCode(esErrorCode)
                                                       .build();
                break;
            case 14:
                responseMsg = ChangeSubscriptionResponse.builder()
                                                        .result(result)
                                                        .resultCode(resultCode)
                                                        .type(mChangeSubscriptionType)
                                                        .webViewData(webviewData)
                                                        .esErrorCode(esErrorCode)
                                                        .build();
                break;
            case 7:
                // A failed status check is reported with code 2003 unless the type is
                // CHECK_ONE_NUMBER, or the operator is "EE" and resultCode is 4010. Example: "EE"
                // with 4010 keeps 4010, "EE" with 5000 becomes 2003, and another operator with
                // 4010 becomes 2003.
                if (mCheckServiceType != CheckServiceType.CHECK_ONE_NUMBER &&
                        result == OperationResult.FAIL &&
                        (!FlowManager.getsInfoManager().getOperatorName().equals("EE") ||
                                resultCode != 4010)) {
                    target_result = 2003;
                }

                responseMsg = CheckServiceStatusResponse.builder()
                                                        .result(result)
                                                        .resultCode(target_result)
                                                        .type(mCheckServiceType)
                                                        .webViewData(webviewData)
                                                        .checkServiceData(checkServiceData)
                                                        .esErrorCode(esErrorCode)
                                                        .build();
                break;
            case 18:
                responseMsg = RefreshPushTokenResponse.builder()
                                                      .result(result)
                                                      .resultCode(resultCode)
                                                      .esErrorCode(esErrorCode)
                                                      .build();
                break;
            case 22:
                responseMsg = CheckDownloadInfoResponse.builder()
                                                       .result(result)
                                                       .resultCode(resultCode)
                                                       .downloadInfo(downloadInfo)
                                                       .esErrorCode(esErrorCode)
                                                       .build();
                break;
            // An unknown request code, including 0, still posts message 101, but with a null
            // response object.
            default:
                responseMsg = null;
        }

        // getResState reads mUIMediatorRequest before it is reset below, so these two steps must
        // keep this order.
        mFlowManager.getHandler().obtainMessage(101,
                FlowManagerEvents.getResState(mUIMediatorRequest), 0, responseMsg).sendToTarget();
        // Request code, download info, failure flag and retry count all return to their initial
        // values, leaving the flow ready for the next request.
        mUIMediatorRequest = 0;
        mDownloadInfo = null;
        isFailureCase = false;
        clearFlowRetryCount();
    }
}
