/*
 * Receives find-my-device request intents, decides whether each can be served, and either forwards
 * it to the wearable or answers at once with a failure. handleRequest first runs checkRequestType.
 * That method marks the uid/operation pair as requested, checks attachment, FMM support and
 * connection, and then dispatches the intent to mValidRequestListener for per-operation checks.
 * The outcome is left in mRequestType and isRequestTurnOnSCS. handleRequest then either dispatches
 * the same intent to HostRequest, which issues device commands through IUHostManager, and arms a
 * timeout reply, or sends a fail reply through SimpleResponse.
 */
package com.samsung.android.hostmanager.fmm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;
import com.samsung.android.hostmanager.fmm.utils.FmmLog;
import com.samsung.android.hostmanager.fmm.utils.FmmUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.PrintWriter;
import java.util.Locale;

/**
 * Handle request intent from FMG SCS
 * Check whether the request is still being handled
 * No - Mark request as requested
 *      Check connected device info
 *          Check connection with given uid
 *              Not Connect: respond with require connection result
 *              Connected: Check Host available to process
 *                  Host not available: respond with fail result
 *                  Host available: do request to real device
 * Yes - respond with fail result
 */
public class FmmRequestRounter {
    public static final String TAG = FmmRequestRounter.class.getSimpleName();
    private Context mContext;
    private FmmDataUtils mSpUtils;
    private HostRequest mHostRequestListener;
    /**
     * Set when a reactivation lock request had to turn on the remote connection first.
     * handleRequest then skips the host dispatch but still arms the timeout reply.
     */
    private boolean isRequestTurnOnSCS;
    /**
     * Outcome of the last checkRequestType. 0 lets the request proceed. The other values are 1
     * (not connected), 3 (pair still marked), 5 (device not attached or unsupported), 6 (remote
     * connection could not be turned on), 7 (policy not agreed), and 1000 and 1001 (lock checks).
     * Any nonzero value is passed to handleRequestFail.
     */
    private int mRequestType;

    /**
     * Subscribes the dump listener at construction; HostRequest receives the context as passed,
     * not the application context.
     */
    public FmmRequestRounter(Context context) {
        mContext = context.getApplicationContext();
        mSpUtils = FmmDataUtils.getInstance(context);
        mHostRequestListener = new HostRequest(context);
        FmmLog.subscribeDumpListener(mDumpListener);
    }

    /**
     * The operation is upper-cased with Locale.ROOT so matching does not depend on the device
     * locale, and a missing uid becomes an empty string.
     */
    public void handleRequest(Intent req, boolean retry) {
        String operation = req.getStringExtra("operation").toUpperCase(Locale.ROOT);
        String uid = req.getExtras().getString("uid", "");
        FmmLog.m(TAG, "handleRequest(): " + req.getAction() + ", operation = " + operation + ", uid: " + uid);
        checkRequestType(req, uid, operation);
        // Only a retry call handles code 7. It sends the policy agreement to the device, then
        // after 2.5 seconds clears the mark set by checkRequestType and replays the intent once
        // with retry false. A second code 7 therefore goes to handleRequestFail instead of
        // looping.
        if (retry && mRequestType == 7) {
            Log.i(TAG, "handleRequest REQUIRE_AGREE_FMG_POLICY, try again");
            mHostRequestListener.agreeFMGPolicy(uid);
            new Handler().postDelayed(() -> {
                mSpUtils.unmarkRequested(uid, operation);
                handleRequest(req, false);
            }, 2500L);
            return;
        }
        // For code 0, the timeout handling is armed even when the host dispatch was skipped
        // because a remote-connection turn-on is pending.
        if (mRequestType == 0) {
            if (!isRequestTurnOnSCS) {
                FmmUtils.dispatchFmmRequest(mContext, mHostRequestListener, req);
            }
            SimpleResponse.handleTimeoutRequest(mContext, req);

        } else {
            SimpleResponse.handleRequestFail(mContext, req, mRequestType);
        }
    }

