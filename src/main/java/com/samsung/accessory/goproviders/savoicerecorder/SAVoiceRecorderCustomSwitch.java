/*
 * A switch that can be made clickable only while it is enabled.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SAVoiceRecorderCustomSwitch extends SwitchCompat {

    @Override
    public void setClickable(boolean clickable) {
        // Clickability is worked out only when this is called, so enabling the switch afterwards
        // does not by itself make it clickable.
        super.setClickable(clickable && isEnabled());
    }

    public SAVoiceRecorderCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAVoiceRecorderCustomSwitch(Context context) {
        super(context);
    }

    public SAVoiceRecorderCustomSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
