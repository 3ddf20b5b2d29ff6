/*
 * Reads the mobileKeyboardCovered field of a Configuration through ReflectUtil, and supplies the
 * value that callers compare it with to mean covered.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.content;

import com.samsung.android.app.watchmanager.plugin.libinterface.content.ConfigurationInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

public class Configuration implements ConfigurationInterface {
	public int MobileKeyboardCovered(android.content.res.Configuration config) {
		// The cast unboxes the returned Object, so a null field value would throw
		// NullPointerException.
		return (int) ReflectUtil.callField(config, "mobileKeyboardCovered");
	}
	
	public int MOBILEKEYBOARD_COVERED_YES() {
		return 1;
	}
}
