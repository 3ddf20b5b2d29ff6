/*
 * Chooses the data-sharing mode: 0 on a Samsung device whose configured Android version is 28 or
 * higher, otherwise 1.
 */
package com.samsung.android.weather.ui.common.app.gear;

import android.content.Context;

import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

public class WXGDataModeProvider extends WXGModeProvider {

	public WXGDataModeProvider(WXConfiguration configuration) {
		super(configuration);
	}


	@Override
	public int getMode(Context context) {
		if (WXSystemFeature.isSamsungDevice() && isDataShare(mConfiguration)) {
			return 0;
		} else {
			return 1;
		}
	}

	private boolean isDataShare(WXConfiguration configuration) {
		// For example, version 27 gives false, so getMode returns 1 even on a Samsung device.
		return configuration.getAndroidVersion() >= 28;
	}
}
