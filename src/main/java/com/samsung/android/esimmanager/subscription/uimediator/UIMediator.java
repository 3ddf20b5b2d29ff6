/*
 * Process-wide singleton that takes subscription requests, posts them to FlowManager's handler on
 * a dedicated "ES Service" thread, and hands replies back through callbacks keyed by response
 * message code. Most requests first claim a busy flag through isProcessing. While a request is in
 * flight, new ones are refused at once with FAIL/7000. The flag clears when the handler delivers a
 * response to a registered callback, or when cancelSubscription runs. setOperatorInfo is never
 * refused: it drops pending callbacks and cancels the running flow instead. Push notifications are
 * rebroadcast after 10 seconds, with at most one broadcast pending at a time.
 */
package com.samsung.android.esimmanager.subscription.uimediator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckDownloadInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.DeleteTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.DeleteTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.PushEventNotification;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.Response;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Entry point for subscription requests: forwards them to the FlowManager thread
 * and delivers the responses to the registered callbacks.
 */

public class UIMediator {

    public static final String TAG = "UIMediator";

    /**
     * Maps a response message code to the callback waiting for it. Both caller threads and the ES
     * Service thread touch it, so every access synchronizes on the map. A later request with the
     * same code overwrites the earlier callback.
     */
    private HashMap<Integer, CallbackResponse> mCbMap;
    /**
     * Created once, under the class lock in getInstance.
     */
    private static UIMediator mUIMediator;

    private FlowManager mFlowManager;
    private HandlerThread mEsServiceThread;
    private Handler mUIMediatorHandler;

    /**
     * Busy flag: set by isProcessing when idle, and cleared when a registered callback gets its
     * response or when the subscription is cancelled.
     */
    private AtomicBoolean mIsProcess;
    private Context mContext;

    /**
     * True while a delayed push broadcast is pending; notifications that arrive meanwhile are
     * dropped, not queued.
     */
    private boolean mIsRunningPush = false;

    /**
     * Only the context passed on the first call is kept; later callers get the existing instance
     * and their context is ignored.
     */
    public static synchronized UIMediator getInstance(final Context context) {
        if(mUIMediator == null) {
            mUIMediator = new UIMediator(context);
        }
        return mUIMediator;
    }

    private UIMediator(final Context context) {
        mCbMap = new HashMap<>();
        mContext = context;
        init();
    }

    /**
     * FlowManager is given the same looper and this class's handler as its reply target, so
     * requests and replies are handled on the single ES Service thread.
     */
    private void init() {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "init");
        mEsServiceThread = new HandlerThread("ES Service", Process.THREAD_PRIORITY_DEFAULT);
        mEsServiceThread.start();

