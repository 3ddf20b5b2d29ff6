/*
 * Reacts to boot broadcasts for the eSIM feature. A locked-boot completion is only logged. A full
 * boot completion reloads operator info, sets the IMSI primary device on file-based-encryption
 * devices, and then replays the tasks EsimUtil stored to run after unlock, clearing the store
 * afterwards. Each stored task name selects one action: reconnect the wearable if its stored id
 * matches, set the IMSI primary device, or rebroadcast a stored SIM state to
 * CallForwardSimChangedReceiver.
 */
package com.samsung.android.hostmanager.eSimManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.callforward.CallForwardSimChangedReceiver;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.hostmanager.jsoncontroller.ESimJSONReceiver;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

public class EsimAndroidActionReceiver extends BroadcastReceiver {
    private static final String TAG = EsimAndroidActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EsimLog.i(TAG, "onReceive() - action : " + action);
        // A broadcast without an action is ignored, since the switch below cannot take a null
        // string.
        if (action == null) return;

        switch (action) {
            case Intent.ACTION_LOCKED_BOOT_COMPLETED:
                handleLockedBootCompleted(context);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                handleBootCompleted(context);
            default:
                break;
        }
    }

    private void handleLockedBootCompleted(Context context){
        EsimLog.i(TAG, "handleLockeBootCompleted()");

    }
    
    private void handleBootCompleted(Context context){
        EsimLog.i(TAG, "handleBootCompleted()");
        // The address may be null when no device of that type is connected; the reconnect task
        // then finds no match.
        String address = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        HMeSIMManager.getInstance().initSetOperatorInfo();

        // On file-based-encryption devices the IMSI primary device is set at once, in addition to
        // any queued task of the same kind.
        if(FileEncryptionUtils.isFBEDevice(context)){
            EsimUtil.setImsiPrimaryDevice(context);
        }
        handlePendingTasks(context, address);
    }

    private void handlePendingTasks(Context context, String address){
        EsimLog.i(TAG, "handlePendingTasks()");
        // Null task names are skipped, and names not listed below fall through to the default case
        // and do nothing.
        for(String task : EsimUtil.getTasksAfterUnlocked(context)){
            if (task == null) continue;

            String value = EsimUtil.getTaskValueAfterUnlocked(context, task);
            EsimLog.d(TAG, "handlePendingTasks() - found task : " + task + ", value : " + value);

            switch (task) {
                case "task_reconnect_process":
                    if (value != null) {
                        // Matching ignores case, so a stored value such as "aa:bb" matches
                        // "AA:BB"; a null address never matches, and the mismatch is only logged.
                        if (value.equalsIgnoreCase(address)) {
                            ESimJSONReceiver.getInstance().onWearableConnected(address);
                        } else {
                            EsimLog.e(TAG,"handlePendingTasks() - TASK_RECONNECT: value " + value + " is not matched from deviceid : " + address);
                        }
                    }
                    break;
                case "task_set_imsi_primary":
                    EsimUtil.setImsiPrimaryDevice(context);
                    break;
                case "task_sim_changed":
                    // The queued SIM state goes with the broadcast as "ss", where the receiver reads it.
                    if (value != null) {
                        Intent simChanged = new Intent(context, CallForwardSimChangedReceiver.class);
                        simChanged.setAction("com.samsung.android.hostmanager.action.SIM_STATE_CHANGED");
                        simChanged.putExtra("ss", value);
                        context.sendBroadcast(simChanged);
                    }
                    break;
                default:
                    break;
            }
        }
        // The store is cleared after the loop even for tasks that did nothing, such as a
        // mismatched reconnect or a null value, so those are dropped rather than retried on the
        // next boot.
        EsimUtil.clearTasksAfterUnlocked(context);
    }
}
