/*
 * Takes eSIM subscription requests from a UI mediator and handles them one at a time on a
 * handler's looper. It checks each request, passes valid ones to a flow object, and posts every
 * reply it builds as event 101, which forwards it to the UI mediator handler. The static
 * InfoManager holds the shared state: stored requests, operator info, entitlement support and push
 * token status. The flow object only exists after a successful SET_OPERATOR_INFO_RESPONSE (event
 * 13), so later request events depend on that step having run first. Event 24 holds one request
 * while mobile-data binding is checked, then re-posts it or answers with a failure.
 */
package com.samsung.android.esimmanager.subscription.flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.esimmanager.subscription.InfoManager;
import com.samsung.android.esimmanager.subscription.TelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.NetworkManager;
import com.samsung.android.esimmanager.subscription.flow.data.FlowManagerEvents;
import com.samsung.android.esimmanager.subscription.push.OnPushEventListener;
import com.samsung.android.esimmanager.subscription.push.PushManager;
import com.samsung.android.esimmanager.subscription.rest.sgc.model.SgcGetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.sgc.SgcManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Request;
import com.samsung.android.esimmanager.subscription.uimediator.message.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;
import com.samsung.android.esimmanager.util.StatefulHandler;

public class FlowManager {

    /**
     * Static, so every FlowManager instance and its handler share it. clearInfoManager swaps in a
     * fresh instance, and later reads through this field see the new one.
     */
    private static InfoManager sInfoManager = new InfoManager();
    private Context mContext;
    private Handler mUIMediatorHandler;
    private FlowManagerHandler mFlowManagerHandler;
    private FlowBase mFlowBase;
    private NetworkManager mNetworkManager;
    private TelephonyManagerWrapper mTelephonyManagerWrapper;

    private ConnectivityManager mConnectivityManager;
    private SgcManager mSgcManager;
    /**
     * pendingEvent and pendingReqMsg hold a single request parked by event 24. A second event 24
     * before 25, 26 or 27 arrives overwrites the first.
     */
    private int pendingEvent;
    private Request pendingReqMsg;

    /**
     * Events 3 and 13 register this listener with PushManager. Through it, token readiness can
     * release an operator-info reply that was held back.
     */
    private OnPushEventListener mOnPushEventListener = new OnPushEventListener() {

        @Override
        public void onPushTokenReady(int tokenStatus) {
            SubsLog.d("OnPushTokenReady : " + tokenStatus);
            sInfoManager.setPushTokenStatus(tokenStatus);
            // Event 13 parks the SET_OPERATOR_INFO reply only while the status is 1. Any other
            // status reported here releases it as a reply with UI code 13.
            if (tokenStatus != 1) {
                if (sInfoManager.getOperatorInfoResponse() != null) {
                    SubsLog.d("send " + "SET_OPERATOR_INFO_RESPONSE");
                    // deliver the operator info response that was held back while waiting for the token
                    mFlowManagerHandler.obtainMessage(101, 13, 0,
                            sInfoManager.getOperatorInfoResponse()).sendToTarget();
                    // Cleared after sending so that a later token callback cannot deliver the same
                    // reply twice.
                    sInfoManager.setOperatorInfoResponse(null);
                }
            }
        }

        @Override
        public void onPushTokenRefreshed() {
            SubsLog.d("onPushTokenRefreshed");
            // Event 17 calls mFlowBase.registerPushToken with no request, so a refreshed token is
            // registered without a UI request.
            mFlowManagerHandler.sendEmptyMessage(17);
        }
    };

    /**
     * handleMessage runs on the given looper's thread. mFlowBase, mNetworkManager and
     * mTelephonyManagerWrapper stay null until events 13 and 24 create them. PreferenceHelper is
     * set up here, before any event can use it.
     */
    public FlowManager(Context context, Looper looper, Handler uiMediatorHandler) {
        mContext = context;
        mFlowManagerHandler = new FlowManagerHandler(looper);
        mSgcManager = new SgcManager(this);
        mUIMediatorHandler = uiMediatorHandler;
        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        PreferenceHelper.init(context);
    }

    /**
     * Replacing the instance also drops any parked operator-info reply, the stored requests and
     * the push token status.
     */
    public static void clearInfoManager() {
        sInfoManager = new InfoManager();
    }

