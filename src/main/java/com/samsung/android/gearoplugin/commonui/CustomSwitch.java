package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The screens' switch as their layouts name it: the same custom switch as the providers' one.
 */
public class CustomSwitch extends com.samsung.accessory.goproviders.commonui.CustomSwitch {

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
