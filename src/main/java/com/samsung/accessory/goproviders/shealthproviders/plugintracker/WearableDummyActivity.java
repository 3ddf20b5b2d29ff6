/*
 * Activity that acts only when started with a dummy_request extra equal to that same string. In
 * that case it launches the package named by GoProviderApplication.getTuhmPackageName(); otherwise
 * it finishes at once. After a launch it stays open until a touch-down finishes it.
 */
package com.samsung.accessory.goproviders.shealthproviders.plugintracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class WearableDummyActivity extends Activity {

	private static final String TAG 		= "SHealth_Provider - " + WearableDummyActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String requestKey = getIntent().getStringExtra("dummy_request");
		WLOG.i(TAG, "onCreate() : " + requestKey);

		// Comparing from the literal side means a missing extra (null) simply leads to finish.
		if("dummy_request".equals(requestKey)) {
			WLOG.i(TAG, "onCreate() : launchWearableManager()");
			launchWearableManager(this);
		} else {
			WLOG.i(TAG, "onCreate() : finish()");
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WLOG.i(TAG, "onTouchEvent()");
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Finishes on touch-down, and the event is still passed on to the superclass.
			finish();
		}
		return super.onTouchEvent(event);
	}

	private void launchWearableManager(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			String packageName = GoProviderApplication.getTuhmPackageName();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
			// A disabled package is not launched. A package that is not installed throws
			// NameNotFoundException, which is only printed.
			if (applicationInfo.enabled) {
				Intent intent = packageManager.getLaunchIntentForPackage(packageName);
				// Needed because the launched app starts in its own task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
