package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;

/**
 * Flow of a carrier that provisions through its own EPS app (MNO-E): subscription, status and
 * eligibility each run in an execution handler against the EPS service, which answers the flow
 * manager itself. The EPS app offers no subscription change, push token or download info request:
 * those answer 5000.
 */
public class FlowMnoe extends FlowBase {
    private final Context mContext;
    private final CarrierConfig mCarrierConfig;
    private ExecutionHandler mExecutionHandler;

    public FlowMnoe(Context context, int slotIndex, FlowManager flowManager) {
        super(context, slotIndex, flowManager);
        mContext = context;
        mCarrierConfig = CarrierConfig.forOperator(context, FlowManager.getsInfoManager().getOperatorName());
    }

    private void run(ExecutionHandler executionHandler) {
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
        }
        mExecutionHandler = executionHandler;
        executionHandler.start();
    }

    @Override
    public void startSubscription(StartSubscriptionRequest req) {
        run(new StartSubscriptionExecutionHandler(mContext, mSlotIndex,
                mFlowManager.getHandler().getLooper(), mFlowManager.getHandler(), mCarrierConfig, req));
    }

    @Override
    public void checkServiceStatus(CheckServiceStatusRequest req) {
        run(new CheckServiceStatusExecutionHandler(mContext, mSlotIndex,
                mFlowManager.getHandler().getLooper(), mFlowManager.getHandler(), mCarrierConfig, req));
    }

    @Override
    public void checkEligibleOnly(CheckEligibleOnlyRequest req) {
        run(new CheckEligibleOnlyExecutionHandler(mContext, mSlotIndex,
                mFlowManager.getHandler().getLooper(), mFlowManager.getHandler(), mCarrierConfig, req));
    }

    @Override
    public void changeSubscription(ChangeSubscriptionRequest req) {
        mUIMediatorRequest = 14;
        mChangeSubscriptionType = req.getType();
        sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
    }

    @Override
    public void registerPushToken(RefreshPushTokenRequest req) {
        if (req != null) {
            mUIMediatorRequest = 18;
            sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
        }
    }

    @Override
    public void checkDownloadInfo(CheckDownloadInfoRequest req) {
        mUIMediatorRequest = 22;
        sendResponse(OperationResult.FAIL, 5000, null, null, null, null);
    }

    @Override
    protected void cancel() {
        super.cancel();
        if (mExecutionHandler != null) {
            mExecutionHandler.cancel();
        }
    }
}
