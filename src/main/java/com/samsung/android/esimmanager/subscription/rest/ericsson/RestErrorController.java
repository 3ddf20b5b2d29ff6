/*
 * Interprets Ericsson entitlement responses for the shared REST error handling. It turns an HTTP
 * response into a numeric result code, an EsErrorCode for reporting or a last-auth event value. It
 * also decides whether a response is handled here, either by asking the AuthManager to
 * re-authenticate or by scheduling a resend through the private Timer handler on the flow
 * handler's looper. A START_TIMER message reposts itself as SEND_REQUEST_AFTER_5_SEC with a 5000
 * ms delay, and that message enqueues a clone of the original call with its callback; cancelTimer
 * removes both kinds.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.esimmanager.subscription.auth.AuthManager;
import com.samsung.android.esimmanager.subscription.rest.RestErrorControllerBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ResponseBase;
import com.samsung.android.esimmanager.subscription.rest.exception.RunNextAuthException;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RestErrorController extends RestErrorControllerBase {
    private static final int START_TIMER = 1;
    private static final int SEND_REQUEST_AFTER_5_SEC = 2;
    /**
     * Compared against mRetryCount, which comes from the base class.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Built on the flow handler's looper, so delayed resends are dispatched on that thread.
     */
    private final Timer mTimer;

    /**
     * @param flowManagerHandler : handler to report flow manager
     * @param flowHandler : handler to report flow
     * @param authManager : handler to report auth manager
     */
    public RestErrorController(StatefulHandler flowManagerHandler, StatefulHandler flowHandler, AuthManager authManager) {
        super(flowManagerHandler, flowHandler, authManager);
        mTimer = new Timer(flowHandler.getLooper());
    }

    @Override
    public int getResultCode(Response httpResponse) {
        if (isServerConnectionFail(httpResponse) || !httpResponse.isSuccessful()) {
            return 4001;
        } else {
            List<ResponseBase> list = (List<ResponseBase>) httpResponse.body();
            for (ResponseBase base : list) {
                // Message ids of the entitlement responses
                switch (base.getMessageId()) {
                    case 1231:
                        return getResultCodeOnServiceEntitlementStatus(base.getResponseCode());
                    case 1232:
                        return getResultCodeOnRegisterDevices(base.getResponseCode());
                    case 1233:
                        return getResultCodeOnManageService(base.getResponseCode());
                    case 1200:
                        return getResultCodeOnManagePushToken(base.getResponseCode());
                    default:
                        break;
                }
            }
            return 4001;
        }
    }

    @Override
    public EsErrorCode getEsErrorCode(String apiName, Response response) {
        if (isServerConnectionFail(response)) {
            return EsErrorCode.builder()
                    .apiName(apiName).errString("Server connection fail").build();
        } else if (!response.isSuccessful()) {
            return EsErrorCode.builder()
                    .apiName(apiName).errCode(String.valueOf(response.code())).build();
        } else if ("AuthApi".equals(apiName)) {
            return getAuthEsErrorCode(response);
        } else {
            List<ResponseBase> list = (List<ResponseBase>) response.body();
            for (ResponseBase base : list) {
                switch (base.getMessageId()) {
                    case 1231:
                    case 1232:
                    case 1233:
                    case 1200: {
                        return EsErrorCode.builder()
                                .apiName(apiName).errCode(String.valueOf(base.getResponseCode())).build();
                    }
                    default:
                        break;
                }
            }
            return EsErrorCode.builder()
                    .apiName(apiName).errString("The message id received is wrong").build();
        }
    }

    /**
     * Authentication bodies are matched on message ids 1 and 2, and the result is labelled
     * "3gppAuthentication" rather than with the caller's apiName.
     */
    private EsErrorCode getAuthEsErrorCode(Response response) {
        List<ResponseBase> list = (List<ResponseBase>) response.body();
        for (ResponseBase base : list) {
            switch (base.getMessageId()) {
                case 1:
                case 2: {
                    return EsErrorCode.builder()
                            .apiName("3gppAuthentication").errCode(String.valueOf(base.getResponseCode())).build();
                }
                default:
                    break;
            }
        }
        return EsErrorCode.builder()
                .apiName("3gppAuthentication").errString("The message id received is wrong").build();
    }

    @Override
    public boolean isHandleStatusCode(String apiName, Response response, Call call, Callback callback) throws RunNextAuthException {
        if ("AuthApi".equals(apiName)) {
            return isHandleAuthErrorCase(response, call, callback);
        } else if (!response.isSuccessful()) {
            // These rules read the body's response codes, which only a 2xx answer carries.
            return false;
        } else {
            List<ResponseBase> list = (List<ResponseBase>) response.body();
            for (ResponseBase base : list) {
                if (base.getResponseCode() == 1026
                        || base.getResponseCode() == 1001
                        || base.getResponseCode() == 1005) {
                    mAuthManager.reAuthenticateWithAuthFail();
                    return true;
                } else if (base.getResponseCode() == 1003) {
                    mAuthManager.reAuthenticateWithChallenge(base.getAkaChallenge());
                    return true;
                } else if (base.getResponseCode() == 1111) {
                    // Each timer message carries its own call and callback pair, so a later 1111
                    // does not replace a pending one.
                    mTimer.setRetrofit(call, callback);
                    mTimer.sendMessage(mTimer.obtainMessage(START_TIMER, new Object[] {call, callback}));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the first body element is read. Code 1111 schedules a delayed resend and returns true;
     * every other outcome ends in RunNextAuthException, so this method never returns false.
     */
    private boolean isHandleAuthErrorCase(Response response, Call call, Callback callback) {
        List<ResponseBase> list = (List<ResponseBase>) response.body();
        try {
            ResponseBase base = list.get(0);
            int code = base.getResponseCode();
            if (code == 1111) {
                mTimer.setRetrofit(call, callback);
                mTimer.sendMessage(mTimer.obtainMessage(START_TIMER, new Object[] {call, callback}));
                return true;
            }
        } catch (Exception e) {
            SubsLog.d("Server response format is invalid");
        }
        throw new RunNextAuthException();
    }

    @Override
    public int getLastAuthEvent(Response retrofitRes) {
        if (retrofitRes == null || !retrofitRes.isSuccessful()) {
            return 72;
        }
        int responseCode;
        try {
            List<ResponseBase> list = (List<ResponseBase>) retrofitRes.body();
            responseCode = list.get(0).getResponseCode();
        } catch (Exception e) {
            return 72;
        }
        return (responseCode == 1001
                || responseCode == 1020
                || responseCode == 1005
                || responseCode == 1006)
                ? 71 : 72;
    }

    @Override
    public boolean isRetryMaxCountReached() {
        // Reached once the count is 4 or more.
        final boolean reached = mRetryCount >= MAX_RETRY_COUNT;
        if (reached) {
            SubsLog.d("Rest retry count exceeded");
        }
        return reached;
    }

    @Override
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.removeMessages(START_TIMER);
        }
        if (mTimer != null && mTimer.hasMessages(SEND_REQUEST_AFTER_5_SEC)) {
            SubsLog.d("remove timer msg : SEND_REQUEST_AFTER_5_SEC");
            mTimer.removeMessages(SEND_REQUEST_AFTER_5_SEC);
        }
    }

    /**
     * The mappers share one shape: 1004 gives 2001, 1006 gives 3001 and anything else 4001. Push
     * token also maps 1029 and 1046 to 2001.
     */
    private int getResultCodeOnManagePushToken(int resultCode) {
        switch (resultCode) {
            case 1004:
            case 1029:
            case 1046:
                return 2001;
            case 1006:
                return 3001;
            default:
                break;
        }
        return 4001;
    }

    /**
     * Manage service also maps 1024 and 1029 to 2001.
     */
    private int getResultCodeOnManageService(int resultCode) {
        switch (resultCode) {
            case 1004:
            case 1024:
            case 1029:
                return 2001;
            case 1006:
                return 3001;
            default:
                break;
        }
        return 4001;
    }

    private int getResultCodeOnRegisterDevices(int resultCode) {
        switch (resultCode) {
            case 1004:
                return 2001;
            case 1006:
                return 3001;
            default:
                break;
        }
        return 4001;
    }

    private int getResultCodeOnServiceEntitlementStatus(int resultCode) {
        switch (resultCode) {
            case 1004:
                return 2001;
            case 1006:
                return 3001;
            default:
                break;
        }
        return 4001;
    }

    /**
     * Handler on the given looper; the call and callback to resend travel in each message's obj
     * array.
     */
    private static class Timer extends Handler {

        private Call mCall;
        private retrofit2.Callback mCallback;

        Timer(Looper looper) {
            super(looper);
        }

        void setRetrofit(Call call, retrofit2.Callback callback) {
            mCall = call;
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    SubsLog.d("START_TIMER");
                    // Reposting with the same obj keeps the call and callback pair attached to the
                    // delayed message.
                    sendMessageDelayed(obtainMessage(SEND_REQUEST_AFTER_5_SEC, msg.obj), 5000);
                    break;
                case SEND_REQUEST_AFTER_5_SEC:
                    SubsLog.d("SEND_REQUEST_AFTER_5_SEC");
                    // A retrofit Call can run only once, so the stored call is cloned before being
                    // enqueued again with its original callback.
                    Object[] pair = (Object[]) msg.obj;
                    ((Call) pair[0]).clone().enqueue((retrofit2.Callback) pair[1]);
                    break;
                default:
                    break;
            }
        }
    }
}