    /**
     * Synchronized so one check runs at a time. Both outcome fields are reset first, so a value
     * left from an earlier request does not carry into this one.
     */
    private synchronized void checkRequestType(Intent intent, String uid, String operation) {

        mRequestType = 0;
        isRequestTurnOnSCS = false;
        // This check runs before markRequested, so a request rejected with code 3 leaves the
        // existing mark as it was.
        if (!mSpUtils.isValidRequest(uid, operation)) {
            Log.i(TAG, "checkRequestType() invalid request cause still requesting");
            mRequestType = 3;
            return;
        }

        //get device info without uid falls back to the current device
        if (operation.equalsIgnoreCase("GET_DEVICE_INFO")) {
            // The substituted uid is used only for the checks in this method; handleRequest and
            // the intent keep the original, possibly empty, uid.
            if (uid == null || uid.isEmpty()) {
                Log.i(TAG, "checkRequestType() Request get device info without uid, get current connected uid");
                uid = FmmUtils.getCurrentDeviceId(mContext);
            }
        }

        //mark request
        mSpUtils.markRequested(uid, operation);

        // The pair was already marked just above, so requests rejected here with 5, or below with
        // 1, are marked as well before being failed.
        if (!FmmUtils.isDeviceAttached(mContext, uid) || !FmmUtils.isDeviceSupportedFmm(mContext, uid)) {
            Log.i(TAG, "checkRequestType() " + uid + " incorrect");
            mRequestType = 5;
            return;
        }

        if (!FmmUtils.isConnectingWith(mContext, uid)) {
            mRequestType = 1;
            return;
        }


        // The listener only inspects preconditions and adjusts mRequestType or isRequestTurnOnSCS,
        // and handleRequest reads both as soon as this method returns.
        FmmUtils.dispatchFmmRequest(mContext, mValidRequestListener, intent);
    }

    /**
     * Validation pass over the same dispatch that HostRequest receives. Device-list, device-info
     * and connection checks always pass. Ring, location and wipe need only the policy agreement,
     * while lock and reactivation lock add further checks.
     */
    private FmmUtils.IFmmRemoteRequest mValidRequestListener = new FmmUtils.IFmmRemoteRequest() {
        @Override
        public void checkConnection(String uid) {
            //nothing to check
        }

        @Override
        public void ringing(String connectedDeviceId, String message) {
            if (!FmmUtils.isAgreeFMGPolicy(mContext)) {
                mRequestType = 7;
            }
        }

        @Override
        public void requestLocation(String connectedDeviceId) {
            if (!FmmUtils.isAgreeFMGPolicy(mContext)) {
                mRequestType = 7;
            }
        }

        @Override
        public void requestLock(String connectedDeviceId, String passcode, String message) {
            if (!FmmUtils.isAgreeFMGPolicy(mContext)) {
                mRequestType = 7;
                return;
            }
            // After the policy check, the device must allow a lock request (otherwise 1000), and
            // the passcode must match the accepted pattern (otherwise 1001); the first failing
            // check decides the code.
            if (!mSpUtils.isValidToRequestLock(connectedDeviceId)) {
                mRequestType = 1000;
            } else if (!FmmUtils.isMatchPasscodePattern(passcode)) {
                mRequestType = 1001;
            }
        }

        @Override
        public void reactivationLock(String connectedDeviceId, boolean status) {
            if (!FmmUtils.isAgreeFMGPolicy(mContext)) {
                mRequestType = 7;
                return;
            }

            // When remote connection is off, the requested status is saved before trying to turn
            // it on. Failure gives 6; success leaves the code at 0 with isRequestTurnOnSCS set, so
            // no host command is sent now. If the connection is already on, the request passes
            // unchanged.
            if (!FmmUtils.isTurnOnRemoteConnection(mContext, connectedDeviceId)) {
                mSpUtils.setReactivationLockAction(connectedDeviceId, status);
                if (!FmmUtils.turnOnRemoteConnection(mContext, connectedDeviceId)) {
                    Log.i(TAG, "check reactivationLock request: can't turn on remote connection");
                    mRequestType = 6;
                    return;
                } else {
                    isRequestTurnOnSCS = true;
                    return;
                }
            }
        }

        @Override
        public void wipe(String connectedDeviceId) {
            if (!FmmUtils.isAgreeFMGPolicy(mContext)) {
                mRequestType = 7;
            }
        }

        @Override
        public void getDeviceList() {
            //do nothing
        }

        @Override
        public void getDeviceInfo(String connectedDeviceId) {
            //do nothing
        }
    };



    /**
     * Carries out each operation against the host service. ringing, requestLocation, requestLock,
     * onRandomKeyResponse, agreeFMGPolicy and wipe catch and log every exception without sending
     * any reply.
     */
    public static class HostRequest implements FmmUtils.IFmmRemoteRequest {

        private static final String TAG = "Fmm:" + HostRequest.class.getSimpleName();
        private Context mContext;

