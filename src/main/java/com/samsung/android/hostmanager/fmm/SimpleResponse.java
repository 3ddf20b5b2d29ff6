package com.samsung.android.hostmanager.fmm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import com.samsung.android.hostmanager.fmm.utils.FmmDataUtils;

/**
 * The responses to Find My Mobile that need nothing more from the watch: failures, time-outs and
 * what the phone already knows.
 */
public class SimpleResponse {
    /** The result code of a request that the watch did not answer in time. */
    public static final int RESULT_TIMEOUT = 2;
    /** The result code of a request that the watch refused (it could not ring, as in a call, or lock). */
    public static final int RESULT_WATCH_FAIL = 4;

    /** The response model of a request's operation. */
    static FmmJsonModel.AbsJsonModel getModel(Context context, Intent req) {
        String operation = req.getStringExtra("operation").toUpperCase(Locale.ROOT);
        String uid = req.getExtras().getString("uid", "");
        switch (operation) {
            case "CONNECTIONCHECK":
                return FmmJsonModel.ConnectionJsonModel.getConnectionCheck(context, uid);
            case "RING":
                return new FmmJsonModel.FindGearJsonModel(uid);
            case "LOCATION":
                return new FmmJsonModel.LocationJsonModel(context, uid);
            case "LOCK":
                return new FmmJsonModel.RemoteLockJsonModel(uid);
            case "RL":
                return new FmmJsonModel.ReactivationLockJsonModel(uid, req.getBooleanExtra("status", false));
            case "WIPEOUT":
                return new FmmJsonModel.WipeoutJsonModel(uid);
            case "GET_DEVICE_LIST":
                return new FmmJsonModel.DeviceListJsonModel(context);
            default:
                FmmJsonModel.AbsJsonModel model = new FmmJsonModel.GearJsonModel(context, uid);
                model.setOperation(operation);
                return model;
        }
    }

    public static void handleRequestFail(Context context, Intent req, int type) {
        FmmJsonModel.AbsJsonModel model = getModel(context, req);
        model.setResultCode(type);
        model.sendBroadcast(context);
    }

    /** Fails the request with RESULT_TIMEOUT if it is still unanswered when its time is up. */
    public static void handleTimeoutRequest(final Context context, final Intent req) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            String operation = req.getStringExtra("operation").toUpperCase(Locale.ROOT);
            String uid = req.getExtras().getString("uid", "");
            if (FmmDataUtils.getInstance(context).isValidSendResponse(uid, operation)) {
                handleRequestFail(context, req, RESULT_TIMEOUT);
            }
        }, FmmDataUtils.REQUEST_TIMEOUT - 1000L);
    }

    public static void sendConnectedDeviceList(Context context) {
        new FmmJsonModel.DeviceListJsonModel(context).sendBroadcast(context);
    }

    public static void sendDeviceInfoCheck(Context context, String uid) {
        FmmJsonModel.AbsJsonModel model = new FmmJsonModel.GearJsonModel(context, uid);
        model.setOperation("GET_DEVICE_INFO");
        model.sendBroadcast(context);
    }

    public static void sendConnectionCheck(Context context, String uid) {
        FmmJsonModel.ConnectionJsonModel.getConnectionCheck(context, uid).sendBroadcast(context);
    }
}
