/*
 * Authenticates the device for the subscription flow by trying a chain of auth types in priority
 * order, with all events handled on the flow handler's thread. Public entry points either start a
 * chain, after rebuilding the priority list from the entitlement configuration, or post user and
 * web input as numbered events to an inner Handler. That Handler routes each event range to one
 * per-type method, and each type's service reports back through the same Handler. On success a
 * token is stored in PreferenceHelper and an AuthResponse goes to the flow handler; on failure the
 * list head is removed and the next type starts. The priority list is the shared state: its head
 * is the type in progress, and an empty list ends the chain with an auth failure.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.cnb.model.CnbResult;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.data.AuthType;
import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.exception.TokenCanNotBeSavedException;
import com.samsung.android.esimmanager.subscription.auth.oauth2.model.OAuth2Result;
import com.samsung.android.esimmanager.subscription.auth.openid.service.OpenIdData;
import com.samsung.android.esimmanager.subscription.auth.smsotp.model.SmsOtpResult;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.EntitlementAuthentication;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

import java.util.List;

public class AuthManager {
    /**
     * Size at which the list head is the only remaining type, so its failure ends the chain;
     * runNextAuthAfterPrevAuthFail compares against it.
     */
    private static final int LAST_AUTH_ITEM_SIZE = 1;
    /**
     * Receives every auth event, both those posted here and those from the services, which get
     * this handler from the factory.
     */
    private final Handler mAuthHandler;
    /**
     * Stays null if the factory rejected its arguments in the constructor.
     */
    private AuthService mAuthService;
    /**
     * Receives every result for the flow as message what 1 with an AuthResponse, stamped with the
     * handler's current state.
     */
    private StatefulHandler mFlowHandler;
    /**
     * Ordered auth types still to try: peek gives the running type, and remove drops it once it
     * fails or is skipped.
     */
    private AuthTypePriorityList mAuthTypePriorityList = new AuthTypePriorityList();

    /**
     * Runs on the flow handler's looper, so auth events and flow events are processed one at a
     * time on the same thread.
     */
    private class AuthHandler extends Handler {
        AuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Event codes are grouped by decade per auth type (0s shared token, 10s EAP-AKA, 20s
            // OpenID, 30s OAuth2, 40s CNB, 50s SMS OTP, 60s IP auth), while 71 and 72 end the
            // whole chain.
            switch (msg.what) {
                // For Auth Flow
                case 71:
                    // Terminal auth failure: msg.obj, if present, is the EsErrorCode forwarded by
                    // a fail handler; it is null when the chain ran out of types in
                    // runNextAuthType.
                    SubsLog.d("FAIL_AUTH");
                    mFlowHandler.obtainMessage(1, AuthResponse.builder()
                            .result(AuthResult.AUTH_FAIL)
                            .flowState(mFlowHandler.getState()).esErrorCode((EsErrorCode) msg.obj)
                            .build()).sendToTarget();
                    break;
                case 72:
                    // Terminal server failure, reached only when a caller passes 72 to
                    // runNextAuthAfterPrevAuthFail and the chain ends there.
                    SubsLog.d("FAIL_SERVER_ERROR");
                    mFlowHandler.obtainMessage(1, AuthResponse.builder()
                            .result(AuthResult.SERVER_FAIL)
                            .flowState(mFlowHandler.getState()).esErrorCode((EsErrorCode) msg.obj)
                            .build()).sendToTarget();
                    break;
                // Shared Token Auth Flow
                case 0:
                case 1:
                case 2:
                case 3:
                    handleSharedTokenFlow(msg);
                    break;
                // EAP-AKA Auth Flow
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    handleEapAkaFlow(msg);
                    break;
                // OpenID Connect Auth Flow
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    handleOpenIdFlow(msg);
                    break;
                // OAuth2 Auth Flow
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                    handleOAuth2(msg);
                    break;
                // CNB Auth Flow
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                    handleCnbFlow(msg);
                    break;
                // SMS OTP Auth Flow
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                    handleSmsOtpFlow(msg);
                    break;
                // IP Auth Flow
                case 60:
                case 61:
                case 62:
                case 63:
                case 64:
                    handleIpAuthFlow(msg);
                    break;
            }
        }
    }

    /**
     * Exposed so other components can post auth events directly onto the same queue the services
     * use.
     */
    public Handler getAuthHandler() {
        return mAuthHandler;
    }

    public AuthManager(Context context, StatefulHandler flowHandler, ITelephonyManagerWrapper iTelephonyManagerWrapper) {
        // Using the flow handler's looper keeps auth handling on the flow's thread, so
        // mAuthTypePriorityList needs no locking as long as callers also use that thread.
        mAuthHandler = new AuthHandler(flowHandler.getLooper());
        mFlowHandler = flowHandler;
        try {
            AuthServiceFactory authServiceFactory = new AuthServiceFactory();
            mAuthService = authServiceFactory.getInstance(context, mAuthHandler, iTelephonyManagerWrapper);
        }catch(IllegalArgumentException e) {
            // The flow handler learns of the bad setup only through this NOT_VALID_REQUEST result,
            // which carries no flow state because none is set on the builder.
            mFlowHandler.obtainMessage(1, AuthResponse.builder()
                    .result(AuthResult.NOT_VALID_REQUEST)
                    .build()).sendToTarget();
        }
    }

    /**
     * Returns the live list, not a copy, so changes by the caller affect the running chain.
     */
    public AuthTypePriorityList getAuthTypePriorityList() {
        return mAuthTypePriorityList;
    }

    /**
     * Unlike requestAuthenticate, this skips the saved-token check; startAuthFlow then clears the
     * stored auth data.
     */
    public void reAuthenticateWithAuthFail() {
        startAuthFlow();
    }

    /**
     * A saved token reports SUCCESS at once without any network exchange; otherwise the whole
     * chain is started from the top of the priority list.
     */
    public void requestAuthenticate(){
        if (isTokenSaved()) {
            SubsLog.d("Use the saved token");
            sendSuccessResultToClient();
        } else {
            startAuthFlow();
        }
    }

    private boolean isTokenSaved(){
        // OAuth2 success is the only shown path that records OAUTH_2 as the last token type, so
        // every other outcome checks the generic auth token. Any non-null value, even an empty
        // string, counts as saved.
        if (PreferenceHelper.getLastTokenType() == TokenType.OAUTH_2.ordinal()) {
            return PreferenceHelper.getOAuthAccessToken() != null ? true : false;
        } else {
            return PreferenceHelper.getAuthToken() != null ? true : false;
        }
    }

    private void startAuthFlow() {
        // Stored tokens and auth data are dropped before the list is rebuilt, so a failed chain
        // leaves no stale token that a later isTokenSaved could pick up.
        PreferenceHelper.clearAuthData();
        try {
            setPriorityOfAuthType();
            runNextAuthType();
        }catch (Exception e) {
            SubsLog.d("authPriorityList information is wrong : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(71);
        }
    }

    private void runNextAuthType() {
        // Peek, not poll: the type stays at the head while it runs, and its own fail or skip path
        // removes it.
        AuthType currentType = mAuthTypePriorityList.peek();
        if(currentType != null) {
            // Each AuthType maps itself to its start event, for example the type whose start event
            // is 10 enters handleEapAkaFlow at its start case.
            mAuthHandler.sendEmptyMessage(currentType.getStartAuthEvent(currentType));
        }else {
            // Empty list means every configured type was skipped or failed, so the chain ends with
            // AUTH_FAIL.
            mAuthHandler.sendEmptyMessage(71);
        }
        SubsLog.s("runNextAuthType - AuthType : " + currentType);
    }

    /**
     * Lets a caller fail the running type with a final event (such as 71 or 72) and error code.
     * Only if the head is the last type is that pair carried along, as arg1 1, arg2 event and obj
     * error code; otherwise the head simply fails and the next type starts.
     */
    public void runNextAuthAfterPrevAuthFail(int failAuthEventType, EsErrorCode esErrorCode) {
        AuthType currentType = mAuthTypePriorityList.peek();
        if(currentType != null) {
            // Example: list [EAP_AKA, OAUTH2] has size 2, so EAP-AKA's fail event is sent empty,
            // arg1 is 0, and OAUTH2 starts next; the passed error code is not used.
            if(mAuthTypePriorityList.size() == LAST_AUTH_ITEM_SIZE) {
                // The fail handlers see arg1 == 1, remove this last type and repost arg2 with the
                // error code, which ends the chain with the caller's event.
                mAuthHandler.obtainMessage(currentType.getFailAuthEvent(currentType), 1, failAuthEventType, esErrorCode).sendToTarget();
            }else {
                mAuthHandler.sendEmptyMessage(currentType.getFailAuthEvent(currentType));
            }
        }else {
            // Nothing is running, so the final event goes out directly.
            mAuthHandler.obtainMessage(failAuthEventType, esErrorCode).sendToTarget();
        }
    }

    /**
     * Rebuilds the list but keeps stored auth data and cookies, then jumps straight into EAP-AKA's
     * payload step with the server's challenge data, skipping its initial request.
     */
    public void reAuthenticateWithChallenge(String responeData) {
        try{
            setPriorityOfAuthType();
            // If EAP-AKA has no service, handleEapAkaFlow removes whatever type heads the rebuilt
            // list and continues with the next one.
            mAuthHandler.obtainMessage(11, responeData).sendToTarget();
        }catch (Exception e) {
            SubsLog.d("authPriorityList information is wrong : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(71);
        }
    }

    public void requestOAuthAccessToken(String code) {
        // The following methods pass user or web input from the flow into the matching step of the
        // running type; they post to the handler so the work runs on its thread.
        mAuthHandler.obtainMessage(32, code).sendToTarget();
    }

    public void requestOpenIdAccessToken(OpenIdData data) {
        mAuthHandler.obtainMessage(22, data).sendToTarget();
    }

    public void requestOpenIdToken(String accessToken) {
        mAuthHandler.obtainMessage(23, accessToken).sendToTarget();
    }

    public void requestOpenIdErrorUrl(String redirectUrl) {
        mAuthHandler.obtainMessage(26, redirectUrl).sendToTarget();
    }

    public void requestSmsOtpInitialRequest(String msisdn) {
        mAuthHandler.obtainMessage(52, msisdn).sendToTarget();
    }

    public void requestSmsOtpSecondRequest(String otpCode) {
        mAuthHandler.obtainMessage(54, otpCode).sendToTarget();
    }

    public void requestSmsOtpCancel() {
        // An empty cancel message has arg1 0, so the SMS OTP fail path removes SMS OTP and moves
        // to the next type instead of ending the chain.
        mAuthHandler.sendEmptyMessage(56);
    }

    public void setRestBase(RestBase restBase) {
        mAuthService.setRestBase(restBase);
    }

    private void handleSharedTokenFlow(Message msg) {
        // Every per-type handler starts with this check: without a service for the type, the list
        // head is removed and the next type is started, whatever event arrived.
        if (mAuthService.getSharedTokenService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 0:
                SubsLog.d("START_SHARED_TOKEN");
                // The receiver is registered before the first token read so later token updates
                // arrive as event 2 while the answer is InProgress.
                mAuthService.getSharedTokenService().registerSharedTokenReceiver();
                // The first getToken result is handled as event 1 like any later one.
                mAuthHandler.obtainMessage(1, mAuthService.getSharedTokenService().getToken()).sendToTarget();
                break;
            case 1:
                String token = (String) msg.obj;
                SubsLog.s("RECEIVE_SHARED_TOKEN - token : " + token);

                // Special strings from the service pick the path, and any other value is taken as
                // the token itself.
                switch (token) {
                    case "NotSupported":
                    case "NotProcess":
                        SubsLog.d("RECEIVE_SHARED_TOKEN - not supported : " + token);
                        // Both refusal strings are reported as NotSupported so case 3 puts EAP-AKA
                        // in front as the fallback.
                        mAuthHandler.obtainMessage(3, "NotSupported").sendToTarget();
                        break;
                    case "InProgress":
                        // Nothing is sent; the chain waits for event 2, which reads the token
                        // again.
                        SubsLog.d("InProgress, wait for response");
                        break;
                    default:
                        SubsLog.d("SUCCESS_SHARED_TOKEN");
                        mAuthService.getSharedTokenService().unregisterSharedTokenReceiver();
                        try {
                            PreferenceHelper.putAuthToken(token);
                            sendSuccessResultToClient();
                        }catch (TokenCanNotBeSavedException e) {
                            // A save failure posts 3 with no obj, so shared token fails without
                            // adding EAP-AKA.
                            mAuthHandler.sendEmptyMessage(3);
                        }
                        break;
                }
                break;
            case 2:
                SubsLog.d("RECEIVE_IMS_INTENT");
                // Each such event re-reads the token and goes through case 1 again, so an
                // InProgress answer can be followed by a real token.
                mAuthHandler.obtainMessage(1, mAuthService.getSharedTokenService().getToken()).sendToTarget();
                break;
            case 3:
                // Shared token failure neither checks arg1 nor forwards a final event; it always
                // removes the head and moves on.
                mAuthTypePriorityList.remove();
                mAuthService.getSharedTokenService().unregisterSharedTokenReceiver();
                if("NotSupported".equals((String) msg.obj)){
                    // Pairs with the list building, where EAP-AKA is left out when shared token is
                    // already listed; it is only added back here as the fallback.
                    mAuthTypePriorityList.addFirst(AuthType.EAP_AKA);
                }
                runNextAuthType();
                break;
            }
    }

    private void handleEapAkaFlow(Message msg) {
        if(mAuthService.getEapAkaService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch(msg.what) {
            case 10:
                SubsLog.d("START_EAP_AKA_SERVICE");
                // Cookies are cleared at each web-based type's start so no session from an earlier
                // type or attempt is sent.
                PreferenceHelper.clearCookie();
                mAuthService.getEapAkaService().initialAuthN();
                break;
            case 11:
                SubsLog.d("SUCCESS_INIT_REQUEST");
                String responeData = (String) msg.obj;
                // The first argument picks the payload mode of the service; case 11 uses 5 for the
                // server's challenge data and case 12 uses 2.
                mAuthService.getEapAkaService().eapPayloadAuthN(5, responeData);
                break;
            case 12:
                SubsLog.d("EAP_PAYLD_WITH_USIM");
                mAuthService.getEapAkaService().eapPayloadAuthN(2, (String) msg.obj);
                break;
            case 13:
                SubsLog.d("FAIL_EAP_AKA");
                mAuthTypePriorityList.remove();
                // arg1 1 means runNextAuthAfterPrevAuthFail failed the last type, so arg2 holds
                // the final event and obj its error code; an empty fail message starts the next
                // type.
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
            case 14:
                SubsLog.d("SUCCESS_EAP_AKA");
                EapAkaResult eapAkaResult = (EapAkaResult) msg.obj;
                try {
                    PreferenceHelper.putAuthToken(eapAkaResult.getAccessToken());
                    sendSuccessResultToClient();
                }catch (TokenCanNotBeSavedException e) {
                    // A token that cannot be stored makes EAP-AKA fail like any other failure,
                    // with arg1 0, so the next type is tried.
                    mAuthHandler.sendEmptyMessage(13);
                }
                break;
        }
    }

    private void handleOpenIdFlow(Message msg) {
        if (mAuthService.getOpenIdService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 20:
                SubsLog.d("START_OPEN_ID");
                PreferenceHelper.clearCookie();
                // The service posts 21 with web data for the flow to show, and later 24 or 25 with
                // the outcome.
                mAuthService.getOpenIdService().executeOpenId();
                break;
            case 21:
                SubsLog.d("SEND_WEB_DATA_FOR_OPEN_ID");
                AuthResponse authResponse = (AuthResponse) msg.obj;
                // Service-built responses have no flow state, so it is stamped with the current
                // one before forwarding.
                authResponse.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, authResponse).sendToTarget();
                break;
            case 22:
                SubsLog.d("REQUEST_OPEN_ID_ACCESS_TOKEN");
                OpenIdData openIdData = (OpenIdData) msg.obj;
                // Reached from requestOpenIdAccessToken once the web step returns its data; 23 and
                // 26 come from the other public request methods in the same way.
                mAuthService.getOpenIdService().requestAccessToken(openIdData);
                break;
            case 23:
                SubsLog.d("REQUEST_OPEN_ID_TOKEN");
                String accessToken = (String) msg.obj;
                mAuthService.getOpenIdService().requestToken(accessToken);
                break;
            case 24:
                SubsLog.d("SUCCESS_OPEN_ID");
                String token = (String) msg.obj;
                try {
                    PreferenceHelper.putAuthToken(token);
                    sendSuccessResultToClient();
                }catch (TokenCanNotBeSavedException e) {
                    mAuthHandler.sendEmptyMessage(25);
                }
                break;
            case 25:
                SubsLog.d("FAIL_OPEN_ID");
                mAuthTypePriorityList.remove();
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
            case 26:
                SubsLog.d("REQUEST_OPEN_ID_ERROR_URL");
                String redirectUrl = (String) msg.obj;
                mAuthService.getOpenIdService().requestErrorUrl(redirectUrl);
                break;
            case 27:
                SubsLog.d("FAIL_WITH_ERROR_WEB_DATA");
                AuthResponse errorAuthResponse = (AuthResponse) msg.obj;
                // The error page data goes to the flow like the normal web data; the list head is
                // not removed here.
                errorAuthResponse.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, errorAuthResponse).sendToTarget();
                break;
        }
    }

    private void handleOAuth2(Message msg) {
        if (mAuthService.getOAuth2Service() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 30:
                SubsLog.d("START_OAUTH2");
                PreferenceHelper.clearCookie();
                // The service posts 31 with web data; the authorization code from that page comes
                // back through requestOAuthAccessToken as event 32.
                mAuthService.getOAuth2Service().executeOAuth2();
                break;
            case 31:
                SubsLog.d("SEND_WEB_DATA_FOR_OAUTH2");
                AuthResponse authResponse = (AuthResponse) msg.obj;
                authResponse.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, authResponse).sendToTarget();
                break;
            case 32:
                SubsLog.d("REQUEST_OAUTH2_ACCESS_TOKEN");
                String authorizationCode = (String) msg.obj;
                mAuthService.getOAuth2Service().requestToken(authorizationCode);
                break;
            case 33:
                SubsLog.d("SUCCESS_OAUTH2");
                OAuth2Result oAuth2Result = (OAuth2Result) msg.obj;
                // The token type is recorded so isTokenSaved checks the OAuth access token. No
                // exception is caught here, unlike the other success paths.
                PreferenceHelper.putLastTokenType(TokenType.OAUTH_2);
                PreferenceHelper.putOAuthAccessToken(oAuth2Result.getAccessToken());
                PreferenceHelper.putOAuthAccessTokenValidity(oAuth2Result.getValidity());
                PreferenceHelper.putOAuthRefreshToken(oAuth2Result.getRefreshToken());
                PreferenceHelper.putOAuthTokenMessage(oAuth2Result.getTokenMessage());
                sendSuccessResultToClient();
                break;
            case 34:
                SubsLog.d("FAIL_OAUTH2");
                mAuthTypePriorityList.remove();
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
        }
    }

    private void handleCnbFlow(Message msg) {
        if (mAuthService.getCnbService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 40:
                SubsLog.d("START_CNB");
                PreferenceHelper.clearCookie();
                // With mobile data as the only network, CNB can start at once; otherwise the
                // service is asked to set up the network and reports 41 ready, 43 failed or 44
                // mobile data needed.
                if (FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthHandler.sendEmptyMessage(41);
                }else {
                    mAuthService.getCnbService().isMobileDataOnlyUsed(41,
                            43, 44);
                }
                break;
            case 41:
                SubsLog.d("CNB_NETWORK_READY");
                String cnbPort = FlowManager.getsInfoManager().getOperatorInfo().getCnbHttpPort();
                SubsLog.d("CNB port : " + cnbPort);
                // The operator's port goes into the URL for the plain HTTP request that CNB makes.
                mAuthService.getCnbService().setHttpProtocolOnUrl(cnbPort);
                mAuthService.getCnbService().initialRequest();
                break;
            case 42:
                SubsLog.d("SUCCESS_HHE");
                // Undoes the network restriction set up in case 40 before the result is handled,
                // on both success and failure.
                if (!FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthService.getCnbService().useAllNetworkConnection();
                }
                // Puts the URL back to HTTPS so the next attempt starts from the usual protocol.
                mAuthService.getCnbService().setHttpsProtocolOnUrl(null);
                CnbResult result = (CnbResult)msg.obj;
                try {
                    PreferenceHelper.putAuthToken(result.getToken());
                    sendSuccessResultToClient();
                }catch (TokenCanNotBeSavedException e) {
                    mAuthHandler.sendEmptyMessage(43);
                }
                break;
            case 43:
                SubsLog.d("FAIL_CNB");
                if (!FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthService.getCnbService().useAllNetworkConnection();
                }
                mAuthService.getCnbService().setHttpsProtocolOnUrl(null);
                // The network and URL are restored before the head is removed, so the next type
                // runs on normal settings.
                mAuthTypePriorityList.remove();
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
            case 44:
                SubsLog.d("NEED_MOBILE_DATA_ON_FOR_CNB");
                // The head is not removed, so CNB stays first and can be started again once mobile
                // data is on.
                AuthResponse response = AuthResponse.builder()
                        .result(AuthResult.MOBILE_DATA_REQUIRED)
                        .flowState(mFlowHandler.getState())
                        .build();
                mFlowHandler.obtainMessage(1, response).sendToTarget();
                break;
        }
    }

    private void handleSmsOtpFlow(Message msg) {
        if (mAuthService.getSmsOtpService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 50:
                SubsLog.d("START_SMS_OTP");
                PreferenceHelper.clearCookie();
                // The flow is asked for the MSISDN, which comes back through
                // requestSmsOtpInitialRequest as event 52.
                AuthResponse msisdnrequireResult = AuthResponse.builder()
                        .result(AuthResult.SMS_OTP_MSISDN_REQUIRED)
                        .build();
                msisdnrequireResult.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, msisdnrequireResult).sendToTarget();
                break;
            case 51:
                SubsLog.d("REQUEST_SMS_OTP_MSISDN");
                AuthResponse request2msisdnrquire = (AuthResponse) msg.obj;
                request2msisdnrquire.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, request2msisdnrquire).sendToTarget();
                break;
            case 52:
                SubsLog.d("RECEIVE_SMS_OTP_MSISDN");
                String msisdn = (String) msg.obj;
                mAuthService.getSmsOtpService().initialRequest(msisdn);
                break;
            case 53:
                SubsLog.d("REQUEST_SMS_OTP_CODE");
                AuthResponse requestBody = (AuthResponse) msg.obj;
                requestBody.setFlowState(mFlowHandler.getState());
                mFlowHandler.obtainMessage(1, requestBody).sendToTarget();
                break;
            case 54:
                SubsLog.d("RECEIVE_SMS_OTP_CODE");
                String otp = (String) msg.obj;
                mAuthService.getSmsOtpService().secondRequest(otp);
                break;
            case 55:
                SubsLog.d("SUCCESS_SMS_OTP");
                SmsOtpResult smsOtpResult = (SmsOtpResult) msg.obj;
                try {
                    PreferenceHelper.putAuthToken(smsOtpResult.getToken());
                    // SMS OTP reports SMS_OTP_SUCCESS_NOTI instead of SUCCESS, which sets it apart
                    // from the other types' success.
                    sendSmsOtpSuccessResultToClient();
                }catch (TokenCanNotBeSavedException e) {
                    mAuthHandler.sendEmptyMessage(56);
                }
                break;
            case 56:
                SubsLog.d("FAIL_SMS_OTP");
                mAuthTypePriorityList.remove();
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
        }
    }

    private void handleIpAuthFlow(Message msg) {
        if (mAuthService.getIpAuthService() == null) {
            mAuthTypePriorityList.remove();
            runNextAuthType();
            return;
        }
        switch (msg.what) {
            case 60:
                SubsLog.d("START_IP_AUTH");
                PreferenceHelper.clearCookie();
                // The network switch is skipped when mobile data is already the only network, and
                // also when OAuth uses the IP auth token and OAuth2 is in the list; both go
                // straight to 63.
                if (FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthHandler.sendEmptyMessage(63);
                }else {
                    if (FlowManager.getsInfoManager().isOauthUsingIpauth()
                            && mAuthTypePriorityList.contains(AuthType.OAUTH2)) {
                        mAuthHandler.sendEmptyMessage(63);
                    } else {
                        // Events passed are 63 when the network is ready, 62 on failure and 64
                        // when mobile data must be turned on, the same order used for CNB.
                        mAuthService.getIpAuthService().isMobileDataOnlyUsed(63,
                                62, 64);
                    }
                }
                break;
            case 63:
                SubsLog.d("Network ready, starting IP auth");
                mAuthService.getIpAuthService().executeIpAuth();
                break;

            case 61:
                SubsLog.d("SUCCESS_IP_AUTH");
                // Restores all networks when case 60 may have limited them.
                if (!FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthService.getIpAuthService().useAllNetworkConnection();
                }
                String token = (String) msg.obj;
                try {
                    PreferenceHelper.putAuthToken(token);
                    sendSuccessResultToClient();
                }catch (TokenCanNotBeSavedException e) {
                    mAuthHandler.sendEmptyMessage(62);
                }
                break;
            case 62:
                // Failure restores the network first; unlike the other fail cases nothing is
                // logged here.
                if (!FlowManager.getsInfoManager().isMobileDataOnly()) {
                    mAuthService.getIpAuthService().useAllNetworkConnection();
                }
                mAuthTypePriorityList.remove();
                if (msg.arg1 == 1) {
                    mAuthHandler.obtainMessage(msg.arg2, msg.obj).sendToTarget();
                } else {
                    runNextAuthType();
                }
                break;
            case 64:
                SubsLog.d("NEED_MOBILE_DATA_ON_FOR_IP_AUTH");
                AuthResponse response = AuthResponse.builder()
                        .result(AuthResult.MOBILE_DATA_REQUIRED)
                        .flowState(mFlowHandler.getState())
                        .build();
                // The head stays, so IP auth is tried again once mobile data is on.
                mFlowHandler.obtainMessage(1, response).sendToTarget();
                break;
        }
    }

    /**
     * The list is rebuilt in the iteration order of the configured entries, not by their index;
     * any exception here goes to the callers' catch, which ends the chain with AUTH_FAIL.
     */
    protected void setPriorityOfAuthType() {
        List<EntitlementAuthentication> authPriorityList = FlowManager.getsInfoManager().getEntitlementAuthentication();
        mAuthTypePriorityList.clear();

        // The device check picks which set of auth names is honoured; names outside that set are
        // ignored.
        if(FlowManager.getsInfoManager().isSamsungDevice()) {
            setAuthTypeListForSamsungDevice(authPriorityList);
        }else {
            setAuthTypeListForNonSamsungDevice(authPriorityList);
        }
    }

    private void setAuthTypeListForSamsungDevice(List<EntitlementAuthentication> authPriorityList) {
        SubsLog.d("setAuthTypeListForSamsungDevice");
        for(EntitlementAuthentication auth : authPriorityList) {
            // Entries marked unused are skipped; names are matched exactly, including case and
            // spaces.
            if(auth.isUsed()) {
                SubsLog.s("auth index[" + auth.getIndex() + "] / name[" + auth.getName() + "]");
                switch(auth.getName()) {
                    case "SHARED TOKEN":
                        // Shared token needs Android P or later; on older versions it is left out
                        // and only logged.
                        if (FlowManager.getsInfoManager().isOsVersionPieOrMore()) {
                            mAuthTypePriorityList.add(AuthType.SHARED_TOKEN);
                        } else {
                            SubsLog.d("sharedtoken is not supported under android P : " + Build.VERSION.SDK_INT);
                        }
                        break;
                    case "EAP-AKA":
                        // If shared token is in the list, EAP-AKA is put in front
                        // as its fallback when shared token is not supported.
                        if (FlowManager.getsInfoManager().isOsVersionLollipopOrMore() &&
                                !mAuthTypePriorityList.contains(AuthType.SHARED_TOKEN)) {
                            mAuthTypePriorityList.add(AuthType.EAP_AKA);
                        }
                        break;
                    case "OpenID Connect" :
                        // OpenID is only added when alternative auth is supported.
                        if (FlowManager.getsInfoManager().isSupportAlternativeAuth()) {
                            mAuthTypePriorityList.add(AuthType.OPEN_ID);
                        }
                        break;
                }
            }
        }
    }

    private void setAuthTypeListForNonSamsungDevice(List<EntitlementAuthentication> authPriorityList) {
        SubsLog.d("setAuthTypeListForNonSamsungDevice");
        for(EntitlementAuthentication auth : authPriorityList) {
            if(auth.isUsed()) {
                SubsLog.s("auth index[" + auth.getIndex() + "] / name[" + auth.getName() + "]");
                switch(auth.getName()) {
                    case "OAuth2.0" :
                        /**
                         * OAuth2 is preceded by the auth type that provides its token:
                         * IP_AUTH if OAuth uses the IP auth token, EAP_AKA otherwise.
                         * Neither is added twice.
                         */
                        if (FlowManager.getsInfoManager().isOauthUsingIpauth()) {
                            // Example: entries [IP Auth, OAuth2.0] with OAuth using IP auth give
                            // [IP_AUTH, OAUTH2]; entries [OAuth2.0, IP Auth] give [IP_AUTH,
                            // OAUTH2, IP_AUTH], because the IP Auth case itself does not check for
                            // duplicates.
                            if (!mAuthTypePriorityList.contains(AuthType.IP_AUTH)) {
                                mAuthTypePriorityList.add(AuthType.IP_AUTH);
                            }
                        } else {
                            if (!mAuthTypePriorityList.contains(AuthType.EAP_AKA)) {
                                mAuthTypePriorityList.add(AuthType.EAP_AKA);
                            }
                        }
                        // OAUTH2 always follows its token source, so when that source fails the
                        // runNextAuthType chain reaches OAuth2 next.
                        mAuthTypePriorityList.add(AuthType.OAUTH2);
                        break;
                    case "OpenID Connect":
                        mAuthTypePriorityList.add(AuthType.OPEN_ID);
                        break;
                    case "Cellular Network Based":
                        mAuthTypePriorityList.add(AuthType.CNB);
                        break;
                    case "SMS OTP":
                        mAuthTypePriorityList.add(AuthType.SMS_OTP);
                        break;
                    case "IP Auth":
                        mAuthTypePriorityList.add(AuthType.IP_AUTH);
                        break;
                }
            }
        }
    }

    /**
     * Flow state is read when the message is built, so it reflects the state at the time of
     * success.
     */
    private void sendSuccessResultToClient() {
        SubsLog.d("SUCCESS_AUTH");
        mFlowHandler.obtainMessage(1, AuthResponse.builder()
                .result(AuthResult.SUCCESS)
                .flowState(mFlowHandler.getState())
                .build()).sendToTarget();
    }

    private void sendSmsOtpSuccessResultToClient() {
        SubsLog.d("SUCCESS SMS OTP AUTH");
        mFlowHandler.obtainMessage(1, AuthResponse.builder()
                .result(AuthResult.SMS_OTP_SUCCESS_NOTI)
                .flowState(mFlowHandler.getState())
                .build()).sendToTarget();
    }

    /**
     * Returns true only when the stored JSON has a non-empty aka token and a device id equal to
     * the Base64 of the current primary device id; every false result also clears the stored auth
     * data.
     */
    public boolean isValidEapAkaTokenMessage(String tokenMessage) {
        try {
            Gson gson = new Gson();
            // Gson returns null for null or empty input, so the next line throws and the catch
            // returns false.
            EapAkaTokenMessage eapAkaTokenMsg = gson.fromJson(tokenMessage, EapAkaTokenMessage.class);
            String akaToken = eapAkaTokenMsg.getAkaToken();
            if (TextUtils.isEmpty(akaToken)) {
                SubsLog.e("akaToken is empty");
                PreferenceHelper.clearAuthData();
                return false;
            } else {
                String aka_deviceId = eapAkaTokenMsg.getDeviceId();
                // The stored id is compared in Base64 form, so the current id is encoded the same
                // way before comparing.
                String cur_deviceId = StrUtils.stringToBase64(FlowManager.getsInfoManager().getPrimaryDeviceId());

                SubsLog.s("device id : aka : " + aka_deviceId + " / cur : " + cur_deviceId);
                // A null device id in the message throws here and is handled by the catch as
                // invalid.
                if (!aka_deviceId.equals(cur_deviceId)) {
                    SubsLog.e("device id is changed. Aka toke is invalid. Need re-auth");
                    PreferenceHelper.clearAuthData();
                    return false;
                }
            }
        } catch (Exception e) {
            // Malformed JSON, missing fields or a failed id lookup all count as an invalid token.
            SubsLog.e("Exception : " + e.getMessage());
            PreferenceHelper.clearAuthData();
            return false;
        }
        return true;
    }
}