        public HostRequest(Context context) {
            mContext = context;
        }

        @Override
        public void getDeviceList() {
            SimpleResponse.sendConnectedDeviceList(mContext);
        }

        @Override
        public void getDeviceInfo(String uid) {
            SimpleResponse.sendDeviceInfoCheck(mContext, uid);
        }

        @Override
        public void checkConnection(String connectedDeviceId) {
            FmmLog.m(TAG, "checkConnection with: " + connectedDeviceId + ", connectedDeviceId = " + connectedDeviceId);
            // A cached battery value that is still usable is answered at once. Otherwise fresh
            // battery info is requested and no reply is sent from here, unless the request throws,
            // in which case the cached value is sent.
            if (FmmDataUtils.getInstance(mContext).isValidToUseOldBatteryVal(connectedDeviceId)) {
                SimpleResponse.sendConnectionCheck(mContext, connectedDeviceId);
            } else {
                try {
                    Log.i(TAG, "Request get battery " + connectedDeviceId);
                    IUHostManager.getInstance().getBatteryInfoForCard(connectedDeviceId);
                } catch (Exception e) {
                    Log.i(TAG, "Cannot request to get new battery, use old battery value");
                    e.printStackTrace();
                    SimpleResponse.sendConnectionCheck(mContext, connectedDeviceId);
                }
            }

        }

