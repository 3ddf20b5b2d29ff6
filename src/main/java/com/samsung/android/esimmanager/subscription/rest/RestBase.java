package com.samsung.android.esimmanager.subscription.rest;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A client of one entitlement server. It hands each enqueued call to its flow, so that the flow
 * can cancel it, and sends failed answers to its error controller.
 */
public abstract class RestBase {
    protected FlowBase mFlowBase;
    protected HttpManager<?> mESHttpManager;
    protected RestErrorControllerBase mRestErrorController;

    public RestBase(FlowBase flowBase) {
        mFlowBase = flowBase;
    }

    public abstract void setBaseUrl(String baseUrl);

    protected void setRetrofitCall(Call<?> call) {
        if (mFlowBase != null) {
            mFlowBase.setRetrofitCall(call);
        }
    }

    public void errorHandle(String apiName, Call call, Callback callback, Response response) {
        mRestErrorController.errorHandle(apiName, call, callback, response);
    }

    public void authErrorHandle(Call call, Callback callback, Response response) {
        mRestErrorController.authErrorHandle(call, callback, response);
    }
}
