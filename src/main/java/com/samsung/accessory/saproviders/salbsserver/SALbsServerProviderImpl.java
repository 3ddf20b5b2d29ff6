/*
 * Runs an accessory agent that accepts a peer connection, reads JSON text requests from it, and
 * answers with JSON replies and, for two request kinds, a file. Received bytes go from the
 * socket's onReceive to onDataAvailableonChannel. That method matches a request key in the text,
 * parses the request into a data-model object and posts a numbered message to ProvideHandler.
 * ProvideHandler runs on a looper thread built by msgRunnable; it either calls a handle method or
 * serialises a reply through sendMessageToConsumer. Downloads and the time request run on the
 * AsyncTask pool under a shared partial wake lock and post their result back as a message, racing
 * a delayed timeout task, and a per-kind flag decides which of the two gets answered. After a
 * connection loss the services are stopped, and message 70 releases the agent 60 seconds later
 * unless a new start or connection removes it first.
 */
package com.samsung.accessory.saproviders.salbsserver;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerExerciseInfoService;
import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerFileTransferService;
import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerGpsPlusDownloadService;
import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerHereMapDownloadService;
import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerLocationInfoService;
import com.samsung.accessory.saproviders.salbsserver.service.SALbsServerNtpTimeService;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * @brief  SALbsServerProviderImpl class is the core for the provider application to realize own business logic.
 *         a bridge class for system & provider.
 */

public class SALbsServerProviderImpl extends SAAgentV2 {
    /**
     * Passed to the superclass constructor as the agent name, besides being used as the log tag.
     */
    private static String TAG = "SALbsServerProviderImpl";
    /**
     * logWrite builds its path from these two values under external storage, giving <external
     * root>/log/GearLog/SALbsProvider_LogTemp.txt for the active log file.
     */
    private static final String LOG_NAME = "SALbsProvider";
    private static final String SAVE_LOG_FOLDER = "/log/GearLog/";
    private static final String updateDate = "190418";
    // Channel ID for LbsServer Service connectivity
    public static final int LBSSERVER_CHANNEL_ID = 169;
    /**
     * Tag of the partial wake lock created in onCreate and shared by the three background request
     * kinds.
     */
    private static final String WAKELOCK_KEY = "SALbsServerProviderImpl";
    // Local binder
    private final IBinder mBinder = new LocalBinder();
    // Location Information Service container
    private SALbsServerLocationInfoService mLocationInfoService;
    /**
     * Each service is created on the looper thread by msgRunnable and set back to null by
     * onDestroy, so code off that thread can find any of them null.
     */
    private SALbsServerFileTransferService mFileTransferService;
    private SALbsServerGpsPlusDownloadService mGpsPlusDownloadService;
    private SALbsServerExerciseInfoService mExerciseInfoService;
    private SALbsServerHereMapDownloadService mHereMapDownloadService;
    private SALbsServerNtpTimeService mNtpTimeService;
    /**
     * Overwritten by every successful connection; cases 4 and 12 send their downloaded file to
     * this peer.
     */
    private SAPeerAgent mPeerAgent; // to save PeerAgent
    /**
     * The thread is created only while this is null. mLooper and mProvideHandler are set inside
     * the new thread, so they can still be null just after initLbsServerHandlerThread returns.
     */
    private Thread msgThread = null;
    private Looper mLooper = null;
    private ProvideHandler mProvideHandler = null;
    /**
     * Set to 1 when a timeout task is posted, and cleared by whichever result or timeout message
     * is handled first; a value of 0 means the request has been answered or was never made.
     */
    private int mGpsPlusTimeoutTask_flag = 0;
    private int mHereMapTimeoutTask_flag = 0;
    private int mNtpTimeoutTask_flag = 0;
    // Context for ProviderApplication
    private Context mContext;
    /**
     * Round-trip time in milliseconds of the last successful time request, written by the worker
     * thread and read by case 14.
     */
    private int mUncertainty = 0;
    /**
     * Result of isNetworkAvailable for the last time request; case 14 reports code 3 in place of a
     * failure code unless this equals 1.
     */
    private int mNetworkAvaliable = 0;
    /**
     * Set in case 13 and cleared only in case 14 when its flag is still 1, so at most one time
     * request is in progress at once.
     */
    private boolean isNtpTaskRunning = false;
    /**
     * Set by handleRequestPdc; case 15 and PdcRefreshTask read it to decide whether the 150 s
     * refresh keeps running.
     */
    private boolean isPdcEnabled = false;
    /**
     * Lets case 8 be logged once per run; it is reset when a stop request (message 7, arg1 2)
     * passes through the handler.
     */
    private boolean isFirstData = false;
    /**
     * Static and reference counted, so each acquire needs its own release; created in onCreate.
     */
    private static PowerManager.WakeLock mWakeLock = null;

    /**
     * Decimal string of the id of the most recently connected socket, or null after an error or
     * loss; sendMessageToConsumer parses it back to an int key.
     */
    private static String connectedPeerId;
    /**
     * Maps socket ids to sockets; created lazily on the first successful connection and never
     * cleared as a whole.
     */
    static HashMap<Integer, LbsServerProviderConnection> mConnectionsMap = null;

