/*
 * Reads floating feature values by tag, fetching com.samsung.android.feature.FloatingFeature
 * through getInstance on every call and delegating to it. It has the same shape as CscFeature: the
 * one-argument forms leave the fallback to that class, and the two-argument forms pass the
 * caller's default. getInt maps to getInteger.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;

public class FloatingFeature implements FloatingFeatureInterface {
	public boolean getBoolean(String tag) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(tag);
	}

	public boolean getBoolean(String tag, boolean enable) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(tag, enable);
	}

	public String getString(String tag) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getString(tag);
	}

	public String getString(String tag, String value) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getString(tag, value);
	}

	public int getInt(String tag) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getInteger(tag);
	}

	public int getInt(String tag, int value) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getInteger(tag, value);
	}

	/**
	 * Makes the same call as getBoolean(String), so the two always agree for a tag.
	 */
	public boolean getEnableStatus(String tag) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(tag);
	}

	public boolean getEnableStatus(String tag, boolean defaultStatus) {
		return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(tag, defaultStatus);
	}
}
