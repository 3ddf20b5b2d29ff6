/*
 * Reads device policy settings by asking ReflectUtil to call the named methods on a
 * DevicePolicyManager. Missing or unexpected results turn into fixed defaults: encryption reads as
 * not required, text messaging as allowed and the Bluetooth mode as -1.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.devicepolicy;

import android.content.ComponentName;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libinterface.devicepolicy.DevicePolicyManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

public class DevicePolicyManager implements DevicePolicyManagerInterface {
	public boolean getRequireStorageCardEncryption(
		android.app.admin.DevicePolicyManager devicePolicyManager, ComponentName who) {
		// Only a result equal to Boolean.TRUE gives true, so a null or any other value gives
		// false.
		return Boolean.TRUE.equals(ReflectUtil.callMethod(devicePolicyManager, "getRequireStorageCardEncryption", who));
	}

	public int getAllowBluetoothMode(android.app.admin.DevicePolicyManager devicePolicyManager) {
		int btMode = -1;
		if(devicePolicyManager != null){
			// The cast makes Java pass a one-element varargs array holding null, rather than a
			// null array.
			Object mode = ReflectUtil.callMethod(devicePolicyManager, "getAllowBluetoothMode", (ComponentName) null);
			btMode = mode == null ? -1 : (int) mode;
			Log.i("sdlDevicePolicyManager", "btMode : " + btMode);
		}
		return btMode;
	}

	public boolean getAllowTextMessaging(android.app.admin.DevicePolicyManager devicePolicyManager,
		ComponentName who) {
		if(devicePolicyManager != null){
			// Only an explicit Boolean.FALSE denies messaging, so a null result counts as allowed.
			return !Boolean.FALSE.equals(ReflectUtil.callMethod(devicePolicyManager, "getAllowTextMessaging", who));
		}else{
			return true; // treated as allowed when there is no policy manager
		}
	}

	public int PASSWORD_QUALITY_SMARTUNLOCK() {
		return 589824;
	}
}
