package com.samsung.android.hostmanager.jsoncontroller;

import android.content.Context;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.callforward.ICallForwardListener;
import com.samsung.android.hostmanager.callforward.MultiSimCallForwardManager;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Call forwarding to an LTE watch. When a watch that can take forwarded calls connects (or the
 * phone's SIM changes while it is connected), the phone's call forwarding state is read again from
 * each SIM (MultiSimCallForwardManager keeps it per SIM in StatusUtils), and the watch is told the
 * phone's SIM operator.
 */
public class CFJSONReceiver extends JSONReceiver2 {
    private static final String TAG = CFJSONReceiver.class.getSimpleName();
    private static final CFJSONReceiver INSTANCE = new CFJSONReceiver();

    private final ICallForwardListener mListener = new ICallForwardListener() {
        @Override
        public void onSetCallForwardSuccess(String deviceId, String phoneNumber, boolean isActivate, int[] simResults) {
        }

        @Override
        public void onSetCallForwardError(String deviceId, boolean isActivate, int reason) {
        }

        @Override
        public void onGetCallForwardSuccess(String deviceId, String phoneNumber, int[] simResults) {
            Log.d(TAG, "call forwarding read for " + deviceId);
        }

        @Override
        public void onGetCallForwardError(String deviceId) {
            Log.e(TAG, "call forwarding could not be read for " + deviceId);
        }

        @Override
        public void onProgress(String deviceId, boolean isActivate) {
        }
    };

    public static CFJSONReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj) {
    }

    @Override
    public void onWearableConnected(String deviceId) {
        handleWearableConnected(deviceId);
    }

    /** Reads the phone's call forwarding state again when the watch supports call forwarding. */
    public void handleWearableConnected(String deviceId) {
        if (deviceId == null || !CallforwardingUtil.checkCallforwardingFeature(deviceId)) {
            return;
        }
        Log.d(TAG, "handleWearableConnected() - reading call forwarding");
        new MultiSimCallForwardManager(HMApplication.getAppContext(), deviceId, mListener).startgetCallForwarding();
    }

    /** Tells the watch the operator (MCC, MNC, CSC) of the phone's SIM. */
    public void sendJsonUpdateSimInfoReqMessage(String deviceId) {
        Context context = HMApplication.getAppContext();
        JSONObject message = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SIM_STATE_CHANGED_IND, deviceId,
                SharedCommonUtils.getMNC(context), SharedCommonUtils.getMCC(context), SharedCommonUtils.getCSC(context));
        JSONSender.getInstance().sendNotSecureMessage(message.toString());
    }
}