    public static InfoManager getsInfoManager() {
        return sInfoManager;
    }

    /**
     * Does nothing until event 13 has created a flow.
     */
    public void cancel() {
        if (mFlowBase != null) {
            mFlowBase.cancel();
        }
    }

    public FlowManagerHandler getHandler() {
        return mFlowManagerHandler;
    }

    /**
     * Only logs the response. A null response, such as makeFailResponse returns for an unmapped
     * event, is logged as an error.
     */
    private void printResponse(Response res) {
        if (res == null) {
            SubsLog.e("response is null");
            return;
        }
        SubsLog.d("response result : " + res.getResult() + " resultCode : " + res.getResultCode());

        if (res.getEsErrorCode() != null) {
            SubsLog.d("EsErrorCode api : " + res.getEsErrorCode().getApiName() + " ErrCode : "
                    + res.getEsErrorCode().getErrCode());
        }
    }

    /**
     * mNetworkManager is created only by event 24 on a mobile-data-only device. Before that, this
     * method just logs and returns.
     */
    private void releaseMobileDataConnection() { // for Mobile Data Only device
        if (mNetworkManager == null) {
            SubsLog.d("networkManager is null");
            return;
        }
        SubsLog.d("release mobile data connection");
        mNetworkManager.useAllNetworkConnection();
    }

