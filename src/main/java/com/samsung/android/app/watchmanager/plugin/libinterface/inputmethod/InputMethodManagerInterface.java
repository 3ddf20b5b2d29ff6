package com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod;

import android.view.inputmethod.InputMethodManager;

/**
 * Whether an accessory keyboard is attached.
 */
public interface InputMethodManagerInterface {
    boolean isAccessoryKeyboardState(InputMethodManager inputMethodManager);
}
