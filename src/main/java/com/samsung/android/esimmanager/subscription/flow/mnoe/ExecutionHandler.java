package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mno.entitlement.IResponseCallback;
import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.AcquireConfigurationResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.CheckEligibilityResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.ManageSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Request;
import com.samsung.android.esimmanager.subscription.flow.mnoe.api.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.HttpMethod;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

import java.util.HashMap;

/**
 * Runs one request against the carrier's EPS app. Events: 1 bind the EPS service, 3 bound,
 * 7 / 9 / 11 send CheckEligibility / AcquireConfiguration / ManageSubscription, whose answers come
 * back as 8 / 10 / 12; 2 bind failed, 4 service lost, 5 request failed, 13 no EPS app, 14 no
 * carrier config, 100 timeout; 6 ends the run and unbinds. The subclass turns answers into the
 * response for the flow manager.
 */
public abstract class ExecutionHandler extends Handler {
    private static final String TAG = "MNOE: ExecutionHandler";
    private static final int MAX_RETRY_COUNT = 3;
    private static final long RETRY_DELAY_MS = 3000;
    private static final long TIMEOUT_MS = 60000;

    public enum ExecutionState {
        READY, RUNNING, FINISHED, CANCELED
    }

    protected final Context mContext;
    protected final int mTerminalSimSlotIndex;
    protected final Handler mFlowHandler;
    protected final CarrierConfig mCarrierConfig;
    protected ExecutionState mExecutionState = ExecutionState.READY;
    private ServiceInterface mServiceInterface;
    private int mRetryCount = 0;

    protected ExecutionHandler(Context context, int terminalSimSlotIndex, Looper looper,
            Handler flowHandler, CarrierConfig carrierConfig) {
        super(looper);
        mContext = context;
        mTerminalSimSlotIndex = terminalSimSlotIndex;
        mFlowHandler = flowHandler;
        mCarrierConfig = carrierConfig;
    }

    public void start() {
        mExecutionState = ExecutionState.RUNNING;
        sendEmptyMessage(1);
        sendEmptyMessageDelayed(100, TIMEOUT_MS);
    }

    public void cancel() {
        mExecutionState = ExecutionState.CANCELED;
        sendEmptyMessage(6);
    }

    protected abstract Request createRequest(RequestType requestType);

    protected abstract void onCheckEligibilityResponse(CheckEligibilityResponse response);

    protected abstract void onAcquireConfigurationResponse(AcquireConfigurationResponse response);

    protected abstract void onManageSubscriptionResponse(ManageSubscriptionResponse response);

    protected boolean shouldRetry() {
        return mRetryCount < MAX_RETRY_COUNT;
    }

    protected void retry(int what) {
        mRetryCount++;
        sendEmptyMessageDelayed(what, RETRY_DELAY_MS);
    }

    protected void cancelRetry() {
        mRetryCount = 0;
    }

    protected boolean areValidParameters(String... parameters) {
        for (String parameter : parameters) {
            if (TextUtils.isEmpty(parameter)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The carrier's page: posted with the user data when there is any, else opened.
     */
    protected WebViewData buildWebViewData(String contentType, String url, String userData) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        return WebViewData.builder()
                .methodType(TextUtils.isEmpty(userData) ? HttpMethod.GET : HttpMethod.POST)
                .url(url).body(userData).headers(headers).build();
    }

    private void send(RequestType requestType, final int responseEvent, final Response template) {
        Request request = createRequest(requestType);
        if (request == null) {
            return;
        }
        if (!mServiceInterface.getEpsComponent().areAllRequiredPermissionsGranted(mContext)) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "EPS permission not granted");
            sendEmptyMessage(2);
            return;
        }
        mServiceInterface.request(request.toJson(), new IResponseCallback.Stub() {
            @Override
            public void onResponse(String responseJson) {
                Response response = null;
                try {
                    response = (responseJson == null) ? null : template.fromJson(responseJson);
                } catch (RuntimeException e) {
                    EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid response : " + e);
                }
                obtainMessage(responseEvent, response).sendToTarget();
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mServiceInterface = new ServiceInterface(mContext, this, mCarrierConfig);
                mServiceInterface.init();
                break;
            case 6:
                removeMessages(100);
                if (mServiceInterface != null) {
                    mServiceInterface.cleanup();
                    mServiceInterface = null;
                }
                if (mExecutionState != ExecutionState.CANCELED) {
                    mExecutionState = ExecutionState.FINISHED;
                }
                break;
            case 7:
                send(RequestType.CHECK_ELIGIBILITY, 8, new CheckEligibilityResponse());
                break;
            case 9:
                send(RequestType.ACQUIRE_CONFIGURATION, 10, new AcquireConfigurationResponse());
                break;
            case 11:
                send(RequestType.MANAGE_SUBSCRIPTION, 12, new ManageSubscriptionResponse());
                break;
            default:
                break;
        }
    }
}