    /**
     * Maps a request event to its own response type, marked FAIL, with the given code. Any event
     * not listed returns null. Example: pendingEvent 22 with code 3002 gives a
     * CheckDownloadInfoResponse carrying FAIL and 3002. Types 7 and 14 also copy the type that
     * InfoManager currently holds.
     */
    private Response makeFailResponse(int event, int errorCode) {

        SubsLog.d("makeFailResponse - event : " + event);

        Response response = null;
        switch (event) {
            case 3: // START_SUBSCRIPTION_REQUEST
                response = StartSubscriptionResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).build();
                break;
            case 7: // CHECK_SERVICE_STATUS_REQUEST
                response = CheckServiceStatusResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).type(getsInfoManager().getCheckServiceType()).build();
                break;
            case 9: // CHECK_ELIGIBLE_ONLY_REQUEST
                response = CheckEligibleOnlyResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).build();
                break;
            case 12: // SET_OPERATOR_INFO_REQUEST
                response = SetOperatorInfoResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).build();
                break;
            case 14: // CHANGE_SUBSCRIPTION_REQUEST
                response = ChangeSubscriptionResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).type(getsInfoManager().getChangeSubscriptionType())
                        .build();
                break;
            case 18: // REFRESH_PUSH_TOKEN_REQUEST
                response = RefreshPushTokenResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).build();
                break;
            case 22: // CHECK_DOWNLOAD_INFO_REQUEST
                response = CheckDownloadInfoResponse.builder().result(OperationResult.FAIL)
                        .resultCode(errorCode).build();
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * For request events, obj carries the request. For event 101, arg1 carries the UI event code
     * and obj the response. mResponse keeps the last response built or received here.
     */
    public class FlowManagerHandler extends StatefulHandler {

        Response mResponse;

        public FlowManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // Answered from the operator that the last SET_OPERATOR_INFO matched.
                case 1: {
                    SubsLog.d("EVENT : GET_OPERATOR_INFO_REQUEST");
                    GetOperatorInfoRequest reqMsg = (GetOperatorInfoRequest) msg.obj;
                    SgcGetOperatorInfoResponse operatorInfo = sInfoManager.getOperatorInfo();
                    // Result code 5000 means the request itself is invalid. 5001 means the request
                    // is valid but no operator info is stored yet.
                    if (!reqMsg.isValidRequest() || operatorInfo == null) {
                        mResponse = GetOperatorInfoResponse.builder().result(OperationResult.FAIL)
                                .resultCode(reqMsg.isValidRequest() ? 5001 : 5000).build();
                    } else {
                        mResponse = new GetOperatorInfoResponse(OperationResult.SUCCESS, 1000, operatorInfo, null);
                    }
                    // Case 101 forwards this reply to the UI mediator under code 2.
                    obtainMessage(101, 2, 0, mResponse).sendToTarget();
                    break;
                }

                case 3: {
                    SubsLog.d("EVENT : START_SUBSCRIPTION_REQUEST");
                    StartSubscriptionRequest reqMsg = (StartSubscriptionRequest) msg.obj;

                    // A request that is well formed still fails with 5000 when InfoManager reports
                    // that entitlement is not supported.
                    boolean isValidRequest = reqMsg.isValidReqeust()
                            && sInfoManager.isEntitlementSupported();
                    if (isValidRequest) {
                        sInfoManager.setStartSubscriptionRequest(reqMsg);
                        String senderId = sInfoManager.getEsSenderId();

                        // Push token work happens only when a sender id is known. An existing
                        // listener is left in place rather than replaced.
                        if (senderId != null) {
                            if (PushManager.getInstance(mContext).getOnPushTokenReadyListener() == null) {
                                PushManager.getInstance(mContext)
                                        .setOnPushTokenReadyListener(mOnPushEventListener);
                            }
                            // A new token is requested when the status is 0 or the stored token
                            // does not verify for this sender id. Otherwise the current token is
                            // kept.
                            if (sInfoManager.getPushTokenStatus() == 0
                                    || !PushManager.getInstance(mContext)
                                            .verifyStoredEsFcmToken(senderId)) {
                                PushManager.getInstance(mContext).generateFcmToken(senderId, 0);
                            }
                        }
                        // mFlowBase must already have been created by event 13. The call does not
                        // wait for the token request to finish.
                        mFlowBase.startSubscription(reqMsg);
                    } else {
                        obtainMessage(101, 4, 0, mResponse = makeFailResponse(3, 5000)).sendToTarget();
                    }
                    break;
                }

                case 7: {
                    SubsLog.d("EVENT : CHECK_SERVICE_STATUS_REQUEST");

                    CheckServiceStatusRequest reqMsg = (CheckServiceStatusRequest) msg.obj;
                    // The request is stored before the entitlement check, so makeFailResponse(7)
                    // can read the service type even on the failure path.
                    sInfoManager.setCheckServiceStatusRequest(reqMsg);

                    if (sInfoManager.isEntitlementSupported()) {
                        mFlowBase.checkServiceStatus(reqMsg);
                    } else {
                        obtainMessage(101, 8, 0, mResponse = makeFailResponse(7, 5000)).sendToTarget();
                    }
                    break;
                }

                case 9: {
                    SubsLog.d("EVENT : CHECK_ELIGIBLE_ONLY_REQUEST");
                    CheckEligibleOnlyRequest reqMsg = (CheckEligibleOnlyRequest) msg.obj;

                    boolean isValidRequest = reqMsg.isValidRequest()
                            && sInfoManager.isEntitlementSupported();
                    if (isValidRequest) {
                        // Stored only when valid, unlike events 7 and 14, which store it first.
                        sInfoManager.setCheckEligibleOnlyRequest(reqMsg);
                        mFlowBase.checkEligibleOnly(reqMsg);
                    } else {
                        obtainMessage(101, 10, 0, mResponse = makeFailResponse(9, 5000)).sendToTarget();
                    }
                    break;
                }

                case 12: {
                    SubsLog.d("EVENT : SET_OPERATOR_INFO_REQUEST");
                    SetOperatorInfoRequest reqMsg = (SetOperatorInfoRequest) msg.obj;

                    // Runs before the validity check, so even an invalid request clears the
                    // operator info held before.
                    sInfoManager.initOperatorInfo();

                    if (reqMsg.isValidRequest()) {
                        // A valid request gets no reply here. The reply arrives later through
                        // event 13.
                        mSgcManager.parseOperatorInfo(mContext, reqMsg);
                        sInfoManager.setOperatorInfoRequest(reqMsg);
                        PreferenceHelper.clearCookie();
                    } else {
                        obtainMessage(101, 13, 0, mResponse = makeFailResponse(12, 5000)).sendToTarget();
                    }
                    break;
                }

                case 13: {
                    SubsLog.d("EVENT : SET_OPERATOR_INFO_RESPONSE");

                    mResponse = (Response) msg.obj;

                    // A missing response or result becomes a 5000 failure, and the method returns
                    // at once. This skips the push-status check, so a reply parked earlier stays
                    // untouched.
                    if (mResponse == null || mResponse.getResult() == null) {
                        SubsLog.d("invalid setOperatorInfoResponse");

                        obtainMessage(101, 13, 0, mResponse = makeFailResponse(12, 5000)).sendToTarget();
                        return;
                    } else if (mResponse.getResult().equals(OperationResult.SUCCESS)
                            && sInfoManager.isEntitlementSupported()) {
                        // A new flow is built only on SUCCESS with entitlement support, for the
                        // current slot index. Otherwise the previous mFlowBase, possibly null,
                        // stays in use.
                        mFlowBase = new FlowFactory().createFlow(mContext,
                                sInfoManager.getSlotIndex(), FlowManager.this);

                        if (sInfoManager.getEsSenderId() != null) {
                            // Unlike event 3, this registers the listener and requests a token
                            // every time a sender id exists. It then checks for push messages that
                            // arrived before this point.
                            PushManager.getInstance(mContext)
                                    .setOnPushTokenReadyListener(mOnPushEventListener);
                            PushManager.getInstance(mContext).generateFcmToken(
                                    sInfoManager.getEsSenderId(), 0);
                            PushManager.getInstance(mContext).checkUnhandledPushMessage();
                        }
                    }
                    // With status 1, the reply is parked in InfoManager and onPushTokenReady sends
                    // it once a different status arrives. With any other status it is sent now and
                    // any parked reply is discarded.
                    if (sInfoManager.getPushTokenStatus() == 1) {
                        SubsLog.d("wait until retrieving push token");
                        sInfoManager.setOperatorInfoResponse((SetOperatorInfoResponse) mResponse);
                    } else {
                        sInfoManager.setOperatorInfoResponse(null);
                        obtainMessage(101, 13, 0, mResponse).sendToTarget();
                    }
                    break;
                }
                case 14: {
                    SubsLog.d("EVENT : CHANGE_SUBSCRIPTION_REQUEST");
                    ChangeSubscriptionRequest reqMsg = (ChangeSubscriptionRequest) msg.obj;

                    // Stored before the validity check, so makeFailResponse(14) can read the
                    // change-subscription type.
                    sInfoManager.setChangeSubscriptionRequest(reqMsg);

                    boolean isValidRequest = reqMsg.isValidReqeust()
                            && sInfoManager.isEntitlementSupported();
                    if (isValidRequest) {
                        mFlowBase.changeSubscription(reqMsg);
                    } else {
                        obtainMessage(101, 15, 0, mResponse = makeFailResponse(14, 5000)).sendToTarget();
                    }
                    break;
                }

                case 18: {
                    SubsLog.d("EVENT : REFRESH_PUSH_TOKEN_REQUEST");

                    // A refresh is allowed only when the stored previous subscription id equals
                    // the current primary IMSI. Example: no stored id gives prevId null, which
                    // produces a 5000 failure under code 19.
                    String curPrimaryImsi = sInfoManager.getPrimaryImsi();
                    String prevId = PreferenceHelper.getPrevSubscriptionId();

                    if (prevId == null || curPrimaryImsi.equals(prevId) == false) {
                        SubsLog.d("prevSubscriptionId : " + prevId);
                        obtainMessage(101, 19, 0, mResponse = makeFailResponse(18, 5000)).sendToTarget();
                        break;
                    }
                    RefreshPushTokenRequest reqMsg = (RefreshPushTokenRequest) msg.obj;

                    // The push token status must be exactly 2. Any other value is logged and
                    // answered with a 5000 failure.
                    boolean isValidRequest = reqMsg.isValidReqeust()
                            && sInfoManager.getPushTokenStatus() == 2
                            && sInfoManager.isEntitlementSupported();
                    if (isValidRequest) {
                        sInfoManager.setRefreshPushTokenRequest(reqMsg);
                        mFlowBase.registerPushToken(reqMsg);
                    } else {
                        SubsLog.d("pushTokenStatus : " + sInfoManager.getPushTokenStatus());
                        SubsLog.d(
                                "isEntitlementSupported : " + sInfoManager.isEntitlementSupported());
                        SubsLog.d("not ready to refresh push token");
                        obtainMessage(101, 19, 0, mResponse = makeFailResponse(18, 5000)).sendToTarget();
                    }
                    break;
                }
                case 16: {
                    SubsLog.d("EVENT : FORCE_REFRESH_PUSH_TOKEN");
                    // Passes 1 as the second argument, where events 3 and 13 pass 0.
                    PushManager.getInstance(mContext).generateFcmToken(sInfoManager.getEsSenderId(), 1);
                    break;
                }
                case 17: {
                    SubsLog.d("EVENT : FORCE_REGISTER_PUSH_TOKEN");
                    // Registers the current token with no UI request attached. This is what
                    // onPushTokenRefreshed triggers.
                    mFlowBase.registerPushToken(null);
                    break;
                }
                case 22: {
                    SubsLog.d("EVENT : CHECK_DOWNLOAD_INFO_REQUEST");

                    CheckDownloadInfoRequest reqMsg = (CheckDownloadInfoRequest) msg.obj;
                    if (sInfoManager.isEntitlementSupported()) {
                        sInfoManager.setCheckDownloadInfoRequest(reqMsg);
                        mFlowBase.checkDownloadInfo(reqMsg);
                    } else {
                        obtainMessage(101, 23, 0, mResponse = makeFailResponse(22, 5000)).sendToTarget();
                    }
                    break;
                }
                case 101: {
                    SubsLog.d("EVENT : SEND_RESPONSE : " + msg.arg1);
                    // On mobile-data-only devices, the connection is released before every reply,
                    // failures included.
                    if (sInfoManager.isMobileDataOnly()) { // for Mobile Data
                                                           // Only device
                        releaseMobileDataConnection();
                    }

                    Response response = (Response) msg.obj;
                    printResponse(response);
                    // arg1 becomes the message code on the UI mediator handler, and obj the
                    // response.
                    mUIMediatorHandler.obtainMessage(msg.arg1, response).sendToTarget();
                    break;
                }

                case 20: {
                    SubsLog.d("EVENT : INITIALIZE_PUSH_MANAGER");
                    PushManager.initialize(mContext);
                    break;
                }
                case 24: {
                    SubsLog.d("EVENT : CHECK_MOBILE_DATA_CONNECTION");
                    // Event 24 gates another event. arg1 holds the real event and obj its request.
                    // Example: arg1 3 with a StartSubscriptionRequest is re-posted as event 3 once
                    // the check passes.
                    pendingEvent = msg.arg1;
                    pendingReqMsg = (Request) msg.obj;

                    if (sInfoManager.isMobileDataOnly()) { // for Mobile Data
                                                           // Only device
                        SubsLog.d("need to check mobile data connection");

                        // A new wrapper and NetworkManager are built on every check, replacing the
                        // previous ones. releaseMobileDataConnection later uses this instance.
                        mTelephonyManagerWrapper = new TelephonyManagerWrapper(mContext,
                                sInfoManager.getSlotIndex());
                        mNetworkManager = new NetworkManager(mContext, mFlowManagerHandler,
                                mTelephonyManagerWrapper);
                        // result events: success bind, fail bind, mobile data needs to be on
                        mNetworkManager.isMobileDataOnlyUsed(25, 26, 27);
                    } else {
                        obtainMessage(pendingEvent, pendingReqMsg).sendToTarget();
                    }
                    break;
                }
                case 25: {
                    SubsLog.d("EVENT : SUCCESS_BIND_MOBILE_DATA");
                    // Re-posts the request parked by event 24 under its original event code.
                    obtainMessage(pendingEvent, pendingReqMsg).sendToTarget();
                    break;
                }
                case 26: {
                    SubsLog.d("EVENT : FAIL_BIND_MOBILE_DATA");

                    // Builds the failure for the parked request's event with code 3002.
                    // FlowManagerEvents.getResState supplies the matching UI reply code. Event 27
                    // produces the same reply.
                    mResponse = makeFailResponse(pendingEvent, 3002);
                    obtainMessage(101, FlowManagerEvents.getResState(pendingEvent), 0,
                            mResponse).sendToTarget();

                    break;
                }
                case 27: {
                    SubsLog.d("EVENT : NEED_MOBILE_DATA_ON");

                    mResponse = makeFailResponse(pendingEvent, 3002);
                    obtainMessage(101, FlowManagerEvents.getResState(pendingEvent), 0,
                            mResponse).sendToTarget();
                    break;
                }

                case 21: {
                    SubsLog.d("EVENT : DELETE_TOKEN");
                    // Clears the stored authentication data from PreferenceHelper. No reply is
                    // sent to the UI.
                    PreferenceHelper.clearAuthData();
                    break;
                }
            }
        }
    }
}
