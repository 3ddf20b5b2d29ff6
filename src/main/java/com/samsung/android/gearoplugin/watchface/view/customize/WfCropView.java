package com.samsung.android.gearoplugin.watchface.view.customize;

import android.os.Handler;
import android.os.Looper;

import com.sec.android.crop.app.AbstractGalleryActivity;
import com.sec.android.crop.ui.ColorCentricCropView;

/**
 * The picture and its crop frame on the watch-face crop screens. The My Style screen hands in its
 * menu handler (setHandler), which hears each new frame (message 103 with the frame's RectF) and
 * turns it into colours; the photo crop saves only on its save button, so the frames are dropped.
 */
public class WfCropView extends ColorCentricCropView {

    public WfCropView(AbstractGalleryActivity activity, boolean isMyStyle) {
        super(activity);
        if (!isMyStyle) {
            setHandler(new Handler(Looper.getMainLooper()));
        }
    }
}
