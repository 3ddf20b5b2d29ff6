package com.samsung.android.esimmanager.subscription.rest.samsung;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.rest.RestErrorControllerBase;
import com.samsung.android.esimmanager.subscription.rest.exception.RunNextAuthException;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.util.StatefulHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * HTTP status rules of the Samsung / TS.43 server: 511 asks for a new authentication, 401 and
 * 403 on an auth call move on to the next auth method, 403 on an operation is a refusal (2001).
 */
public class RestErrorController extends RestErrorControllerBase {
    private static final int MAX_RETRY_COUNT = 3;

    public RestErrorController(StatefulHandler flowManagerHandler, StatefulHandler flowHandler,
            AuthManager authManager) {
        super(flowManagerHandler, flowHandler, authManager);
    }

    @Override
    public int getResultCode(Response httpResponse) {
        if (!isServerConnectionFail(httpResponse) && httpResponse.code() == 403) {
            return 2001;
        }
        return 4001;
    }

    @Override
    public EsErrorCode getEsErrorCode(String apiName, Response response) {
        if (isServerConnectionFail(response)) {
            return EsErrorCode.builder().apiName(apiName).errString("Server connection fail").build();
        }
        return EsErrorCode.builder().apiName(apiName).errCode(String.valueOf(response.code())).build();
    }

    @Override
    public boolean isHandleStatusCode(String apiName, Response response, Call call,
            Callback callback) throws RunNextAuthException {
        if ("AuthApi".equals(apiName)) {
            if (response.code() == 401 || response.code() == 403) {
                throw new RunNextAuthException();
            }
        } else if (response.code() == 511) {
            mAuthManager.reAuthenticateWithAuthFail();
            return true;
        }
        return false;
    }

    @Override
    public int getLastAuthEvent(Response retrofitRes) {
        return (retrofitRes == null || retrofitRes.code() >= 500) ? 72 : 71;
    }

    @Override
    public boolean isRetryMaxCountReached() {
        return mRetryCount >= MAX_RETRY_COUNT;
    }

    @Override
    public void cancelTimer() {
    }
}
