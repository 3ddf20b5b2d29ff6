/*
 * Handles SIM state broadcasts, either the platform action or the app's own action, and keeps the
 * connected watch's eSIM and call-forwarding state in step with the phone's SIM. Only the ABSENT,
 * READY and LOADED values of the "ss" extra are handled, and handling is queued as a task while
 * preferences are locked. A connected watch without eSIM2 activation but with call forwarding is
 * handed to the call-forwarding path, which ends the handling. Otherwise the SIM change is
 * processed and a failure flag is stored in "pref_sim_change_state"/"key_state", so that a later
 * LOADED broadcast retries a failed READY. Most paths end by sending a SIM-state-changed JSON
 * indication carrying MNC, MCC and CSC.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.eSimManager.notification.EsimNotification;
import com.samsung.android.hostmanager.jsoncontroller.CFJSONReceiver;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import com.samsung.android.uhm.framework.appregistry.GmContentProviderContract;

import org.json.JSONObject;

public class CallForwardSimChangedReceiver extends BroadcastReceiver {

    private static final String TAG = CallForwardSimChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Context ctx = HMApplication.getAppContext();
        EsimLog.d(TAG, "onReceive() - action : " + action);

        if ("android.intent.action.SIM_STATE_CHANGED".equals(action)
                || "com.samsung.android.hostmanager.action.SIM_STATE_CHANGED".equals(action)) {
            Bundle extras = intent.getExtras();
            // The SIM state arrives as the "ss" string extra of the broadcast.
            String simState = extras.getString("ss");
            EsimLog.d(TAG, "sim change ss value : " + simState);

            // Every other state is dropped here, before any locking, connection or preference work
            // is done.
            if (!"ABSENT".equals(simState)
                    && !"READY".equals(simState)
                    && !"LOADED".equals(simState)) {
                EsimLog.d(TAG, "Apart from ABSENT, READY and LOADED, no other states are allowed.");
                return;
            }

            // While preferences are locked, the state is saved as "task_sim_changed" for replay
            // after unlock. Otherwise any queued task is removed, so an older state is not
            // replayed after this one has been handled.
            if (EsimUtil.isPreferenceLocked(ctx)) {
                EsimLog.d(TAG, "onReceive() - preference is locked. add task");
                EsimUtil.addTaskAfterUnlocked(ctx, "task_sim_changed", simState);
                return;
            } else {
                EsimUtil.removeTaskAfterUnlocked(ctx, "task_sim_changed");
            }

            String connectedDeviceID = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
            boolean isBTConnection = ICHostManager.getInstance().isBTConnection(connectedDeviceID);
            boolean isSCSConnection = ICHostManager.getInstance().isSCSConnection(connectedDeviceID);
            EsimLog.d(TAG, "onReceive() - isBTConnection : " + isBTConnection + ", isSCSConnection : " + isSCSConnection);
            // This stays false when the watch has no BT or SCS connection, so the later eSIM2
            // steps (the operator info request and the SIM change notification) are skipped.
            boolean supportESIM2Activation = false;

            if (isBTConnection || isSCSConnection) {
                CFJSONReceiver.getInstance().handleWearableConnected(connectedDeviceID);

                supportESIM2Activation = EsimUtil.isSupportESIM2Activation(connectedDeviceID);

                if (supportESIM2Activation) {
                    EsimLog.d(TAG, "eSIM2 activation is supported.");
                } else {
                    EsimLog.d(TAG, "eSIM2 activation is NOT supported.");

                    // On the call-forwarding path, fresh SIM info is requested from the watch and
                    // message 4047 is posted to HMSetupHandler with the device id. The return then
                    // skips all eSIM handling below, including the final JSON indication.
                    if (CallforwardingUtil.checkCallforwardingFeature(connectedDeviceID)) {
                        EsimLog.d(TAG, "support call forwarding");

                        CFJSONReceiver.getInstance().sendJsonUpdateSimInfoReqMessage(connectedDeviceID);

                        Message msg = HMSetupHandler.getInstance().obtainMessage(4047);

                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", connectedDeviceID);
                        msg.setData(bundle);
                        msg.sendToTarget();
                        return;
                    }
                }
            }

            // Reached with no connection, with eSIM2 activation supported, or when the
            // call-forwarding feature is absent.
            EsimLog.d(TAG, "for esim phase 2. device id = " + connectedDeviceID);
            // ABSENT clears the IMSI primary flag and notifies the app. It matches neither the
            // READY nor the LOADED branch below, so only the final indication follows.
            if ("ABSENT".equals(simState)) {
                EsimUtil.updateIMSIPrimaryDevice(ctx, connectedDeviceID, false);
                HMeSIMManager.getInstance().sendSimChangeEventToApp(connectedDeviceID);
            }

            if ("READY".equals(simState)) {
                String mcc = null;
                String mnc = null;
                try {
                    int slotID = EsimUtil.getSelectedSimSlot(ctx);
                    mcc = EsimUtil.getSelectedMcc(slotID);
                    mnc = EsimUtil.getSelectedMnc(slotID);
                } catch (NullPointerException e) {
                    updateSharedPrefForSimChangeResult(ctx, true);
                    EsimLog.e(TAG, "cannot get mcc, mnc");
                    return;
                }

                // "00" counts as missing, just like an empty or null code. isEmpty runs first, so
                // equals is never reached with null.
                if (TextUtils.isEmpty(mcc) || TextUtils.isEmpty(mnc) || mcc.equals("00") || mnc.equals("00")) {
                    EsimLog.e(TAG, "setOperatorInfo() - mcc, mnc is empty : " + mcc + ", " + mnc);
                    updateSharedPrefForSimChangeResult(ctx, true);
                    return;
                }

                // Without a data connection the sim change is marked as failed
                if (!SharedCommonUtils.isDataNetworkAvailable(ctx)) {
                    EsimLog.d(TAG, "Data connection is not available");
                    updateSharedPrefForSimChangeResult(ctx, true);
                    return;
                } else {
                    EsimLog.d(TAG, "Data connection is available");
                    // The failure flag is reset before the change is processed, so a later LOADED
                    // broadcast will not repeat this work.
                    updateSharedPrefForSimChangeResult(ctx, false);
                }
            }
            boolean isSimLoaded = false;

            if ("LOADED".equals(simState)) {
                // Example: READY arrives without data, stores true and returns; a later LOADED
                // reads true and runs the handling below.
                isSimLoaded = PrefUtils.getPreferenceBooleanFromCe(ctx, "pref_sim_change_state", "key_state");
                EsimLog.d(TAG, "sim change LOADED state value of KEY_SIM_CHANGE_STATE: " + isSimLoaded);
            }

            /*
              Handle the sim change on READY, or on LOADED when the previous
              sim change was marked as failed.
              */
            if ("READY".equals(simState) || ("LOADED".equals(simState) && isSimLoaded)) {
                // Writes 0, 0 as the device's eSIM status in the content provider before the SIM
                // count is checked.
                GmContentProviderContract.Gears.updateESIMStatus(ctx, connectedDeviceID, 0, 0);

                MultiSimCallForwardManager.clear(); //it clears values in case dual sim inserted
                int phoneSimCount = CallforwardingUtil.getPhoneSimCount(ctx, connectedDeviceID);
                // A count of 0 also takes the single-SIM branch.
                if (phoneSimCount <= 1) {
                    EsimLog.d(TAG, "One sim exists");

                    // The result decides the failure flag, the "key_sim_change" value, and whether
                    // operator and one-number info are reset.
                    boolean result = EsimUtil.updateIMSIPrimaryDevice(ctx, connectedDeviceID, true);
                    EsimLog.d(TAG, "result : " + result);
                    if (!result) {
                        updateSharedPrefForSimChangeResult(ctx, true);
                    } else {
                        // Scenario type 1 sends the eSIM flow to its failed screen.
                        if (HMeSIMManager.getInstance().getPhoneScenarioType() == 1) {
                            HMeSIMManager.getInstance().moveToFailedScreen();
                        }
                        updateSharedPrefForSimChangeResult(ctx, false);
                    }

                    PrefUtils.setPreferenceToCe(ctx, "esim_simchange", "key_sim_change", result);

                    if (result) {
                        // flag set for SIM changed
                        EsimUtil.resetOperatorInfo(ctx);
                        EsimUtil.resetOneNumberInfo(ctx);
                        // Replaces the stored raw operator info with the marker string
                        // "operator_info_need_update_from_sim_changed".
                        PrefUtils.setPreferenceToCe(ctx, "esim_operator_info", "operator_info_raw_data", "operator_info_need_update_from_sim_changed");

                        // Only a BT connection with eSIM2 support sets scenario type 2; SCS alone
                        // does not. Operator info is then requested at once if data is available,
                        // or a network check is scheduled if not.
                        if (isBTConnection && supportESIM2Activation) {
                            HMeSIMManager.getInstance().setPhoneScenarioType(2);
                            if (SharedCommonUtils.isDataNetworkAvailable(ctx)) {
                                HMeSIMManager.getInstance().requestOperatorInfo(connectedDeviceID);
                            } else {
                                EsimLog.d(TAG, "Either internet or Gear is not connected so Request Operator Info will not get called.");
                                EsimUtil.checkNetworkConnectionAfterSIMChange(connectedDeviceID);
                            }
                        } else {
                            EsimLog.d(TAG, "Either gear is disconnected or the DEVICE_FEATURE_WEARABLE_ESIM2_ACTIVATION is false");
                        }
                    }
                } else {
                    EsimLog.d(TAG, "Dual Sims exist");
                    // Any pending network check from a single-SIM change is cancelled first.
                    EsimUtil.cancelNetworkConnectionAfterSIMChange();

                    EsimUtil.resetOperatorInfo(ctx);
                    EsimUtil.resetOneNumberInfo(ctx);
                    // In the dual-SIM branch this result is ignored, and the change is always
                    // recorded as a success.
                    EsimUtil.updateIMSIPrimaryDevice(ctx, connectedDeviceID, true);
                    updateSharedPrefForSimChangeResult(ctx, false);
                    PrefUtils.setPreferenceToCe(ctx, "esim_simchange", "key_sim_change", true);
                    int eSIMCount = EsimUtil.getESIMProfileCount();

                    // The notification and its tip flag need both eSIM2 support and at least one
                    // eSIM profile.
                    if (supportESIM2Activation && eSIMCount > 0) {
                        EsimNotification.getInstance(EsimNotification.Type.SIM_CHANGE)
                                .create(connectedDeviceID)
                                .show();

                        PrefUtils.setPreferenceToCe(ctx, "esim_simchange", "show_sim_change_tip", true);
                    }
                }
            }
            // Sent for ABSENT, for READY once its checks pass, and for every LOADED, whether or
            // not the retry ran.
            JSONObject jsonModel = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_SIM_STATE_CHANGED_IND, connectedDeviceID, SharedCommonUtils.getMNC(ctx), SharedCommonUtils.getMCC(ctx), SharedCommonUtils.getCSC(ctx));
            JSONSender.getInstance().sendNotSecureMessage(jsonModel.toString());
        }
    }

    /**
     * Writes the flag that the LOADED branch reads: true means the last SIM change failed, false
     * means it succeeded.
     */
    private void updateSharedPrefForSimChangeResult(Context ctx, boolean isFailed) {
        PrefUtils.setPreferenceToCe(ctx, "pref_sim_change_state", "key_state", isFailed);
    }
}
