package com.samsung.android.esimmanager.subscription.rest;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.rest.exception.RunNextAuthException;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Decides what a failed server answer means: a retry of the same call, a new authentication, the
 * next authentication method, or a failure reported to the flow (event 2 of the flow handler,
 * with the result code in arg1 and the EsErrorCode as object).
 */
public abstract class RestErrorControllerBase {
    protected final StatefulHandler mFlowManagerHandler;
    protected final StatefulHandler mFlowHandler;
    protected final AuthManager mAuthManager;
    protected int mRetryCount = 0;

    public RestErrorControllerBase(StatefulHandler flowManagerHandler, StatefulHandler flowHandler,
            AuthManager authManager) {
        mFlowManagerHandler = flowManagerHandler;
        mFlowHandler = flowHandler;
        mAuthManager = authManager;
    }

    public abstract int getResultCode(Response httpResponse);

    public abstract EsErrorCode getEsErrorCode(String apiName, Response response);

    public abstract boolean isHandleStatusCode(String apiName, Response response, Call call,
            Callback callback) throws RunNextAuthException;

    public abstract int getLastAuthEvent(Response retrofitRes);

    public abstract boolean isRetryMaxCountReached();

    public abstract void cancelTimer();

    protected boolean isServerConnectionFail(Response response) {
        return response == null;
    }

    public void errorHandle(String apiName, Call call, Callback callback, Response response) {
        try {
            if (!isServerConnectionFail(response)
                    && isHandleStatusCode(apiName, response, call, callback)) {
                return;
            }
        } catch (RunNextAuthException e) {
            SubsLog.d("unexpected auth error on " + apiName);
        }
        if (isServerConnectionFail(response) && !isRetryMaxCountReached()) {
            mRetryCount++;
            SubsLog.d("retry " + apiName + " : " + mRetryCount);
            call.clone().enqueue(callback);
            return;
        }
        mRetryCount = 0;
        mFlowHandler.obtainMessage(2, getResultCode(response), 0,
                getEsErrorCode(apiName, response)).sendToTarget();
    }

    /**
     * An answer that no status rule handles moves the auth manager on to its next method; when it
     * was the last one, the flow fails with getLastAuthEvent.
     */
    public void authErrorHandle(Call call, Callback callback, Response response) {
        try {
            if (!isServerConnectionFail(response) && response.isSuccessful()
                    && isHandleStatusCode("AuthApi", response, call, callback)) {
                return;
            }
        } catch (RunNextAuthException e) {
            SubsLog.d("run next auth");
        }
        mAuthManager.runNextAuthAfterPrevAuthFail(getLastAuthEvent(response),
                getEsErrorCode("AuthApi", response));
    }
}
