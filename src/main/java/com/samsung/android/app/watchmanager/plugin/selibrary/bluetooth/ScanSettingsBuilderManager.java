package com.samsung.android.app.watchmanager.plugin.selibrary.bluetooth;

import android.bluetooth.le.ScanSettings;

import com.samsung.android.app.watchmanager.plugin.libinterface.bluetooth.ScanSettingsBuilderInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * [SE-API]
 * CustomScanParams, ScanFilterRssiThreshold
 */

public class ScanSettingsBuilderManager implements ScanSettingsBuilderInterface {
	/*
	 * Extended scan mode used together with custom scan parameters.
	 */
	private final int SCAN_MODE_CUSTOM = 100;

	@Override
	public void setCustomScanParams(ScanSettings.Builder builder, int scan_interval,
								int scan_window) {
		// Switches to the extended custom mode first so the mode matches the custom interval and
		// window set next.
		builder.setScanMode(SCAN_MODE_CUSTOM);
		ReflectUtil.callMethod(builder, "semSetCustomScanParams", scan_interval, scan_window);
	}

	/**
	 * Switches to the extended aggressive match mode and sets the scan filter RSSI threshold.
	 */
	@Override
	public ScanSettings.Builder setScanFilterRssiThreshold(ScanSettings.Builder builder, int value) {
		// Extended match mode, used only together with the RSSI threshold set next.
		int MATCH_MODE_EXTEND_AGGRESSIVE = 101;
		builder.setMatchMode(MATCH_MODE_EXTEND_AGGRESSIVE);
		ReflectUtil.callMethod(builder, "semSetScanFilterRssiThreshold", value);
		// Returns the same builder so calls can be chained.
		return builder;
	}
}