    /**
     * Passing LbsServerProviderConnection.class lets the framework build the socket subclass.
     * onCreate then swaps mContext for the application context, and any exception is printed and
     * swallowed, so construction does not fail from it.
     */
    public SALbsServerProviderImpl(Context context) {
        super(TAG, context, LbsServerProviderConnection.class);
        try {
            mContext = context;
            onCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the framework or by message 70; onDestroy stops the services and quits the looper
     * before the superclass releases the agent.
     */
    @Override
    public void releaseAgent() {
        Log.i(TAG, "releaseAgent()");
        toastMsg("releaseAgent()");
        onDestroy();
        super.releaseAgent();
    }

    /**
     * Checks both location providers, but only when the location service and handler already
     * exist. On a first connection the looper thread may not have created them yet, and the checks
     * are then skipped without a retry.
     */
    private void initLbsServerProvider() {
        try {
            if (mLocationInfoService != null && mProvideHandler != null) {
                mLocationInfoService.checkPreCondition(LocationManager.GPS_PROVIDER);
                mLocationInfoService.checkPreCondition(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the looper thread only when none exists. After onDestroy nulls msgThread, a later
     * call starts a fresh thread and builds fresh services.
     */
    private void initLbsServerHandlerThread() {
        Log.i(TAG, "initLbsServerHandlerThread of LbsServerProvider");
        toastMsg("initLbsServerHandlerThread of LbsServerProvider");
        try {
            if (msgThread == null) {
                Log.d(TAG, "new Thread for LbsServerHandler");
                toastMsg("new Thread for LbsServerHandler");
                msgThread = new Thread(msgRunnable, "THR:SALbsServerProvider");
                msgThread.start();
            }
        } catch (IllegalThreadStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a pending self-stop message 70 so an explicit start keeps the agent alive, then
     * makes sure the looper thread is running.
     */
    public void onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand of LbsServerProvider");
        toastMsg("onStartCommand of LbsServerProvider");
        if (mProvideHandler != null) {
            try {
                if (mProvideHandler.hasMessages(70)) {
                    toastMsg("[CMD INTERNAL Removed ServiceStopSelf Timer]");
                    mProvideHandler.removeMessages(70);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initLbsServerHandlerThread();
    }

    /**
     * Only sets up the context and the wake lock; the looper thread and services are created
     * later, on a start command, connection or received data.
     */
    public void onCreate() {
        mContext = getApplicationContext();
        Log.i(TAG, "On Create of LbsServerProvider");
        toastMsg("On Create of LbsServerProvider");
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
        // With reference counting on, every acquire in the three background handlers is paired
        // with one release.
        mWakeLock.setReferenceCounted(true);
    }

    /**
     * removeCurrentService returns 0 on every path, so teardown always proceeds. Quitting the
     * looper ends Looper.loop in msgRunnable and lets the thread exit, and nulling the fields lets
     * a later start rebuild everything.
     */
    public void onDestroy() {
        Log.i(TAG, "Service Stopped.");
        toastMsg("Service Stopped.");
        if(removeCurrentService("onDestroy") == 0) {
            try {
                if (mLooper != null) {
                    mLooper.quit();
                }
                mProvideHandler = null;
                msgThread = null;
                mLocationInfoService = null;
                mFileTransferService = null;
                mGpsPlusDownloadService = null;
                mExerciseInfoService = null;
                mHereMapDownloadService = null;
                mNtpTimeService = null;
                // Releases only one reference; while a background request still holds another, the
                // lock stays held.
                if (mWakeLock != null && mWakeLock.isHeld()) {
                    mWakeLock.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Body of the looper thread. All services and the handler are built here, so handler messages
     * and the services' callbacks run serially on this one thread.
     */
    private final Runnable msgRunnable = new Runnable() {
        public void run() {
            Log.i(TAG, "Start msgRunnable of LbsServerProvider");
            toastMsg("Start msgRunnable of LbsServerProvider");
            // Must run before new ProvideHandler(), because the handler binds to the calling
            // thread's looper.
            Looper.prepare();
            mLooper = Looper.myLooper();
            if (mProvideHandler == null) {
                mProvideHandler = new ProvideHandler();
            }
            // Location and exercise services are handed the handler so they can post messages onto
            // this looper.
            if (mLocationInfoService == null) {
                mLocationInfoService = new SALbsServerLocationInfoService(mContext, mProvideHandler);
            }
            if (mFileTransferService == null) {
                mFileTransferService = new SALbsServerFileTransferService(mContext);
            }
            if (mGpsPlusDownloadService == null) {
                mGpsPlusDownloadService = new SALbsServerGpsPlusDownloadService(mContext);
            }
            if (mExerciseInfoService == null) {
                mExerciseInfoService = new SALbsServerExerciseInfoService(mContext, mProvideHandler);
            }
            if (mHereMapDownloadService == null) {
                mHereMapDownloadService = new SALbsServerHereMapDownloadService(mContext);
            }
            if (mNtpTimeService == null) {
                mNtpTimeService = new SALbsServerNtpTimeService(mContext);
            }
            // Blocks until mLooper.quit() is called from onDestroy.
            Looper.loop();
        }
    };

    /**
     * msg.arg1 is the location method, msg.arg2 the command (1 start, 2 stop, 3 change interval, 4
     * change batching interval) and msg.obj the parsed LocReq. Any other command value is ignored,
     * and none of the branches sends a reply to the consumer.
     */
    private void handleRequestLocation(Message msg) {
        int method = msg.arg1;
        int cmd = msg.arg2;
        if(cmd == 1) { //Command is to Start Location Request
            SALbsServerjSonDataModel.LocReq tLocReq = (SALbsServerjSonDataModel.LocReq) msg.obj;
            int reqInterval = tLocReq.getInterval();
            int reqBatchingInterval = tLocReq.getBatchingInterval();
            Log.d(TAG, "reqInterval : " + reqInterval + ", reqBatchingInterval : " + reqBatchingInterval);
            toastMsg("reqInterval : " + reqInterval + ", reqBatchingInterval : " + reqBatchingInterval);
            // A result of 0 means started; a positive value is a failure code; a negative value is
            // unexpected. Every outcome is only logged.
            int resultCode = mLocationInfoService.updateLocation(method, reqInterval, reqBatchingInterval);
            if(resultCode == 0) {
                toastMsg("[location start] Method : " + method + ", Interval : " + reqInterval + ", BatchingInterval : " + reqBatchingInterval);
            }
            else if(resultCode > 0){
                Log.i(TAG, "[Location start Failed] resultCode : " + resultCode);
                toastMsg("[Location start Failed] resultCode : " + resultCode);
            }
            else {
                Log.i(TAG, "Unexpected result for LocationRequestStart");
                toastMsg("Unexpected result for LocationRequestStart");
            }
        }
        else if(cmd == 2) { //Command is to Stop Location Request
            toastMsg("[location stop] method : " + method);
            mLocationInfoService.removeLocation(method);
        }
        else if(cmd == 3) { //Command is to Change Location Interval Setting
            // An interval change is applied only to a method that is running; otherwise it is
            // logged and dropped.
            if (mLocationInfoService.getRunningStatus(method)) {
                SALbsServerjSonDataModel.LocReq tLocReq = (SALbsServerjSonDataModel.LocReq) msg.obj;
                int reqInterval = tLocReq.getInterval();
                // The batching interval is kept only while batching is active for the method;
                // otherwise the restart uses 0.
                int reqBatchingInterval = 0;
                if (mLocationInfoService.getBatchingStatus(method)) {
                    reqBatchingInterval = mLocationInfoService.getBatchingInterval(method);
                }
                // The method is stopped and then started again with the new interval and the kept
                // batching interval. For example, a running method batching at interval B restarts
                // with the requested interval and the same B.
                mLocationInfoService.removeLocation(method);
                //set new values again
                Log.d(TAG, "reqInterval : " + reqInterval);
                toastMsg("reqInterval : " + reqInterval);
                int resultCode = mLocationInfoService.updateLocation(method, reqInterval, reqBatchingInterval);
                if(resultCode == 0) {
                    toastMsg("[location interval changed] method: " + method + " Interval: " + reqInterval);
                }
                else {
                    Log.i(TAG, "Failed to change interval value");
                    toastMsg("Failed to change interval value");
                }
            } else {
                Log.i(TAG, "Method :" + method + ", is not running now");
                toastMsg("Method :" + method + ", is not running now");
            }
        }
        else if(cmd == 4) { //Command is to Change Location Batching Interval
            // Proceeds if either method 1 or method 2 is running, whichever method the request
            // names.
            if (mLocationInfoService.getRunningStatus(1) || mLocationInfoService.getRunningStatus(2)) {
                SALbsServerjSonDataModel.LocReq tLocReq = (SALbsServerjSonDataModel.LocReq) msg.obj;
                int reqBatchingInterval = tLocReq.getBatchingInterval();
                mLocationInfoService.changeBatchingInterval(method, reqBatchingInterval);
                Log.d(TAG, "[location Batching Interval changed] Interval: " + reqBatchingInterval);
                toastMsg("[location Batching Interval changed] Interval: " + reqBatchingInterval);
            } else {
                Log.i(TAG, "LocationTracking is not running now");
                toastMsg("LocationTracking is not running now");
            }
        }
    }

    /**
     * The wake lock is acquired on the looper thread before the job is queued, so the device stays
     * awake from request to download end. The worker releases it once the download returns.
     */
    private void handleDownloadGpsPlusData(final int chipsetType) {
        mWakeLock.acquire();

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
                public void run() {
                    Thread.currentThread().setName("TPE:SAL:handleDownloadGpsPlusData");

                    try {
                        // Blocks the pool thread until the download ends; the returned code
                        // travels to case 4 in arg1.
                        int resultCode = mGpsPlusDownloadService.downloadGpsPlusData(mContext, chipsetType);

                        if (mWakeLock != null && mWakeLock.isHeld())
                            mWakeLock.release();

                        Message msg = new Message();
                        msg.what = 4;  //TASK_DOWNLOAD_GPSPLUS_COMPLETED;
                        msg.arg1 = resultCode;
                        // A code of -1 becomes 3, so case 4 takes its positive-error path and
                        // replies to the consumer; a negative code would only be logged there.
                        if( resultCode == -1) { //FILE_ERROR
                            //If the xtra file is broken. (Download file is broken)
                            msg.arg1 = 3;  //GPSPLUSSERVER_TYPE_FILE_ERROR;
                        }
                        msg.arg2 = chipsetType;
                        //If the response can be sent to a consumer before timeout,
                        if (mGpsPlusTimeoutTask_flag == 1) {
                            Log.d(TAG, "handleDownloadGpsPlusData hasCallbacks : True");
                            toastMsg("handleDownloadGpsPlusData hasCallbacks : True");
                            mProvideHandler.sendMessage(msg);
                            //If the response can be sent after timeout occured,
                        } else {
                            Log.i(TAG, "handleDownloadGpsPlusData hasCallbacks : False");
                            toastMsg("handleDownloadGpsPlusData hasCallbacks : False");
                            mGpsPlusDownloadService.clearGpsPlusData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Pool threads are reused, so the task-specific name is reset before
                    // returning.
                    Thread.currentThread().setName("TPE:SAL");
                }
        });
    }

    /**
     * Encodes each provider as 2 for enabled and 1 for disabled: provider 1 goes in arg1 and
     * provider 2 in arg2. For example, provider 1 on and provider 2 off gives arg1 2 and arg2 1;
     * case 6 turns this into the reply.
     */
    private void handleLocationSettingInfo() {
        Message msg = new Message();
        msg.what = 6;
        //Check the setting value of GPS Provider
        if(mLocationInfoService.getProviderStatus(1)) {
            msg.arg1 = 2; //LBSSERVER_LOCATION_SETTING_ENABLE;
        }
        else {
            msg.arg1 = 1; //LBSSERVER_LOCATION_SETTING_DISABLE;
        }
        if(mLocationInfoService.getProviderStatus(2)) {
            msg.arg2 = 2; //LBSSERVER_LOCATION_SETTING_ENABLE;
        }
        else {
            msg.arg2 = 1; //LBSSERVER_LOCATION_SETTING_DISABLE;
        }
        mProvideHandler.sendMessage(msg);
    }

    /**
     * msg.arg1 is the action, msg.arg2 the exercise type and msg.obj the parsed request. Start and
     * restart need status 2 or 6, resume needs 4, and the pause, interval, coaching and auto-pause
     * changes need 1, 3 or 5. Stop, pending stop and flush are not checked, and an unknown action
     * does nothing.
     */
    private void handleRequestExerciseInfo(Message msg) {
        int action = msg.arg1;
        int exerciseType = msg.arg2;

        if(action == 1) { //Command is to start exercise service
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            if ((mExerciseInfoService.getExerciseStatus() == 2) || (mExerciseInfoService.getExerciseStatus() == 6)) { //STATUS_STOP or STATUS_PENDING_STOP
                // removeMessages(7) drops every queued message 7 on this handler, whatever its
                // arg1, before the start goes ahead.
                if (mExerciseInfoService.getExerciseStatus() == 6) {
                    mProvideHandler.removeMessages(7);
                    toastMsg("ExerciseTimeoutMessage : removed");
                }
                int resultCode = mExerciseInfoService.startExerciseInfo(exerciseType, tExerciseReq.getHeight(), tExerciseReq.getWeight(), tExerciseReq.getPserviceType(),
                                              tExerciseReq.getBasePressure(), tExerciseReq.getInterval(), tExerciseReq.getCoachingDistance(), tExerciseReq.getCoachingCalorie(),
                                              tExerciseReq.getCoachingSpeed(), tExerciseReq.getCoachingDurationTime(), tExerciseReq.getAutoPauseEnabled(), tExerciseReq.getUserGender(),
                                              tExerciseReq.getUserAge());
                if (resultCode == 0) {
                    toastMsg("[Exercise start] ExerciseType : " + exerciseType);
                } else if (resultCode > 0) {
                    Log.i(TAG, "[Exercise start Failed] resultCode : " + resultCode);
                    toastMsg("[Exercise start Failed] resultCode : " + resultCode);
                } else {
                    Log.i(TAG, "Unexpected result for ExerciseRequestStart");
                    toastMsg("Unexpected result for ExerciseRequestStart");
                }
            } else {
                // A rejected command is answered through message 8 with arg1 2 and arg2 1; case 8
                // turns that into a reply holding one all-zero record.
                toastMsg("[Exercise start Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType + ", ExerciseStatus : " + mExerciseInfoService.getExerciseStatus());
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==2) { //Command is to stop exercise service
            // Drops any queued message 7 before stopping, the same way the start path does.
            if (mExerciseInfoService.getExerciseStatus() == 6) {
                mProvideHandler.removeMessages(7);
                toastMsg("ExerciseTimeoutMessage : removed");
            }
            toastMsg("[Exercise stop] ExerciseType : " + exerciseType);
            mExerciseInfoService.stopExerciseInfo();
        }
        else if(action ==32) { //Command is to pending stop exercise service
            toastMsg("[Exercise pendingStop] ExerciseType : " + exerciseType);
            mExerciseInfoService.pendingstopExerciseInfo();
        }
        else if(action ==3) { //Command is to restart exercise service
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            if((mExerciseInfoService.getExerciseStatus() == 2) || (mExerciseInfoService.getExerciseStatus() == 6)) { //STATUS_STOP or STATUS_PENDING_STOP
                if (mExerciseInfoService.getExerciseStatus() == 6) {
                    mProvideHandler.removeMessages(7);
                    toastMsg("ExerciseTimeoutMessage : removed");
                }
                int resultCode = mExerciseInfoService.restartExerciseInfo(exerciseType, tExerciseReq.getHeight(), tExerciseReq.getWeight(), tExerciseReq.getPserviceType(),
                                              tExerciseReq.getBasePressure(), tExerciseReq.getInterval(), tExerciseReq.getCoachingDistance(), tExerciseReq.getCoachingCalorie(),
                                              tExerciseReq.getCoachingSpeed(), tExerciseReq.getCoachingDurationTime(), tExerciseReq.getAutoPauseEnabled(), tExerciseReq.getUserGender(),
                                              tExerciseReq.getUserAge());
                if(resultCode == 0) {
                    toastMsg("[Exercise restart] ExerciseType : " + exerciseType);
                }
                else if(resultCode > 0){
                    Log.i(TAG, "[Exercise restart Failed] resultCode : " + resultCode);
                    toastMsg("[Exercise restart Failed] resultCode : " + resultCode);
                }
                else {
                    Log.i(TAG, "Unexpected result for ExerciseRequestRestart");
                    toastMsg("Unexpected result for ExerciseRequestRestart");
                }
            } else {
                toastMsg("[Exercise restart Failed Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==4) { //Command is to pause exercise service
            // Pause is accepted only from one of the three running statuses; anything else gets
            // the invalid-command reply.
            if((mExerciseInfoService.getExerciseStatus() == 1) || (mExerciseInfoService.getExerciseStatus() == 3) || (mExerciseInfoService.getExerciseStatus() == 5)) { //STATUS_START or STATUS_RESNT or STATUS_AUTOPAUSE
                toastMsg("[Exercise pause] ExerciseType : " + exerciseType);
                mExerciseInfoService.pauseExerciseInfo();
            } else {
                toastMsg("[Exercise pause Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==5) { //Command is to resume exercise service
            // Resume is accepted only from status 4.
            if(mExerciseInfoService.getExerciseStatus() == 4) { //STATUS_PAUSE
                toastMsg("[Exercise resume] ExerciseType : " + exerciseType);
                mExerciseInfoService.resumeExerciseInfo();
            } else {
                toastMsg("[Exercise resume Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==6) { //Command is to change exercise service interval
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            // Interval changes read only getInterval from the request.
            if ((mExerciseInfoService.getExerciseStatus() == 1) || (mExerciseInfoService.getExerciseStatus() == 3) || (mExerciseInfoService.getExerciseStatus() == 5)) { //STATUS_START or STATUS_RESNT or STATUS_AUTOPAUSE
                toastMsg("[Exercise change interval] ExerciseType : " + exerciseType);
                mExerciseInfoService.changeintervalExerciseInfo(tExerciseReq.getInterval());
            } else {
                toastMsg("[Exercise change interval Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==7) { //Command is to change coaching setting
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            // The four coaching values are replaced together.
            if ((mExerciseInfoService.getExerciseStatus() == 1) || (mExerciseInfoService.getExerciseStatus() == 3) || (mExerciseInfoService.getExerciseStatus() == 5)) { //STATUS_START or STATUS_RESNT or STATUS_AUTOPAUSE
                toastMsg("[Exercise change Coaching Setting] ExerciseType : " + exerciseType);
                mExerciseInfoService.changeCoachingSet(tExerciseReq.getCoachingDistance(), tExerciseReq.getCoachingCalorie(),
                                               tExerciseReq.getCoachingSpeed(), tExerciseReq.getCoachingDurationTime());
            } else {
                toastMsg("[Exercise change Coaching Setting Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==8) { //Command is to set setAutoPauseEnabled
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            // Same status gate as pause; only the auto-pause flag is read from the request.
            if ((mExerciseInfoService.getExerciseStatus() == 1) || (mExerciseInfoService.getExerciseStatus() == 3) || (mExerciseInfoService.getExerciseStatus() == 5)) { //STATUS_START or STATUS_RESNT or STATUS_AUTOPAUSE
                toastMsg("[Exercise change AutoPause Enabled] ExerciseType : " + exerciseType);
                mExerciseInfoService.setAutoPauseEnabled(tExerciseReq.getAutoPauseEnabled());
            } else {
                toastMsg("[Exercise set AutoPause Enabled Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==9) { //Command is to set setAutoPauseParameter
            SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = (SALbsServerjSonDataModel.ExerciseInfoReq)msg.obj;
            // Passes the speed threshold and the two window values from the request.
            if ((mExerciseInfoService.getExerciseStatus() == 1) || (mExerciseInfoService.getExerciseStatus() == 3) || (mExerciseInfoService.getExerciseStatus() == 5)) { //STATUS_START or STATUS_RESNT or STATUS_AUTOPAUSE
                toastMsg("[Exercise change AutoPause Parameter] ExerciseType : " + exerciseType);
                mExerciseInfoService.setAutoPauseParameter(tExerciseReq.getAutoPauseSpeedThreshold(), tExerciseReq.getPauseWindow(), tExerciseReq.getResumeWindow());
            } else {
                toastMsg("[Exercise set AutoPause Parameter Failed - Invalid Command for abnormal state] ExerciseType : " + exerciseType);
                Message resMsg = new Message();
                resMsg.what = 8; //EXTRA_RESPONSE_SEND_EXERCISE_INFO;
                resMsg.arg1 = 2; //LBSSERVER_ERROR_INVALID_COMMAND;
                resMsg.arg2 = 1; //LBSSERVER_EXERCISE_NULL_DATA;
                mProvideHandler.sendMessage(resMsg);
            }
        }
        else if(action ==10) { //Command is to flush Gps status
            // Runs in any status, with no reply from this method.
            toastMsg("[Exercise flush Gps status]");
            mExerciseInfoService.flushGpsStatus();
        }
    }

    /**
     * The service's result code is forwarded unchanged as arg1 of message 10, which case 10 sends
     * to the consumer.
     */
    private void handleSwitchLocationSetting(int method) {
        int resultCode = mLocationInfoService.switchLocationSetting(method);
        Message msg = new Message();
        msg.what = 10; //EXTRA_RESPONSE_SEND_SWITCH_LOCATION_SETTING;
        msg.arg1 = resultCode;
        mProvideHandler.sendMessage(msg);
    }

    /**
     * Same pattern as the GPS download: the wake lock is taken here and released by the worker
     * after the download. A code of -1 becomes 3, and the result is posted only while the timeout
     * flag is still 1.
     */
    private void handleDownloadHereMapImage(final SALbsServerjSonDataModel.HereMapReq tHereMapReq) {
        mWakeLock.acquire();

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
                public void run() {
                    Thread.currentThread().setName("TPE:SAL:handleDownloadHereMapImage");

                    try {
                        int resultCode = mHereMapDownloadService.downloadHereMapImage(mContext, tHereMapReq.getAppId(), tHereMapReq.getAppCode(),
                                                                                          tHereMapReq.getMapWidth(), tHereMapReq.getMapHeight(),
                                                                                          tHereMapReq.getCenterLatitude(), tHereMapReq.getCenterLongitude(),
                                                                                          tHereMapReq.getZoomLevel());
                        if (mWakeLock != null && mWakeLock.isHeld())
                            mWakeLock.release();
                        Message msg = new Message();
                        msg.what = 12; //EXTRA_RESPONSE_SEND_HERE_MAP_DOWNLOAD_COMPLETE
                        msg.arg1 = resultCode;
                        if( resultCode == -1) { //FILE_ERROR
                            //If the downloaded file is broken
                            msg.arg1 = 3;  //LBSSERVER_ERROR_FILE_ERROR;
                        }

                        // If the timeout has already been answered, the downloaded image is
                        // cleared rather than sent.
                        if (mHereMapTimeoutTask_flag == 1) {
                            Log.d(TAG, "handleDownloadHereMapImage hasCallbacks : True");
                            mProvideHandler.sendMessage(msg);
                        } else {
                            Log.i(TAG, "handleDownloadHereMapImage hasCallbacks : False");
                            mHereMapDownloadService.clearHereMapImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Thread.currentThread().setName("TPE:SAL");
                }
        });
    }

    /**
     * The wake lock is acquired here, and every exit path of the worker below releases one
     * reference.
     */
    private void handleNtpTime(final SALbsServerjSonDataModel.NtpReq tNtpReq) {
        mWakeLock.acquire();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
                public void run() {
                    Thread.currentThread().setName("TPE:SAL:handleNtpTime");
                    // onDestroy can null the service from the looper thread while this job waits
                    // in the pool. In that case the job releases the lock and ends without
                    // posting, so only the timeout can answer.
                    if (mNtpTimeService == null) {
                        if (mWakeLock != null && mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                        return;
                    }
                    // Recorded before the request so that case 14 can turn a failure into the
                    // network error code.
                    mNetworkAvaliable = mNtpTimeService.isNetworkAvailable();
                    Log.d(TAG, "mIsNetworkAvaliable :" + mNetworkAvaliable);
                    toastMsg("mIsNetworkAvaliable :" + mNetworkAvaliable);
                    // Only method 1 does any work. For other methods the job releases the lock
                    // without posting, and the request is answered only by the timeout.
                    if (tNtpReq.getMethod() == 1) { // Check the synchronize time.
                        long beforeTimeMillis = System.currentTimeMillis();

                        // The request's timeout value is passed through as is.
                        if(mNtpTimeService.requestTime("2.android.pool.ntp.org" ,tNtpReq.getTimeout())) {
                            // The service is checked again because the blocking request gives
                            // onDestroy time to run.
                            if (mNtpTimeService == null) {
                                Log.e(TAG, "mNtpTimeService is null exit");
                                toastMsg("mNtpTimeService is null exit");
                                if (mWakeLock != null && mWakeLock.isHeld()) {
                                    try {
                                        mWakeLock.release();
                                    } catch(Throwable th) {
                                        // ignored
                                    }
                                }
                                return;
                            }
                            long ntpTime = mNtpTimeService.getNtpTime();
                            long endTimeMillis = System.currentTimeMillis();
                            // Elapsed wall time around the whole request, in milliseconds; for
                            // example, a start at 1000 and an end at 1250 gives 250. Case 14 sends
                            // it with the time.
                            mUncertainty = (int)(endTimeMillis-beforeTimeMillis);
                            Message msg = new Message();
                            msg.what = 14;  //EXTRA_RESPONSE_SEND_NTP_TIME_COMPLETE;
                            msg.arg1 = 1;
                            msg.arg2 = tNtpReq.getMethod();
                            // Boxed as a Long; case 14 casts it back.
                            msg.obj = ntpTime;
                            mProvideHandler.sendMessage(msg);
                            Log.d(TAG, "handleNtpTime hasCallbacks : True");
                            toastMsg("handleNtpTime hasCallbacks : True");
                        } else {
                            Log.i(TAG, "handleNtpTime hasCallbacks : False");
                            toastMsg("handleNtpTime hasCallbacks : False");
                        }
                    }
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        try {
                            mWakeLock.release();
                        } catch(Throwable th) {
                            // ignored
                        }
                    }
                    Thread.currentThread().setName("TPE:SAL");
                }
        });
    }

    /**
     * Accepted only while the exercise status is 1, 3 or 5: method 1 enables updates and any other
     * value disables them. A rejected request leaves isPdcEnabled unchanged and replies through
     * message 16 with arg1 2 and arg2 2.
     */
    private void handleRequestPdc(Message msg) {
        if (mExerciseInfoService.getExerciseStatus() == 1 || mExerciseInfoService.getExerciseStatus() == 3
            || mExerciseInfoService.getExerciseStatus() == 5) {
            SALbsServerjSonDataModel.PdcReq tPdcReq = (SALbsServerjSonDataModel.PdcReq)msg.obj;
            isPdcEnabled = tPdcReq.getMethod() == 1 ? true : false;
            mExerciseInfoService.setScaleFactorUpdateEnabled(isPdcEnabled);
        } else {
            toastMsg("[PDC Command Failed - PDC disabled]");
            Message resMsg = new Message();
            resMsg.what = 16; //LBSSERVER_HRM_RSP;
            resMsg.arg1 = 2; //LBSSERVER_ERROR_INTERNAL;
            resMsg.arg2 = 2; //LBSSERVER_HRM_DISABLED;
            mProvideHandler.sendMessage(resMsg);
        }
    }

    /**
     * Looks up the socket by parsing connectedPeerId back to an int and sends the text on channel
     * 169 in the platform default charset. With no peer id or no matching socket it logs and
     * returns; an IOException from send goes to the caller, and every caller prints it.
     */
    private void sendMessageToConsumer(String message) throws IOException {
        if (connectedPeerId == null) {
            Log.e(TAG, "Error, can not get connectedPeerId");
            toastMsg("Error, can not get connectedPeerId");
            return;
        }

        LbsServerProviderConnection uHandler = mConnectionsMap.get(Integer.parseInt(String.valueOf(connectedPeerId)));
        if (uHandler == null) {
            Log.e(TAG, "Error, can not get LbsServerProviderConnection handler");
            toastMsg("Error, can not get LbsServerProviderConnection handler");
            return;
        }
        uHandler.send(LBSSERVER_CHANNEL_ID, message.getBytes());
   }

    /**
     * Called from onReceive for each received text. The first request key found by substring match
     * chooses the message number, so the order of the checks decides a text that contains two
     * keys. Text with no known key posts nothing.
     */
    public void onDataAvailableonChannel(String data) {
        Log.d(TAG, "onDataAvailableonChannel is called");
        toastMsg("onDataAvailableonChannel is called");
        if (data == null) {
            Log.e(TAG, "data is null");
            toastMsg("data is null");
            return;
        }
        // The thread sets the handler asynchronously, so the check below can still find it null,
        // and the request is then dropped.
        if (mProvideHandler == null) {
            Log.e(TAG, "mProvideHandler is null. Retry to init Handler onDataAvailableonChannel");
            toastMsg("mProvideHandler is null. Retry to init Handler onDataAvailableonChannel");
            initLbsServerHandlerThread();
        }
        // map requests carry service credentials and are not written to the log
        if(!data.contains("lbs-exercise-info-req") && !data.contains("lbs-here-map-req"))
        {
            toastMsg("onDataAvailableonChannel : " + data);
        }
        if (mProvideHandler != null) {
            Message msg = new Message();
            // A JSONException is only printed; the request object is posted anyway, with whatever
            // fields were filled before the failure.
            if (data.contains("lbs-tracking-location-req")) {
               msg.what = 1; //EXTRA_REQUEST_SEND_LOCATION;
               SALbsServerjSonDataModel.LocReq tLocReq = new SALbsServerjSonDataModel.LocReq();
               try {
                   tLocReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tLocReq.fromJSON(data)");
                   toastMsg("tLocReq.fromJSON(data)");
                   e.printStackTrace();
               }
               msg.obj = tLocReq;
               msg.arg1 = tLocReq.getMethod();
               msg.arg2 = tLocReq.getCmd();
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-gps-plus-req")) {
               msg.what = 3; //EXTRA_REQUEST_SEND_GPS_PLUS_DATA;
               SALbsServerjSonDataModel.GpsPlusReq tGpsPlusReq = new SALbsServerjSonDataModel.GpsPlusReq();
               try {
                   tGpsPlusReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "exception tLocReq.fromJSON(data)");
                   toastMsg("exception tLocReq.fromJSON(data)");
                   e.printStackTrace();
               }
               msg.arg1 = tGpsPlusReq.getMethod();
               msg.arg2 = tGpsPlusReq.getTimeout();
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-location-setting-check-req")) {
               msg.what = 5; //EXTRA_REQUEST_SEND_LOCATION_SETTINGS;
               SALbsServerjSonDataModel.LocSettingReq tLocSettingReq = new SALbsServerjSonDataModel.LocSettingReq();
               try {
                   tLocSettingReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tLocSettingReq.fromJSON(data)");
                   toastMsg("tLocSettingReq.fromJSON(data)");
                   e.printStackTrace();
               }
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-exercise-info-req")) {
               msg.what = 7; //EXTRA_REQUEST_SEND_EXERCISE_INFO;
               SALbsServerjSonDataModel.ExerciseInfoReq tExerciseReq = new SALbsServerjSonDataModel.ExerciseInfoReq();
               try {
                   tExerciseReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tExerciseReq.fromJSON(data)");
                   toastMsg("tExerciseReq.fromJSON(data)");
                   e.printStackTrace();
               }
               msg.obj = tExerciseReq;
               // arg1 carries the command and arg2 the exercise type, which
               // handleRequestExerciseInfo reads as action and type.
               msg.arg1 = tExerciseReq.getCmd();
               msg.arg2 = tExerciseReq.getExerciseType();
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-switch-location-setting-req")) {
               msg.what = 9; //EXTRA_REQUEST_SEND_SWITCH_LOCATION_SETTING;
               SALbsServerjSonDataModel.SwitchLocSettingReq tSwitchLocSettingReq = new SALbsServerjSonDataModel.SwitchLocSettingReq();
               try {
                   tSwitchLocSettingReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tExerciseReq.fromJSON(data)");
                   toastMsg("tExerciseReq.fromJSON(data)");
                   e.printStackTrace();
               }
               msg.obj = tSwitchLocSettingReq;
               // Only the method in arg1 is used by case 9; the object is attached as well.
               msg.arg1 = tSwitchLocSettingReq.getMethod();
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-here-map-req")) {
               msg.what = 11; //EXTRA_REQUEST_SEND_HERE_MAP_DOWNLOAD;
               SALbsServerjSonDataModel.HereMapReq tHereMapReq = new SALbsServerjSonDataModel.HereMapReq();
               try {
                   tHereMapReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tHereMapREq.fromJSON(data)");
                   toastMsg("tHereMapREq.fromJSON(data)");
                   e.printStackTrace();
               }
               // The timeout is not copied into arg2; case 11 reads it from the object.
               msg.obj = tHereMapReq;
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-ntp-time-req")) {
               msg.what = 13;  //EXTRA_REQUEST_SEND_NTP_TIME;
               SALbsServerjSonDataModel.NtpReq tNtpReq = new SALbsServerjSonDataModel.NtpReq();
               try {
                   tNtpReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tNtpReq.fromJSON(data)");
                   toastMsg("tNtpReq.fromJSON(data)");
                   e.printStackTrace();
               }
               // Case 13 reads both the method and the timeout from this object.
               msg.obj = tNtpReq;
               mProvideHandler.sendMessage(msg);
           } else if (data.contains("lbs-pdc-info-req")) {
               msg.what = 15;  //EXTRA_REQUEST_SEND_PDC_INFO;
               SALbsServerjSonDataModel.PdcReq tPdcReq = new SALbsServerjSonDataModel.PdcReq();
               try {
                   tPdcReq.fromJSON(data);
               } catch (JSONException e) {
                   Log.e(TAG, "tPdcReq.fromJSON(data)");
                   toastMsg("tPdcReq.fromJSON(data)");
                   e.printStackTrace();
               }
               // Case 15 passes the whole message on to handleRequestPdc, which reads the method
               // from the object.
               msg.obj = tPdcReq;
               mProvideHandler.sendMessage(msg);
           }
        }
    }

    /**
     * Every incoming connection request is accepted without any check; the result arrives later in
     * onServiceConnectionResponse.
     */
    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        acceptServiceConnectionRequest(peerAgent);
        Log.i(TAG, "getMaxAllowedDataSize =" + peerAgent.getMaxAllowedDataSize());
        toastMsg("getMaxAllowedDataSize =" + peerAgent.getMaxAllowedDataSize());
    }

    /**
     * Appends one line, stamped with local time, to the temp log file, then rotates the file if it
     * has grown too large. The file is opened and closed on every call, on the caller's thread.
     */
    private static void logWrite(String TAG, String logMsg) {
        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm s z");
        String formatDate = mFormat.format(mReDate);
        SimpleDateFormat mFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm s z");
        mFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The log lives on shared external storage, under the folder named by SAVE_LOG_FOLDER.
        String externalRootDir = Environment.getExternalStorageDirectory().toString();

        String path = externalRootDir + SAVE_LOG_FOLDER;
        File saved_file = new File(path);
        // Creates the folder on first use; a failure is only logged, and opening the file then
        // fails and returns early.
        if (!saved_file.exists()) {
            if (!saved_file.mkdirs()) Log.e(TAG, "failed to delete saved_image_file");
        }

        String logName = LOG_NAME + "_LogTemp" + ".txt";
        String logPath = path + logName;

        FileOutputStream SaveFile;
        try {
            // The true flag opens the file in append mode, so earlier lines are kept.
            SaveFile = new FileOutputStream(logPath, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "FileOutputStream fail");
            return;
        }

        logMsg = formatDate + "  " + TAG + "  " + logMsg;
        try {
            SaveFile.write(logMsg.getBytes("UTF-8"));
            SaveFile.write(System.getProperty("line.separator").getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "write fail");
            e.printStackTrace();
        }

        try {
            SaveFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //file size check, rotate the log once it exceeds 1 MB
        File file = new File(logPath);
        // The size is in whole KiB. For example, 1,049,600 bytes gives 1025, which rotates;
        // exactly 1,048,576 bytes gives 1024, which does not.
        long fileSize = file.length() / 1024;

        if (fileSize > (1024)) {
            SimpleDateFormat mFormatBackup = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String formatBackupDate = mFormatBackup.format(mReDate);
            logName = LOG_NAME + "_" + formatBackupDate + ".txt";
            File backupFile = new File(path + logName);
            // After a rename the next call starts a new temp file. If the rename fails, the same
            // file keeps growing and rotation is tried again on every later write.
            if (!file.renameTo(backupFile)) {
                Log.e(TAG, "rename fail");
            }
        }
    }

    /**
     * Shows nothing on screen: it writes to logcat and to the log file, and only when
     * SALbsServerModel.DEBUG is true.
     */
    public void toastMsg(String msg) {
        if(SALbsServerModel.DEBUG) {
            Log.d(TAG, "consoleDEBUG : " + msg);
            logWrite(TAG, msg);
        }
    }

    /**
     * Stops both location methods. The exercise is destroyed on onDestroy; otherwise a pending
     * stop is queued unless the status is already 6 or 2. The pending GPS timeout is also
     * cancelled. Every path returns 0, and onDestroy relies on that return value.
     */
    protected int removeCurrentService(String callAPI) {
        toastMsg("removeCurrentService : " + callAPI);
        if (mLocationInfoService != null) {
            toastMsg("Stopped mLocationInfoService");
            mLocationInfoService.removeLocation(1);  //method GPS
            mLocationInfoService.removeLocation(2);  //method Network
        }
        if (mExerciseInfoService != null) {
            if (callAPI.equals("onDestroy")) {
                mExerciseInfoService.exerciseInfoDestroy();
            } else {
                if (mExerciseInfoService.getExerciseStatus() == 6) { //STATUS_PENDING_STOP
                    toastMsg("ExerciseService has pendingStop State already");
                } else	if (mExerciseInfoService.getExerciseStatus() == 2) { //STATUS_STOP
                    toastMsg("ExerciseService has Stop State already");
                } else {
                    // Queuing the pending stop as message 7 with arg1 32 makes it run on the
                    // looper thread, in order with other requests, through
                    // handleRequestExerciseInfo.
                    Message msg = new Message();
                    msg.what = 7; //EXTRA_REQUEST_SEND_EXERCISE_INFO;
                    msg.arg1 = 32; //EXERCISE_PENDING_STOP;
                    mProvideHandler.sendMessage(msg);
                }
            }
        }

        if (mProvideHandler != null) {
            toastMsg("Stopped mProvideHandler Task");
            // Clearing the flag together with the callback means a download result arriving later
            // is discarded by the worker.
            mProvideHandler.removeCallbacks(mProvideHandler.mGpsPlusTimeoutTask);
            mGpsPlusTimeoutTask_flag = 0;
        }
        return 0;
    }

    /**
     * Registers a successful socket under a small id, makes it the reply target and cancels a
     * pending self-stop. While the user is locked in direct boot the response is ignored, so the
     * socket is never registered.
     */
    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection,
                                               int result) {
        Log.i(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);
        //return immediately if the code executed at directboot mode.
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
            return;
        }

        if (result == 0) { //CONNECTION_SUCCESS
            if (thisConnection != null) {
                LbsServerProviderConnection connection = (LbsServerProviderConnection) thisConnection;
                mPeerAgent = thisConnection.getConnectedPeerAgent();

                // The map is static and shared by every agent instance.
                if (mConnectionsMap == null) {
                    mConnectionsMap = new HashMap<Integer, LbsServerProviderConnection>();
                }
                // The id is the low 8 bits of the current time in ms, so it always lies in 0..255.
                // A clock value of 1234 ms gives 1234 & 255 = 210. It is kept as a string in
                // connectedPeerId and parsed back in sendMessageToConsumer to find this socket in
                // the map. An id already in the map is moved on to the next free one.
                connection.mConnectionId = (int) (System.currentTimeMillis() & 255);
                // Wrap-around example: if 255 is taken, the next id tried is (255 + 1) & 255 = 0.
                while (mConnectionsMap.containsKey(connection.mConnectionId)) {
                    connection.mConnectionId = (connection.mConnectionId + 1) & 255;
                }
                // Replies always go to the most recently connected socket, because this value is
                // overwritten on every connection.
                connectedPeerId = Integer.toString(connection.mConnectionId);
                Log.d(TAG, "onServiceConnection connectionID = " + connection.mConnectionId);
                toastMsg("onServiceConnection connectionID = " + connection.mConnectionId);
                Log.i(TAG, "connectedPeerId = " + connectedPeerId);
                toastMsg("connectedPeerId = " + connectedPeerId);
                mConnectionsMap.put(connection.mConnectionId, connection);
                toastMsg("Connection established for LbsServer");
                // The handler may still be null after this call, since the new thread creates it
                // asynchronously.
                if (mProvideHandler == null) {
                    Log.e(TAG, "mProvideHandler is null. Retry to init Handler onServiceConnectionResponse");
                    toastMsg("mProvideHandler is null. Retry to init Handler onServiceConnectionResponse");
                    initLbsServerHandlerThread();
                }
                initLbsServerProvider();
                if (mProvideHandler != null) {
                    try {
                        // A reconnect within the 60 s window cancels the self-stop scheduled by
                        // onServiceConnectionLost.
                        if(mProvideHandler.hasMessages(70)) {
                            toastMsg("[Connection Response! Removed ServiceStopSelf Timer]");
                            Log.d(TAG, "Cancle SelfStop");
                            mProvideHandler.removeMessages(70);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e(TAG, "SASocket object is null");
                toastMsg("SASocket object is null");
            }
        } else if (result == CONNECTION_ALREADY_EXIST) {
            Log.e(TAG, "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
            toastMsg("onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        } else {
            Log.e(TAG, "onServiceConnectionResponse result error =" + result);
            toastMsg("onServiceConnectionResponse result error =" + result);
        }
    }

    /**
     * Lets a local client get this agent instance from the binder returned by onBind.
     */
    public class LocalBinder extends Binder {
        public SALbsServerProviderImpl getService() {
            return SALbsServerProviderImpl.this;
        }
    }

    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Socket the framework creates for each connection. mConnectionId is set in
     * onServiceConnectionResponse and used to remove the entry again when the connection fails or
     * is lost.
     */
    public class LbsServerProviderConnection extends SASocket {
        private int mConnectionId;
        private String TAG = "LbsServerProviderConnection";

        public LbsServerProviderConnection() {
            super(LbsServerProviderConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorString, int error) {
            Log.e(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
            toastMsg("Connection is not alive ERROR: " + errorString + "  " + error);
            removeCurrentService("onError");
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
                connectedPeerId = null;
            }
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            Log.d(TAG, "onReceive");
            toastMsg("onReceive");
            // Decoded with the platform default charset, the same charset sendMessageToConsumer
            // uses for encoding.
            final String strToUpdateUI = new String(data);
            onDataAvailableonChannel(strToUpdateUI);

        }

        @Override
        protected void onServiceConnectionLost(int errorCode) {
            Log.e(TAG, "onServiceConnectionLost  for peer = " + mConnectionId
                    + ", error code =" + errorCode);
            toastMsg("onServiceConnectionLost  for peer = " + mConnectionId + ", error code =" + errorCode);

            //return immediately if the code executed at directboot mode.
            if (!FileEncryptionUtils.isUserUnlocked(SALbsServerProviderImpl.this.mContext)) {
                Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
                toastMsg("onServiceConnectionLost - directboot : just return. do nothing");
                return;
            }

            removeCurrentService("onServiceConnectionLost");

            if (mProvideHandler != null) {
                toastMsg("[CMD INTERNAL Request ServiceStopSelf Timer]");

                try {
                    Message msg = new Message();
                    msg.what = 70;
                    // onStartCommand and a new successful connection both remove this message,
                    // keeping the agent alive.
                    mProvideHandler.sendMessageDelayed(msg, 60000);

                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
                connectedPeerId = null;
            }
        }
    }

    /**
     * Created on the looper thread, so every message runs there one at a time. By the code's
     * comments, odd numbers 1 to 15 are requests and even numbers 2 to 16 are responses, and 70 is
     * the internal self-stop. Each timeout task has one instance, so removeCallbacks with that
     * same object cancels it.
     */
    public final class ProvideHandler extends Handler {
        public ProvideHandler() {
        }

        public GpsPlusTimeoutTask mGpsPlusTimeoutTask = new GpsPlusTimeoutTask();
        public HereMapTimeoutTask mHereMapTimeoutTask = new HereMapTimeoutTask();
        public NtpTimeoutTask mNtpTimeoutTask = new NtpTimeoutTask();
        public PdcRefreshTask mPdcRefreshTask = new PdcRefreshTask();

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "ProvideHandler msg : " + msg.what);
            toastMsg("ProvideHandler msg : " + msg.what);
            int mMsg = msg.what;
            // exercise data responses are only logged for the first one after a start
            if (mMsg == 8) {
                if (!isFirstData) {
                    isFirstData = true;
                    SALbsServerLog.m(TAG, "msg : " + msg.what + ", " + msg.arg1 + ", " + msg.arg2);
                }
            } else {
                SALbsServerLog.m(TAG, "msg : " + msg.what + ", " + msg.arg1 + ", " + msg.arg2);
                // Message 7 with arg1 2 is the stop action; resetting the flag lets the next run
                // log its first data message.
                if (mMsg == 7 && msg.arg1 == 2) {
                    isFirstData = false;
                }
            }
            switch (mMsg) {
                case 1: { //EXTRA_REQUEST_SEND_LOCATION
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("[CMD RequestLocation]");
                    handleRequestLocation(msg);
                    break;
                }
                case 2: { //EXTRA_RESPONSE_SEND_LOCATION
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    // arg1 3 selects the batched path, which sends an array; any other method
                    // sends a single Location. Status 0 builds a success reply, and any other
                    // status builds a failure reply.
                    int reqMethod = msg.arg1;
                    int responseStatus = msg.arg2;
                    if(reqMethod == 3) { //LBSSERVER_BATCHING_LOCATION_INFO
                        SALbsServerjSonDataModel.LocationInfoArray tLocationInfoArr = new SALbsServerjSonDataModel.LocationInfoArray();
                        SALbsServerjSonDataModel.LocRsp tLocResponse;
                        if (responseStatus == 0) { //RESPONSE_SUCCESS
                            tLocationInfoArr = (SALbsServerjSonDataModel.LocationInfoArray)msg.obj;
                            tLocResponse = new SALbsServerjSonDataModel.LocRsp(1, responseStatus, reqMethod, tLocationInfoArr.jsonLocationInfoArr);
                        } else {
                            // On a batched failure with no payload, the empty array built above is
                            // sent.
                            if (msg.obj != null) {
                                tLocationInfoArr = (SALbsServerjSonDataModel.LocationInfoArray)msg.obj;
                            }
                            tLocResponse = new SALbsServerjSonDataModel.LocRsp(2, responseStatus, reqMethod, tLocationInfoArr.jsonLocationInfoArr);
                        }
                        try {
                            sendMessageToConsumer(tLocResponse.batchingToJSON().toString());
                            toastMsg("[CMD ResponseLocation] method: " + reqMethod + " , arrLen: " + tLocationInfoArr.getArrLength());
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                    else {
                        // On failure these zeros are sent in place of a fix.
                        long timestamp = 0;
                        double latitude = 0.0;
                        double longitude = 0.0;
                        double altitude = 0.0;
                        double speed = 0.0;
                        double direction = 0.0;
                        double accuracy = 0.0;
                        SALbsServerjSonDataModel.LocRsp tLocResponse;
                        if (responseStatus == 0) { //RESPONSE_SUCCESS
                            Location loc = (Location)msg.obj;
                            timestamp = loc.getTime();
                            latitude = loc.getLatitude();
                            longitude = loc.getLongitude();
                            altitude = loc.getAltitude();
                            speed = loc.getSpeed();
                            direction = loc.getBearing();
                            accuracy = loc.getAccuracy();
                            // The first constructor argument is 1 for success and 2 for failure,
                            // as in the other reply kinds; the final argument is a fixed -1.0.
                            tLocResponse = new SALbsServerjSonDataModel.LocRsp(1, responseStatus, reqMethod, timestamp, latitude, longitude, altitude, speed, direction, accuracy, -1.0);
                        } else {
                            tLocResponse = new SALbsServerjSonDataModel.LocRsp(2, responseStatus, reqMethod, timestamp, latitude, longitude, altitude, speed, direction, accuracy, -1.0);
                        }
                        try {
                            sendMessageToConsumer(tLocResponse.toJSON().toString());
                            toastMsg("[CMD ResponseLocation] method: " + reqMethod);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                    break;
                }
                case 3: { //EXTRA_REQUEST_SEND_GPS_PLUS_DATA
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("[CMD RequestGpsPlus] chipType:" + msg.arg1);
                    // The download starts before the timeout is posted. The timeout is arg2
                    // seconds turned into milliseconds; for example, 30 gives 30000 ms. The
                    // chipset is stored so that a timeout reply names it.
                    handleDownloadGpsPlusData(msg.arg1);
                    mGpsPlusTimeoutTask.chipsetType = msg.arg1;
                    postDelayed(mGpsPlusTimeoutTask, msg.arg2*1000);
                    mGpsPlusTimeoutTask_flag = 1;
                    break;
                }
                case 4: { //EXTRA_RESPONSE_SEND_GPS_PLUS_DATA_COMPLETE
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    // The worker result and the timeout both arrive as message 4. Whichever is
                    // handled first clears the flag and cancels the pending timeout. Only that one
                    // is answered below, and a later one is only logged.
                    if (mGpsPlusTimeoutTask_flag == 1) {
                        mProvideHandler.removeCallbacks(mProvideHandler.mGpsPlusTimeoutTask);
                        mGpsPlusTimeoutTask_flag = 0;
                        Log.i(TAG, "handleDownloadGpsPlusData removedCallbacks");
                        toastMsg("handleDownloadGpsPlusData removedCallbacks");
                    } else {
                        Log.i(TAG, "handleDownloadGpsPlusData Callbacks Removed Already");
                        toastMsg("handleDownloadGpsPlusData Callbacks Removed Already");
                        break;
                    }
                    // Code 0 sends a success reply and then the file gpsPlus.dat from the app
                    // files folder to mPeerAgent. A positive code, including the timeout's 1 and
                    // the mapped 3, sends an error reply and clears the data. A negative code is
                    // only logged.
                    int resultCode = msg.arg1;
                    int chipsetType = msg.arg2;
                    if (resultCode == 0) {
                        SALbsServerjSonDataModel.GpsPlusRsp tGpsPlusResponse = new SALbsServerjSonDataModel.GpsPlusRsp(1, resultCode, chipsetType);
                        Log.i(TAG, "Sending GpsPlus Data to LbsServer Consumer");
                        toastMsg("Sending GpsPlus Data to LbsServer Consumer");
                        try {
                            sendMessageToConsumer(tGpsPlusResponse.toJSON().toString());
                            toastMsg("[CMD ResponseGpsPlus] chipType : " + chipsetType);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                        String fileName = mContext.getFilesDir().getAbsolutePath() + "/gpsPlus.dat";
                        // The file transfer is started after the success JSON has been sent; the
                        // returned transfer id is only logged.
                        int transId = mFileTransferService.sendFile(SALbsServerProviderImpl.this, mPeerAgent, fileName, true);
                        Log.d(TAG, "Start Sending,  transId : " + transId);
                        toastMsg("Start Sending,  transId : " + transId);
                        toastMsg("Start Sending,  fileName : " + fileName);
                    } else {
                        if (resultCode > 0) {
                            SALbsServerjSonDataModel.GpsPlusRsp tGpsPlusResponse = new SALbsServerjSonDataModel.GpsPlusRsp(2, resultCode, chipsetType);
                            try {
                                sendMessageToConsumer(tGpsPlusResponse.toJSON().toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            Log.i(TAG, "GpsPlusRsp ErrorCode : " + resultCode);
                            toastMsg("GpsPlusRsp ErrorCode : " + resultCode);
                            // Clears the stored data after a failure or a timeout, as the worker
                            // does when it finds the flag already cleared.
                            mGpsPlusDownloadService.clearGpsPlusData();
                        } else {
                            Log.i(TAG, "Failed to Send GpsPlusData to LbsServer Consumer");
                            toastMsg("Failed to Send GpsPlusData to LbsServer Consumer");
                        }
                    }
                    break;
                }
                case 5: { //EXTRA_REQUEST_SEND_LOCATION_SETTINGS
                    toastMsg("[CMD RequestLocationSettings]");
                    handleLocationSettingInfo();
                    break;
                }
                case 6: { //EXTRA_RESPONSE_SEND_LOCATION_SETTINGS
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    int gpsSetting = msg.arg1;
                    int networkSetting = msg.arg2;
                    // Reply built from the two provider codes encoded by
                    // handleLocationSettingInfo.
                    SALbsServerjSonDataModel.LocSettingRsp tLocSettingResponse = new SALbsServerjSonDataModel.LocSettingRsp(gpsSetting, networkSetting);
                    try {
                        sendMessageToConsumer(tLocSettingResponse.toJSON().toString());
                        toastMsg("[CMD ResponseLocationSettings]");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    break;
                }
                case 7: { //EXTRA_REQUEST_SEND_EXERCISE_INFO
                    toastMsg("[CMD RequestExerciseInfo]");
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    handleRequestExerciseInfo(msg);
                    break;
                }
                case 8: { //EXTRA_RESPONSE_SEND_EXERCISE_INFO
                    Log.i(TAG, "arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    toastMsg("arg1 : " + msg.arg1 + ", arg2 : " + msg.arg2);
                    // Data case 0 carries the array in msg.obj. Any other case sends one
                    // placeholder record of zeros, apart from a single -1.0F value.
                    int resultCode = msg.arg1;
                    int dataCase = msg.arg2;
                    SALbsServerjSonDataModel.ExerciseInfoArray tExerciseInfoArr = new SALbsServerjSonDataModel.ExerciseInfoArray();
                    if (dataCase == 0) { //EXERCISE_NORMAL_DATA
                        tExerciseInfoArr = (SALbsServerjSonDataModel.ExerciseInfoArray)msg.obj;
                    }
                    else { //LBSSERVER_EXERCISE_NULL_DATA
                        tExerciseInfoArr.addExerciseInfo(0L, 0.0, 0.0, 0.0F, 0.0F, 0.0F, 0.0F, 0L, 0L, 0L, 0.0F,
                                                         0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0, -1.0F, 0,
                                                         0.0F, 0.0F, 0.0F, 0, 0.0F, 0.0F, 0.0F);
                    }
                    try {
                        SALbsServerjSonDataModel.ExerciseInfoRsp tExerciseInfoResponse = new SALbsServerjSonDataModel.ExerciseInfoRsp(resultCode, dataCase, tExerciseInfoArr.jsonExerciseInfoArr);
                        sendMessageToConsumer(tExerciseInfoResponse.toJSON().toString());
                        Log.d(TAG, "ExerciseInfo Processed");
                        toastMsg("[CMD ResponseExerciseInfo]");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    break;
                }
                case 9: { //EXTRA_REQUEST_SEND_SWITCH_LOCATION_SETTING
                    toastMsg("[CMD RequestSwitchLocationSetting]");
                    Log.i(TAG, "arg1 : " + msg.arg1);
                    toastMsg("arg1 : " + msg.arg1);
                    // Calls the service right away on this thread; the result comes back as
                    // message 10.
                    handleSwitchLocationSetting(msg.arg1);
                    break;
                }
                case 10: { //EXTRA_RESPONSE_SEND_SWITCH_LOCATION_SETTING
                    Log.i(TAG, "arg1 : " + msg.arg1);
                    toastMsg("arg1 : " + msg.arg1);
                    int resultCode = msg.arg1;
                    SALbsServerjSonDataModel.SwitchLocSettingRsp tSwitchLocSettingResponse = new SALbsServerjSonDataModel.SwitchLocSettingRsp(resultCode);
                    try {
                        sendMessageToConsumer(tSwitchLocSettingResponse.toJSON().toString());
                        toastMsg("[CMD ResponseSwitchLocationSetting]");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    break;
                }
                case 11: { //EXTRA_REQUEST_SEND_HERE_MAP_DOWNLOAD
                    // The map request carries its own timeout in seconds, turned into milliseconds
                    // here, after the download has been queued.
                    SALbsServerjSonDataModel.HereMapReq tHereMapReq = (SALbsServerjSonDataModel.HereMapReq)msg.obj;
                    handleDownloadHereMapImage(tHereMapReq);
                    postDelayed(mHereMapTimeoutTask, tHereMapReq.getTimeout()*1000);
                    mHereMapTimeoutTask_flag = 1;
                    break;
                }
                case 12: { //EXTRA_RESPONSE_SEND_HERE_MAP_DOWNLOAD_COMPLETE
                    Log.i(TAG, "arg1 : " + msg.arg1);
                    toastMsg("arg1 : " + msg.arg1);
                    // Only the first of the result and the timeout is answered. Code 0 sends a
                    // success reply and map.jpg from the app files folder. A positive code sends
                    // an error reply and clears the image, and code 1, the timeout's code, also
                    // stops the running download.
                    if (mHereMapTimeoutTask_flag == 1) {
                        mProvideHandler.removeCallbacks(mProvideHandler.mHereMapTimeoutTask);
                        mHereMapTimeoutTask_flag = 0;
                        Log.d(TAG, "handleDownloadHereMapImage removedCallbacks");
                        toastMsg("handleDownloadHereMapImage removedCallbacks");
                        int resultCode = msg.arg1;
                        if (resultCode == 0) {
                            SALbsServerjSonDataModel.HereMapRsp tHereMapResponse = new SALbsServerjSonDataModel.HereMapRsp(1, resultCode);
                            Log.d(TAG, "Sending Here Map Image to LbsServer Consumer");
                            toastMsg("Sending Here Map Image to LbsServer Consumer");
                            try {
                                sendMessageToConsumer(tHereMapResponse.toJSON().toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            String fileName = mContext.getFilesDir().getAbsolutePath() + "/map.jpg";
                            int transId = mFileTransferService.sendFile(SALbsServerProviderImpl.this, mPeerAgent, fileName, true);
                            Log.d(TAG, "Start Sending,  transId : " + transId);
                            toastMsg("Start Sending,  transId : " + transId);
                            toastMsg("Start Sending,  fileName : " + fileName);
                        } else {
                            if (resultCode > 0) { //In case of error
                                SALbsServerjSonDataModel.HereMapRsp tHereMapResponse = new SALbsServerjSonDataModel.HereMapRsp(2, resultCode);
                                if(resultCode == 1) {
                                    mHereMapDownloadService.stopDownloadHereMap();
                                }
                                try {
                                    sendMessageToConsumer(tHereMapResponse.toJSON().toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                                Log.d(TAG, "Here Map ErrorCode : " + resultCode);
                                toastMsg("Here Map ErrorCode : " + resultCode);
                                mHereMapDownloadService.clearHereMapImage();
                            } else {
                                Log.i(TAG, "Failed to Send Here Map Image to LbsServer Consumer");
                                toastMsg("Failed to Send Here Map Image to LbsServer Consumer");
                            }
                        }
                    } else {
                        Log.d(TAG, "handleDownloadHereMapImage Callbacks Removed Already");
                        toastMsg("handleDownloadHereMapImage Callbacks Removed Already");
                    }
                    break;
                }
                case 13: { //EXTRA_REQUEST_SEND_NTP_TIME
                    // While a time request is in progress, further ones are dropped without any
                    // reply.
                    if(isNtpTaskRunning) {
                        Log.i(TAG, "NtpTask is already Running");
                        toastMsg("NtpTask is already Running");
                        break;
                    }
                    isNtpTaskRunning = true;
                    SALbsServerjSonDataModel.NtpReq tNtpReq = (SALbsServerjSonDataModel.NtpReq)msg.obj;
                    handleNtpTime(tNtpReq);
                    // If the service is gone, no timeout is posted; the job queued above finds it
                    // null and ends.
                    if (mNtpTimeService == null) {
                        return;
                    }
                    // Unlike cases 3 and 11, the timeout is used as milliseconds without being
                    // multiplied.
                    postDelayed(mNtpTimeoutTask, tNtpReq.getTimeout());
                    mNtpTimeoutTask_flag = 1;
                    break;
                }
                case 14: { //EXTRA_RESPONSE_SEND_NTP_TIME_COMPLETE
                    Log.i(TAG, "arg1 : " + msg.arg1);
                    // Only the first of the worker result and the timeout is answered. Code 1
                    // sends the time and the measured uncertainty. The timeout's code 2 becomes 3
                    // when mNetworkAvaliable is not 1; for example, a value of 0 gives 3 and a
                    // value of 1 keeps 2.
                    if (mNtpTimeoutTask_flag == 1) {
                        mProvideHandler.removeCallbacks(mProvideHandler.mNtpTimeoutTask);
                        mNtpTimeoutTask_flag = 0;
                        Log.d(TAG, "handleNtp removedCallbacks");
                        toastMsg("handleNtp removedCallbacks");
                        int resultCode = msg.arg1;
                        if (resultCode == 1) {
                            SALbsServerjSonDataModel.NtpRsp tNtpResponse = new SALbsServerjSonDataModel.NtpRsp(1, resultCode, msg.arg2, (Long) msg.obj, mUncertainty);
                            Log.d(TAG, "Sending Ntp Time to LbsServer Consumer");
                            toastMsg("Sending Ntp Time to LbsServer Consumer");
                            try {
                                sendMessageToConsumer(tNtpResponse.toJSON().toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                            Log.d(TAG, "Sending Ntp Time to LbsServer Consumer Completed");
                            toastMsg("Sending Ntp Time to LbsServer Consumer Completed");
                        } else {
                            if (resultCode > 1) {
                                resultCode = mNetworkAvaliable == 1 ? resultCode : 3; //NTP_TIME_INVALID_NETWORK_ERROR;
                                SALbsServerjSonDataModel.NtpRsp tNtpResponse = new SALbsServerjSonDataModel.NtpRsp(2, resultCode, msg.arg2, -1L, -1);
                                Log.d(TAG, "Sending Ntp Time to LbsServer Consumer");
                                toastMsg("Sending Ntp Time to LbsServer Consumer");
                                try {
                                    sendMessageToConsumer(tNtpResponse.toJSON().toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException je) {
                                    je.printStackTrace();
                                }
                                Log.d(TAG, "Sending Ntp Time to LbsServer Consumer Failed");
                                toastMsg("Sending Ntp Time to LbsServer Consumer Failed");
                            }
                        }
                        // Cleared whatever the result code, so the next request can start.
                        isNtpTaskRunning = false;
                    } else {
                        Log.i(TAG, "handleNtp Callbacks Removed Already");
                        toastMsg("handleNtp Callbacks Removed Already");
                    }
                    break;
                }
                case 15: { //EXTRA_REQUEST_SEND_PDC_INFO
                    // Any queued refresh is removed first, so at most one refresh is pending; a
                    // new one is posted for 150000 ms (150 s) only while updates are enabled.
                    handleRequestPdc(msg);
                    mProvideHandler.removeCallbacks(mPdcRefreshTask);
                    if (isPdcEnabled) {
                        mProvideHandler.postDelayed(mPdcRefreshTask, 150000);
                    }
                    break;
                }
                case 16: { //LBSSERVER_HRM_RSP
                    SALbsServerjSonDataModel.PdcRsp tPdcResponse = new SALbsServerjSonDataModel.PdcRsp();
                    // Only arg1 1 carries a float array in msg.obj; other codes send a null array.
                    if (msg.arg1 == 1) {
                        tPdcResponse.setPdcRsp(msg.arg1, msg.arg2, (float[])msg.obj);
                    } else {
                        tPdcResponse.setPdcRsp(msg.arg1, msg.arg2, null);
                    }
                    try {
                        sendMessageToConsumer(tPdcResponse.toJSON().toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    Log.d(TAG, "Sending PDC info completed");
                    toastMsg("Sending PDC info completed");
                    break;
                }
                case 70: { //LBSSERVER_CMD_INTERNAL
                    toastMsg("[CMD INTERNAL RequestServiceStopSelf]");
                    // releaseAgent reaches onDestroy, which quits this handler's own looper; the
                    // loop ends after this message returns.
                    releaseAgent();
                    break;
                }
                default: {
                    Log.i(TAG, "unexpectedCommand");
                    toastMsg("unexpectedCommand");
                    break;
                }
            }
        }
        /**
         * Runs on the handler's thread once the download timeout expires. It queues message 4 with
         * timeout code 1 and the stored chipset, which case 4 answers unless the download result
         * got there first.
         */
        private class GpsPlusTimeoutTask implements Runnable {
            public int chipsetType = -1;

            @Override
            public void run() {
                Log.d(TAG, "called GpsPlusTimeoutTask run()");
                toastMsg("called GpsPlusTimeoutTask run()");
                Message msg = new Message();
                msg.what = 4;  //TASK_DOWNLOAD_GPSPLUS_COMPLETED;
                msg.arg1 = 1;  //GPSPLUSSERVER_TYPE_TIMEOUT;
                msg.arg2 = chipsetType;
                mProvideHandler.sendMessage(msg);
                switch(chipsetType) {
                    case 1: { //GPSPLUS_QCOM;
                        toastMsg("timeout GPSPLUS_QCOM");
                        break;
                    }
                    case 2: { //GPSPLUS_BCOM;
                        toastMsg("timeout GPSPLUS_BCOM");
                        break;
                    }
                    default: {
                        Log.i(TAG, "unexpectedChipType");
                        toastMsg("unexpectedChipType");
                    }
                }
                Log.d(TAG, "exit GpsPlusTimeoutTask run()");
                toastMsg("exit GpsPlusTimeoutTask run()");
            }
        }

        /**
         * Queues message 12 with code 1, which case 12 treats as a timeout: it stops the download
         * and sends an error reply.
         */
        private class HereMapTimeoutTask implements Runnable {
            @Override
            public void run() {
                Log.d(TAG, "called HereMapTimeoutTask run()");
                toastMsg("called HereMapTimeoutTask run()");
                Message msg = new Message();
                msg.what = 12; //EXTRA_RESPONSE_SEND_HERE_MAP_DOWNLOAD_COMPLETE;
                msg.arg1 = 1;  //LBSSERVER_TYPE_TIMEOUT
                mProvideHandler.sendMessage(msg);
                Log.d(TAG, "exit HereMapTimeoutTask run()");
                toastMsg("exit HereMapTimeoutTask run()");
            }
        }

        /**
         * Queues message 14 with code 2. Case 14 sends that as a failure, changed to code 3 when
         * the network check was not 1.
         */
        private class NtpTimeoutTask implements Runnable {
            @Override
            public void run() {
                Log.d(TAG, "called NtpTimeoutTask run()");
                toastMsg("called NtpTimeoutTask run()");
                Message msg = new Message();
                msg.what = 14; //EXTRA_RESPONSE_SEND_NTP_TIME_COMPLETE;
                msg.arg1 = 2;  //LBSSERVER_NTP_TIMEOUT;
                mProvideHandler.sendMessage(msg);
                Log.d(TAG, "exit NtpTimeoutTask run()");
                toastMsg("exit NtpTimeoutTask run()");
            }
        }

        /**
         * Asks the exercise service to flush and reposts itself every 150000 ms while updates stay
         * enabled. Once isPdcEnabled is false, the next run does not repost and the cycle ends.
         */
        private class PdcRefreshTask implements Runnable {
            @Override
            public void run() {
                if (isPdcEnabled) {
                    mExerciseInfoService.flushScaleFactorInfoStatus();
                    mProvideHandler.postDelayed(this, 150000);
                    Log.d(TAG, "Pdc info refresh requested");
                    toastMsg("Pdc info refresh requested");
                }
            }
        }
    }
}
