/*
 * Gives callers the system InputMethodManager for a context, cast from the INPUT_METHOD_SERVICE
 * system service, so they can show or hide the soft keyboard.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * SASipHandler
 * <p>
 * supply sip input method manager
 */
public class SASipHandler {

    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
