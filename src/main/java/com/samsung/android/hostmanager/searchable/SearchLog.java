/*
 * Static logging helpers. The d, e, i and w methods forward to android.util.Log with "[SEARCH]_"
 * put in front of the tag. The dw, ew and iw methods pass the tag and message to SearchLifeLog
 * without that prefix.
 */
package com.samsung.android.hostmanager.searchable;

import android.util.Log;

import com.samsung.android.hostmanager.searchable.util.SearchLifeLog;

public class SearchLog {

	private static final String TAG = "[SEARCH]_";

	public static void d(String tag, String msg) {
		Log.d(TAG + tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(TAG + tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(TAG + tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(TAG + tag, msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(TAG + tag, msg, t);
	}

	/**
	 * Unlike the void overloads, this one passes back the int that Log.w returns for the prefixed
	 * tag.
	 */
	public static int w(String tag, Throwable tr) {
		return Log.w(TAG + tag, tr);
	}

	// To use SearchLifeLog
	public static void dw(String tag, String msg) {
		SearchLifeLog.d(tag, msg);
	}

	public static void ew(String tag, String msg) {
		SearchLifeLog.e(tag, msg);
	}

	public static void iw(String tag, String msg) {
		SearchLifeLog.i(tag, msg);
	}
}
