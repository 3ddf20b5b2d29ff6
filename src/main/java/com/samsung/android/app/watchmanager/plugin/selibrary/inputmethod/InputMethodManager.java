package com.samsung.android.app.watchmanager.plugin.selibrary.inputmethod;

import com.samsung.android.app.watchmanager.plugin.libinterface.inputmethod.InputMethodManagerInterface;

public class InputMethodManager implements InputMethodManagerInterface {
    @Override
    public boolean isAccessoryKeyboardState(android.view.inputmethod.InputMethodManager manager) {
        return manager.semIsAccessoryKeyboard();
    }
}
