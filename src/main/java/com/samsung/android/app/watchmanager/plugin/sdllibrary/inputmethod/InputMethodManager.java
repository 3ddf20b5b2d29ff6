/*
 * Turns the integer returned by the isAccessoryKeyboardState call through ReflectUtil into a
 * boolean.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

public class InputMethodManager implements InputMethodManagerInterface {
	public boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager inputMethodManager) {
		Integer result = (Integer) ReflectUtil.callMethod(inputMethodManager, "isAccessoryKeyboardState");
		// A null result becomes 0 and so gives false. For example, 6 has bit 2 set and gives true,
		// while 8 sets none of the low three bits and gives false.
		int state = result == null ? 0 : result;
		// any of the three accessory keyboard/cover state bits counts as attached
		return ((state & 1) == 1)
			|| ((state & 2) == 2)
			|| ((state & 4) == 4);
	}
}