        mUIMediatorHandler = new UIMediatorHandler(mEsServiceThread.getLooper());
        mFlowManager = new FlowManager(mContext, mEsServiceThread.getLooper(), mUIMediatorHandler);
        mIsProcess = new AtomicBoolean(false);
    }


    private class UIMediatorHandler extends Handler {

        public UIMediatorHandler(Looper looper) {
            super(looper);
        }
        /**
         * msg.what is the response code used at registration (2, 4, 8, 10, 13, 15, 19, 23). A
         * message with no registered callback is ignored and leaves the busy flag set.
         */
        @Override
        public void handleMessage(Message msg) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "handleMessage");
            super.handleMessage(msg);

            CallbackResponse callbackRes;
            synchronized (mCbMap) {
                callbackRes = mCbMap.get(msg.what);
            }
            if(callbackRes != null) {
                // The flag is cleared before the callback runs, so a callback may start the next
                // request at once without being refused.
                mIsProcess.compareAndSet(true, false);
                callbackRes.onResponse((Response)msg.obj);
            }
        }
    }

    /**
     * Posts request code 1 and waits for response code 2; refused with 7000 while another request
     * is in flight.
     */
    public void getOperatorInfo(GetOperatorInfoRequest request, CallbackResponse<GetOperatorInfoResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "getOperatorInfo");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    GetOperatorInfoResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .build()
            );
            return;
        }
        synchronized (mCbMap) {
            mCbMap.put(2, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(1, request).sendToTarget();
    }

    /**
     * If a request is in flight, the busy flag stays set, old callbacks are discarded and the flow
     * is cancelled. The 13 reply then clears the flag; otherwise isProcessing has just set it.
     */
    public void setOperatorInfo(SetOperatorInfoRequest request, CallbackResponse<SetOperatorInfoResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "setOperatorInfo");
        if(isProcessing()) {
            // drop pending callbacks and cancel the running flow before applying the new operator info
            synchronized (mCbMap) {
                mCbMap.clear();
            }
            mFlowManager.cancel();
        }

        synchronized (mCbMap) {
            mCbMap.put(13, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(12, request).sendToTarget();
    }

    public void startSubscription(StartSubscriptionRequest request, CallbackResponse<StartSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "startSubscription");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    StartSubscriptionResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .build()
            );
            return;
        }

        synchronized (mCbMap) {
            mCbMap.put(4, callbackResponse);
        }
        // Requests of this kind are wrapped in message 24 with the operation code in arg1, and
        // that code is one below the callback key: 3/4 here, and likewise 7/8, 9/10, 22/23 and
        // 14/15 below.
        mFlowManager.getHandler().obtainMessage(24, 3, 0 , request).sendToTarget();
    }

    /**
     * Clearing every callback means any late reply from the cancelled flow finds no callback and
     * is dropped. The flag is reset and the caller is answered at once, on its own thread.
     */
    public void cancelSubscription(CancelSubscriptionRequest request, CallbackResponse<CancelSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "cancelSubscription");
        SubsLog.d("CancelSubscriptionRequest");
        synchronized (mCbMap) {
            mCbMap.clear();
        }
        mFlowManager.cancel();
        mIsProcess.compareAndSet(true, false);
        callbackResponse.onResponse(new CancelSubscriptionResponse());
    }

    public void deleteToken(DeleteTokenRequest request, CallbackResponse<DeleteTokenResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "deleteToken");
        // Posts message 21 without a busy check and without registering the given callback.
        mFlowManager.getHandler().obtainMessage(21).sendToTarget();
    }

    /**
     * The refusal echoes the request's type, so the caller can tell which status check was
     * refused.
     */
    public void checkServiceStatus(CheckServiceStatusRequest request, CallbackResponse<CheckServiceStatusResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "checkServiceStatus");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    CheckServiceStatusResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .type(request.getType())
                            .build()
            );
            return;
        }
        synchronized (mCbMap) {
            mCbMap.put(8, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(24, 7, 0, request).sendToTarget();
    }

    public void checkEligibleOnly(CheckEligibleOnlyRequest request, CallbackResponse<CheckEligibleOnlyResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "checkEligibleOnly");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    CheckEligibleOnlyResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .build()
            );
            return;
        }
        synchronized (mCbMap) {
            mCbMap.put(10, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(24, 9, 0, request).sendToTarget();
    }

    public void checkDownloadInfo(CheckDownloadInfoRequest request, CallbackResponse<CheckDownloadInfoResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "checkDownloadInfo");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    CheckDownloadInfoResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .build()
            );
            return;
        }
        synchronized (mCbMap) {
            mCbMap.put(23, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(24, 22, 0, request).sendToTarget();
    }


    public void changeSubscription(ChangeSubscriptionRequest request, CallbackResponse<ChangeSubscriptionResponse> callbackResponse) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "changeSubscription");
        if(isProcessing()) {
            callbackResponse.onResponse(
                    ChangeSubscriptionResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .type(request.getType())
                            .build()
            );
            return;
        }
        synchronized (mCbMap) {
            mCbMap.put(15, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(24, 14, 0, request).sendToTarget();
    }

    /**
     * Builds the broadcast intent now and sends it 10 seconds later. new Handler() binds to the
     * calling thread's looper, so this must be called on a thread that has one.
     */
    public void pushEventNotification(PushEventNotification pushEventNotification) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "pushEventNotification() - mIsRunningPush : " + mIsRunningPush);

        if (mIsRunningPush) return;

        mIsRunningPush = true;
        final Intent intent = new Intent("com.samsung.android.geargplugin.esim.push");
        intent.setPackage(mContext.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push type is passed as its enum constant name.
        intent.putExtra("pushType", pushEventNotification.getType().name());

        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "run delayed push broadcast");
                // From O on, an explicit copy is sent to each resolved receiver; the
                // original intent is broadcast only when no copy was sent.
                boolean sentExplicit = false;
                // When no receiver resolves, the returned list is empty, sentExplicit stays false
                // and the original intent is sent instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final ArrayList<Intent> pushEventIntents = convertImplicitToExplicitForBroadCast(mContext, intent);
                    if (pushEventIntents != null) {
                        for (Intent pushEventIntent : pushEventIntents) {
                            mContext.sendBroadcast(pushEventIntent);
                            sentExplicit = true;
                        }
                    }
                }
                if (!sentExplicit) {
                    mContext.sendBroadcast(intent);
                }
                // Cleared only after sending, so notifications arriving during the 10-second wait
                // are dropped.
                mIsRunningPush = false;
            }
        }, 10 * 1000);

    }

    /**
     * Posts request code 18 and waits for response code 19; refused with 7000 while busy.
     */
    public void refreshPushToken(RefreshPushTokenRequest request, CallbackResponse<RefreshPushTokenResponse> callbackResponse){
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "refreshPushToken");

        if(isProcessing()) {
            callbackResponse.onResponse(
                    RefreshPushTokenResponse.builder()
                            .result(OperationResult.FAIL)
                            .resultCode(7000)
                            .build()
            );
            return;
        }

        synchronized (mCbMap) {
            mCbMap.put(19, callbackResponse);
        }
        mFlowManager.getHandler().obtainMessage(18, request).sendToTarget();
    }

    public void initializePushManager(){
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "initialPushManager");
        // Posts message 20 without a busy check or a callback.
        mFlowManager.getHandler().obtainMessage(20).sendToTarget();
    }

    /**
     * Check-and-set under the instance lock. When idle, it marks the mediator busy and returns
     * false, so the caller now owns the slot. When busy, it returns true and changes nothing. For
     * two racing requests, the first gets false and the second gets true and is refused with 7000.
     */
    private synchronized boolean isProcessing() {
        if(mIsProcess.get()) {
            SubsLog.d("During processing event, The next event request come");
            return true;
        }
        mIsProcess.compareAndSet(false, true);
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "finalize");
        // quitSafely lets messages already due be handled before the looper stops; below API 18
        // the thread is left running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mEsServiceThread.quitSafely();
        }
        super.finalize();
    }

    /**
     * Returns one copy of the intent per resolved receiver, each with its component set; the list
     * is empty but never null when nothing matches. The copy constructor carries over the action,
     * package, flags and extras.
     */
    public static ArrayList<Intent> convertImplicitToExplicitForBroadCast (Context context, Intent implicitIntent) {
        EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "convertImplicitToExplicitForBroadCast() intent : " + implicitIntent);

        // Retrieve all broadcast receivers that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryBroadcastReceivers(implicitIntent, 0);

        ArrayList<Intent> explicitIntents = new ArrayList<Intent>();

        if (resolveInfo != null) {
            // Get component info and create ComponentName
            for (int i = 0; i < resolveInfo.size(); i++) {
                ResolveInfo serviceInfo = resolveInfo.get(i);
                // For broadcast receivers, ResolveInfo reports the receiver's package and class
                // through activityInfo.
                String packageName = serviceInfo.activityInfo.packageName;
                String className = serviceInfo.activityInfo.name;
                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "convertImplicitToExplicitForBroadCast packageName : " + packageName + "/ className : " + className);

                ComponentName component = new ComponentName(packageName, className);
                // Create a new intent. Use the old one for extras and such reuse
                Intent explicitIntent = new Intent(implicitIntent);

                // Set the component to be explicit
                explicitIntent.setComponent(component);

                explicitIntents.add(explicitIntent);
            }
        }
        return explicitIntents;
    }

}
