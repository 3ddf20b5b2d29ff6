/*
 * Reads CSC feature values by tag, fetching com.sec.android.app.CscFeature through getInstance on
 * every call and delegating to it. The one-argument forms leave the fallback to that class, and
 * the two-argument forms pass the caller's default. getBoolean and getEnableStatus make the same
 * call, and getInt maps to getInteger.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.floatingfeature;

import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.CscFeatureInterface;

public class CscFeature implements CscFeatureInterface {
	public boolean getBoolean(String tag) {
		return com.sec.android.app.CscFeature.getInstance().getEnableStatus(tag);
	}

	public boolean getBoolean(String tag, boolean enable) {
		return com.sec.android.app.CscFeature.getInstance().getEnableStatus(tag, enable);
	}

	public String getString(String tag) {
		return com.sec.android.app.CscFeature.getInstance().getString(tag);
	}

	public String getString(String tag, String value) {
		return com.sec.android.app.CscFeature.getInstance().getString(tag, value);
	}

	public int getInt(String tag) {
		return com.sec.android.app.CscFeature.getInstance().getInteger(tag);
	}

	public int getInt(String tag, int value) {
		return com.sec.android.app.CscFeature.getInstance().getInteger(tag, value);
	}

	public boolean getEnableStatus(String tag) {
		return com.sec.android.app.CscFeature.getInstance().getEnableStatus(tag);
	}

	public boolean getEnableStatus(String tag, boolean defaultStatus) {
		return com.sec.android.app.CscFeature.getInstance().getEnableStatus(tag, defaultStatus);
	}
}
