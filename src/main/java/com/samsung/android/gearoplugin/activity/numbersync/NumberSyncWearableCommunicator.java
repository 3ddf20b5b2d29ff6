/*
 * Checks whether number sync may be offered and sends number-sync messages to a wearable by device
 * id. The two static senders pass fixed message ids and a payload to the HostManagerInterface
 * singleton. The precondition methods work in a set order: a missing phone SIM fails at once; next
 * NumberSyncUtil must report the device as FirstNet-number-sync capable; last, each SIM's MCC/MNC
 * must match an entry in the fixed carrier table from getCarrierInfoList.
 * getSupportFeatureByDeviceInfo is a separate lookup that reads one feature value from a
 * DeviceInfo's feature map.
 */
package com.samsung.android.gearoplugin.activity.numbersync;

import android.content.Context;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.esim.android.model.ProfileInfo;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.numbersync.common.NSLog;

import java.util.ArrayList;
import java.util.HashMap;

public class NumberSyncWearableCommunicator {
	private static final String TAG = NumberSyncWearableCommunicator.class.getSimpleName();
	private static int mSlotIndex;

	/**
	 * The boolean is sent as the text "true" or "false" under message id 9990, so the receiver
	 * gets a string, not a JSON boolean.
	 */
	public static void sendNumberSyncSetupReq(String deviceId, boolean isOk) {
		NSLog.i(TAG, "sendNumberSyncSetupReq()", "deviceId: " + deviceId + " isSetup OK: " + isOk);

		HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 9990, String.valueOf(isOk));
	}

	/**
	 * Sends an empty wearable number request from the application to the wearable device.
	 * @param deviceId
	 */
	public static void sendWearableNumberRequestFromApp(String deviceId) {
		NSLog.i(TAG, "sendWearableNumberRequestFromApp()", "deviceId: " + deviceId);

		// Uses message id 9995 with an empty payload string.
		HostManagerInterface.getInstance().sendJSONDataFromApp(deviceId, 9995, "");
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing NumberSyncWearableCommunicator.
	 * Codes are kept as strings, so matching is exact text: "030" and "30" are different.
	 */
	class CarrierInfo {
		public CarrierInfo(String mcc, String mnc) {
			this.mcc = mcc;
			this.mnc = mnc;
		}
		String mcc;
		String mnc;
	}

	/**
	 * Builds a new list on each call: 16 entries, the test network first, then the carrier pairs
	 * in the order added.
	 */
	private ArrayList<CarrierInfo> getCarrierInfoList() {
		ArrayList<CarrierInfo> list = new ArrayList<>();

		// Test network
		list.add(new CarrierInfo("001","01"));

		// Supported carriers (MCC, MNC)
		list.add(new CarrierInfo("310","030"));
		list.add(new CarrierInfo("310","150"));
		list.add(new CarrierInfo("310","170"));
		list.add(new CarrierInfo("310","280"));
		list.add(new CarrierInfo("310","410"));
		list.add(new CarrierInfo("310","560"));
		list.add(new CarrierInfo("310","950"));
		list.add(new CarrierInfo("311","180"));
		list.add(new CarrierInfo("312","670"));
		list.add(new CarrierInfo("313","100"));
		list.add(new CarrierInfo("313","110"));
		list.add(new CarrierInfo("313","120"));
		list.add(new CarrierInfo("313","130"));
		list.add(new CarrierInfo("313","140"));
		list.add(new CarrierInfo("313","790"));

		return list;
	}

	/**
	 * Scans the table in order and returns true at the first entry whose MCC and MNC both match,
	 * otherwise false. For example, ("313","100") matches, but ("313","10") does not. A null mcc
	 * or mnc never matches, because equals is called on the table values.
	 */
	private boolean checkPreconditionForFirstNetCarrier(String mcc, String mnc) {
		NSLog.i(TAG, "checkPreconditionForFirstNetCarrier", ">> Enter");

		ArrayList<CarrierInfo> carrierList = getCarrierInfoList();
		for(int j=0; j<carrierList.size(); j++) {
			NSLog.i(TAG, "checkPreconditionForWearableCarrier: ", "mcc: " + carrierList.get(j).mcc
					+ " mnc: " + carrierList.get(j).mnc);

			if (carrierList.get(j).mcc.equals(mcc) && carrierList.get(j).mnc.equals(mnc)) {
				NSLog.i(TAG, "checkPreconditionForWearableCarrier: ", "carrier matched mcc: " + carrierList.get(j).mcc
						+ " mnc: " + carrierList.get(j).mnc);
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null in three cases: deviceInfo is null (which is logged), the feature map is null,
	 * or the key is absent from the map.
	 */
	public static String getSupportFeatureByDeviceInfo(DeviceInfo deviceInfo, String key) {
		String feature = null;

		if (deviceInfo != null) {
			HashMap<String, String> map = deviceInfo.getDeviceFeature();
			if(map != null)
				feature = map.get(key);
		} else {
			Log.e(TAG, "ST::getSupportFeatureByDeviceInfo deviceInfo is null");
		}

		return feature;
	}

	/**
	 * Checks only the phone SIM against the carrier table. A null SIM returns false before
	 * anything else is read or checked.
	 */
	public Boolean checkPreconditionForBTDisconnectedMode(Context context, SimInfo phoneSIMInfo) {
		boolean preconditionsPassed = false;

		if (phoneSIMInfo == null) {
			NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "simInfo is null, returning false");
			return false;
		}

		NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "phone sim mnc: " + phoneSIMInfo.getMnc()
				+ " phone sim mcc: " + phoneSIMInfo.getMcc());
		NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "phone sim name: " + phoneSIMInfo.getSimName());

		if (!NumberSyncUtil.isFirstNetNumberSyncCapable(context, NumberSyncUtil.getDeviceId(context))) {
			NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "precondition failed isFirstNetNumberSyncCapable()");
			return false;
		}

		// "true &" leaves the carrier result unchanged, so the outcome equals
		// checkPreconditionForFirstNetCarrier for the phone's MCC/MNC.
		preconditionsPassed = true & checkPreconditionForFirstNetCarrier(phoneSIMInfo.getMcc(), phoneSIMInfo.getMnc());

		if (!preconditionsPassed) {
			NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "precondition failed");
		} else {
			NSLog.i(TAG, "checkPreconditionForBTDisconnectedMode", "precondition passed");
		}

		return preconditionsPassed;
	}

	/**
	 * Both arguments are read for logging before any check, so neither may be null. Passing needs
	 * capability plus a table match for both the watch profile and the phone SIM.
	 */
	public Boolean checkPrecondition(Context context, SimInfo phoneSIMInfo, ProfileInfo watchSIMInfo) {
		boolean preconditionsPassed = false;
		NSLog.i(TAG, "checkPrecondition", "wearable mnc: " + watchSIMInfo.getMnc()
				+ " wearable mcc: " + watchSIMInfo.getMcc());
		NSLog.i(TAG, "checkPrecondition", "wearable carrierName: " + watchSIMInfo.getCarrierName());
		NSLog.i(TAG, "checkPrecondition", "wearable profilename: " + watchSIMInfo.getProfileName());

		NSLog.i(TAG, "checkPrecondition", "phone sim mnc: " + phoneSIMInfo.getMnc()
				+ " phone sim mcc: " + phoneSIMInfo.getMcc());
		NSLog.i(TAG, "checkPrecondition", "phone sim name: " + phoneSIMInfo.getSimName());

		if (!NumberSyncUtil.isFirstNetNumberSyncCapable(context, NumberSyncUtil.getDeviceId(context))) {
			NSLog.i(TAG, "checkPrecondition", "precondition failed isFirstNetNumberSyncCapable()");
			return false;
		}

		// The non-short-circuit & runs and logs both carrier checks even when the first fails. For
		// example, a watch on 313/100 and a phone on 310/999 give true & true & false, which is
		// false.
		preconditionsPassed = true
				& checkPreconditionForFirstNetCarrier(watchSIMInfo.getMcc(), watchSIMInfo.getMnc())
				& checkPreconditionForFirstNetCarrier(phoneSIMInfo.getMcc(), phoneSIMInfo.getMnc());

		if (!preconditionsPassed) {
			NSLog.i(TAG, "checkPrecondition", "precondition failed");
		} else {
			NSLog.i(TAG, "checkPrecondition", "precondition passed");
		}

		return preconditionsPassed;
	}
}
