package com.samsung.android.hostmanager.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device-to-device sync: hands the phone's paired Bluetooth devices (name and address) to the
 * connected watch that supports it ("support.bt.info.sync"), so that the watch can pair with them.
 */
public class D2DSyncManager {
    private static final String TAG = "D2DSyncManager";
    private static D2DSyncManager sInstance;

    public static synchronized D2DSyncManager getInstance() {
        if (sInstance == null) {
            sInstance = new D2DSyncManager();
        }
        return sInstance;
    }

    public boolean supportBTInfoSync(Context context) {
        String deviceId = IUHostManager.getInstance().getConnectedDeviceId();
        return deviceId != null && StatusUtils.isSupportFeatureWearable(deviceId, "support.bt.info.sync");
    }

    public void sendDataToWearable() {
        String deviceId = IUHostManager.getInstance().getConnectedDeviceId();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        JSONArray devices = new JSONArray();
        try {
            if (adapter != null) {
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    devices.put(new JSONObject().put("name", device.getName()).put("address", device.getAddress()));
                }
            }
        } catch (SecurityException | JSONException e) {
            Log.e(TAG, "sendDataToWearable: " + e);
            return;
        }
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_BT_INFO_SYNC_IND, deviceId, devices).toString());
    }
}