        @Override
        public void ringing(String connectedDeviceId, String message) {
            try {
                FmmLog.m(TAG, "Request find my gear for 180 seconds " + connectedDeviceId);
                //ALERT --> CALL or SOUND PROFILE
                String findGearMsgContent = "alertTime :180";
                DeviceInfo deviceInfo = FmmUtils.getDeviceInfo(connectedDeviceId);
                // The 180-second alert goes out with command 5007; the voice-call flag is appended
                // only when the device reports any value at all for the voicecall feature.
                if(CommonUtils.getSupportFeatureByDeviceInfo(deviceInfo, "voicecall") != null){
                    findGearMsgContent += "callState : true";
                }
                IUHostManager.getInstance().sendJSONDataFromApp(connectedDeviceId, 5007, findGearMsgContent);
            } catch (Exception e) {
                Log.i(TAG, "Cannot request find my gear. " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Not part of the request interface; handleRequest calls it on the code-7 retry. It stores
         * the preference as "true", reads it back, and sends "0" if the stored value contains
         * "false", else "1", with command 7005.
         */
        public void agreeFMGPolicy(String connectedDeviceId) {
            try {
                Log.i(TAG, "agreeFMGPolicy: " + connectedDeviceId);
                IUHostManager.getInstance().updatePreference(connectedDeviceId, "FMD&FMG", "true");

                String pref = IUHostManager.getInstance().getPreference(connectedDeviceId, "FMD&FMG");
                String agree = pref.contains("false")  ? "0" : "1";
                IUHostManager.getInstance().sendJSONDataFromApp(connectedDeviceId, 7005, agree);

            } catch (Exception e) {
                Log.i(TAG, "Cannot request reset gear " + e.getMessage());
                e.printStackTrace();
            }

        }

        @Override
        public void requestLocation(String connectedDeviceId) {
            try {
                FmmLog.m(TAG, "Request find gear location: " + connectedDeviceId);
                // run() is called directly, so the location task executes on the calling thread
                // before this method returns.
                new FmmTask.UpdateLocationTask(mContext, connectedDeviceId).run();

            } catch (Exception e) {
                Log.i(TAG, "Cannot request find gear location " + e.getMessage());
                e.printStackTrace();
            }

        }

        @Override
        public void requestLock(String connectedDeviceId, String passcode, String message) {
            try {
                FmmLog.m(TAG, "requestLock() Request remote lock to gear: " + connectedDeviceId + ", message = " + message);
                FmmDataUtils util = FmmDataUtils.getInstance(mContext);
                // The passcode and message are saved first because the PIN path finishes later in
                // onRandomKeyResponse, which reads them back from FmmDataUtils.
                util.saveRequestLockInfo(connectedDeviceId, passcode, message);
                DeviceInfo deviceInfo = FmmUtils.getDeviceInfo(connectedDeviceId);
                if (deviceInfo != null) {
                    // Here a feature counts only when its value is "true" in any case. Without PIN
                    // support the device is locked at once; with it, a random key is requested
                    // first.
                    boolean isPinSupport = "true".equalsIgnoreCase(CommonUtils.getSupportFeatureByDeviceInfo(deviceInfo, "support.fmg.remotepinunlock"));
                    boolean isContactInfoSupport = "true".equalsIgnoreCase(CommonUtils.getSupportFeatureByDeviceInfo(deviceInfo, "support.fmg.ownerinfo"));
                    FmmUtils.RemoteLockUtil remoteUtil = new FmmUtils.RemoteLockUtil(connectedDeviceId, message, passcode, isContactInfoSupport, isPinSupport);
                    Log.i(TAG, "requestLock() isPinSupport=" + isPinSupport + ", isContactInfoSupport=" + isContactInfoSupport);
                    if (!isPinSupport) {
                        remoteUtil.lockGear(mContext);
                    } else {
                        remoteUtil.sendRequestForRandomKey();
                    }

                } else {
                    Log.i(TAG, "requestLock() Cannot get device info");
                }
            } catch (Exception e) {
                Log.i(TAG, "requestLock() Cannot request remote lock to gear. " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Second half of the PIN lock path: it rebuilds the lock helper from the saved message and
         * passcode plus the device's wearable status, and locks only if the helper accepts the
         * key. Unlike requestLock, a feature counts as supported whenever any value is present.
         */
        public void onRandomKeyResponse(String connectedDeviceId, String randomKey) {
            Log.i(TAG, "onRandomKeyResponse " + connectedDeviceId);
            try {
                FmmDataUtils util = FmmDataUtils.getInstance(mContext);
                String message = util.getRemoteLockMessage(connectedDeviceId);
                String passcode = util.getRemoteLockPasscode(connectedDeviceId);
                Log.i(TAG, "Request remote lock to gear: " + connectedDeviceId + ", message = " + message);
                DeviceInfo deviceInfo = IUHostManager.getInstance().getWearableStatus(connectedDeviceId);
                if (deviceInfo != null) {
                    boolean isPinSupport = CommonUtils.getSupportFeatureByDeviceInfo(deviceInfo, "support.fmg.remotepinunlock") != null;
                    boolean isContactInfoSupport = CommonUtils.getSupportFeatureByDeviceInfo(deviceInfo, "support.fmg.ownerinfo") != null;
                    FmmUtils.RemoteLockUtil remoteUtil = new FmmUtils.RemoteLockUtil(connectedDeviceId, message, passcode, isContactInfoSupport, isPinSupport);
                    boolean isMakeKeyCorrect = remoteUtil.onRandomKeyResponse(randomKey);
                    if(isMakeKeyCorrect) {
                        remoteUtil.lockGear(mContext);
                    }
                }

            } catch (Exception e) {
                Log.i(TAG, "Cannot request remote lock to gear. " + e.getMessage());
                e.printStackTrace();
            }

        }


        @Override
        public void reactivationLock(String connectedDeviceId, boolean status) {
            FmmLog.m(TAG, "Request reactivationLock: uid = " + connectedDeviceId + ", status = " + status);
            // Picks the lock or unlock authentication mode from status; unlike most commands here,
            // this call is not wrapped in a try, so exceptions reach the caller.
            if (status) {
                IUHostManager.getInstance().procHandleReactivationLock(SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_LOCK), connectedDeviceId);
            } else {
                IUHostManager.getInstance().procHandleReactivationLock(SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_RL_UNLOCK), connectedDeviceId);
            }
        }



        @Override
        public void wipe(String connectedDeviceId) {
            try {
                FmmLog.m(TAG, "Request reset gear: " + connectedDeviceId);
                // Reset is sent as command 5029 with no payload.
                IUHostManager.getInstance().sendJSONDataFromApp(connectedDeviceId, 5029, null);
            } catch (Exception e) {
                Log.i(TAG, "Cannot request reset gear " + e.getMessage());
                e.printStackTrace();
            }
        }
    }


    /**
     * Registered in the constructor; neither callback writes anything, and the writer variant only
     * logs when the writer is null.
     */
    private LongLifeLogger.LongLifeLogListener mDumpListener = new LongLifeLogger.LongLifeLogListener() {
        @Override
        public void onDump(LongLifeLogger.Category category, LongLifeLogger.DumpType type) {
        }

        @Override
        public void onDump(LongLifeLogger.Category category, LongLifeLogger.DumpType type, PrintWriter writer) {
            if(writer == null){
                FmmLog.w(TAG, "writer is null");
                return;
            }
        }
    };
}
