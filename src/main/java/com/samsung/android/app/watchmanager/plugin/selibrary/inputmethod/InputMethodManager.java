/*
 * Reads the accessory keyboard state by reflectively calling semIsAccessoryKeyboard on the
 * platform InputMethodManager.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class InputMethodManager implements InputMethodManagerInterface {
    @Override
    public boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager manager) {
        // A null or non-Boolean result reads as false.
        return Boolean.TRUE.equals(ReflectUtil.callMethod(manager, "semIsAccessoryKeyboard"));
    }
}
