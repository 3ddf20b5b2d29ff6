/*
 * Keeps the account color list as a JSON string in a private SharedPreferences file behind one
 * shared instance, with Gson converting List<Long> to JSON on write and back on read.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Preferences {
	private static final String PREFERENCES_FILE = "AndroidMail.Main";
	private static final String ACCOUNT_COLOR_ARRAY = "account_color_array";
	private SharedPreferences mSharedPreferences;
	private static Preferences sPrefs;

	private Preferences(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE,
				Context.MODE_PRIVATE);
	}

	synchronized public static Preferences getPreferences(Context context) {
		if (sPrefs == null) {
			sPrefs = new Preferences(context);
		}
		return sPrefs;
	}

	// clear the shared preferences before putting new value because only account
	// color array is stored here.
	public void putValue(String key, List<Long> colorArray) {
		String jsonString = new Gson().toJson(colorArray);
		// Because clear() runs first, writing any key erases every other key in this file; apply()
		// commits asynchronously, so the write is not yet on disk when this returns.
		mSharedPreferences.edit().clear().putString(key, jsonString).apply();
	}

	private List<Long> getValueLongList(String key) {
		List<Long> result = null;
		// A null result means no list has been stored yet, and callers receive that null.
		String jsonString = mSharedPreferences.getString(key, null);
		if (jsonString != null) {
			// The anonymous TypeToken keeps the generic element type, so Gson builds Long elements
			// rather than its default number type.
			Type type = new TypeToken<List<Long>>() {}.getType();
			result = (List<Long>) new Gson().fromJson(jsonString, type);
		}
		return result;
	}
	public List<Long> getAccountColorArray() {
		return getValueLongList(ACCOUNT_COLOR_ARRAY);
	}

	public void setAccountColorArray(List<Long> colorArray) {
		putValue(ACCOUNT_COLOR_ARRAY, colorArray);
	}

}
