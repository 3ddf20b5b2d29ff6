/*
 * Treats fine location permission on the owner activity as a precondition. check returns 0 when it
 * is held and 5 otherwise. The condition re-checks on resume, when the settings screen returns
 * request code 27001, and when a permission request returns 27000, then grants or denies with
 * reason 5.
 */
package com.samsung.android.weather.ui.common.content.precondition.condition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;
import com.samsung.android.weather.ui.common.content.security.WXPermissionUtil;

public class WXSystemPermissionCondition extends WXBaseCondition {

	public static final int ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE = 27001;

	public WXSystemPermissionCondition(WXPreconditionManager manager) {
		super(manager);
	}

	@Override
	public int check() {
		return checkCondition(mManager.getOwner()) ? 0 : 5;
	}

	@Override
	public void onResume() {
		// Resume can only grant; without the permission nothing happens, and the condition stays
		// pending.
		if (check() == 0) grant();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE == requestCode) {
			if (checkCondition(mManager.getOwner())) {
				grant();
			} else {
				deny();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SLog.d("", "onRequestPermissionsResult request code : " + requestCode);
		// 27001 minus 1 gives 27000, which marks the runtime permission request rather than the
		// settings screen.
		if (ACTIVITY_FLAG_REQUEST_PERMISSION_SETTING_RESULT_CODE - 1 == requestCode) {
			if (checkCondition(mManager.getOwner())) {
				grant();
			} else {
				deny();
			}
		}
	}

	@Override
	public void deny() {
		deny(5);
	}

	@Override
	public int getType() {
		return 5;
	}

	public static boolean checkCondition(Activity activity) {
		String[] permissions = new String[1];
		permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;

		// With no owner activity the permission counts as missing, so check returns 5.
		if (activity == null) return false;

		for (String permission : permissions) {
			if (false == WXPermissionUtil.checkSelfPermission(activity, permission)) {
				return false;
			}
		}

		return true;
	}
}
