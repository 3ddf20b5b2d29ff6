package com.samsung.android.gearoplugin.watchface.view.clockview;

import android.content.Context;

/**
 * Preview of a U3 ("-u3") photo face. It is laid out from the same preview information as the U1
 * photo face (background photo, complication mask and overlay, time digits) and drawn the same way.
 */
public class WfU3ClockView extends WfU1ClockView {
    public WfU3ClockView(Context context, String previewType) {
        super(context, previewType);
    }
}
