/*
 * Builds a small analog clock preview view: it inflates a layout, loads a background and three
 * hand images from the clock resource folder, and turns each hand to a fixed angle. The
 * constructor does all of this work, so getView can be used right after construction. The angles
 * are constants, not taken from the current time.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.io.File;
import java.util.Calendar;

public class SmallAnalogClock {
    private static String TAG = "SmallAnalogClock";
    private Context mContext;
    private View digitalInflateView;
    private ImageView analogClock_bg;
    private DynamicSecImage mIV = null;
    private String mDeviceId = null;
    private ImageView largeSecAnalog = null;
    private ImageView largeMinAnalog = null;
    private ImageView largeHrAnalog = null;
    private volatile Calendar dt = null;
    private Object mLock = new Object();


    public SmallAnalogClock(Context mContext) {
        WFLog.i(TAG, "SmallDigitalClock constructor starts");
        this.mContext = mContext;
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        // On a new instance the field is still null here, so the device id is looked up once
        // during construction.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(this.mContext);
        }

        digitalInflateView = inflater.inflate(R.layout.activity_small_analog_clock, null, false);

        analogClock_bg = (ImageView) digitalInflateView.findViewById(R.id.analog_imageview_bg);

        largeSecAnalog = (ImageView) digitalInflateView.findViewById(R.id.largeSecAnalog);
        largeMinAnalog = (ImageView) digitalInflateView.findViewById(R.id.largeMinAnalog);
        largeHrAnalog = (ImageView) digitalInflateView.findViewById(R.id.largeHrAnalog);

        // Each image path is the clock resource folder followed by Digital/My photo/ and a file
        // name. If a file is absent, its ImageView is left as the layout defined it.
        String filePath = ClockUtils.getClockRscFolderFullPath(mContext) + "Digital" + "/" + "My photo" + "/" + "gallery_analog_clock_bg.png";
        File bgIconFile = new File(filePath);

        if (bgIconFile.exists()) {
            analogClock_bg.setImageURI(Uri.fromFile(bgIconFile));
        }

        String filePathSec = ClockUtils.getClockRscFolderFullPath(mContext) + "Digital" + "/" + "My photo" + "/" + "hands_gallery_sec.png";
        File secIconFile = new File(filePathSec);

        if (secIconFile.exists()) {
            largeSecAnalog.setImageURI(Uri.fromFile(secIconFile));
        }
        String filePathMin = ClockUtils.getClockRscFolderFullPath(mContext) + "Digital" + "/" + "My photo" + "/" + "hands_gallery_min.png";
        File minIconFile = new File(filePathMin);

        if (minIconFile.exists()) {
            largeMinAnalog.setImageURI(Uri.fromFile(minIconFile));
        }

        String filePathHr = ClockUtils.getClockRscFolderFullPath(mContext) + "Digital" + "/" + "My photo" + "/" + "hands_gallery_hr.png";
        File hrIconFile = new File(filePathHr);

        if (hrIconFile.exists()) {
            largeHrAnalog.setImageURI(Uri.fromFile(hrIconFile));
        }
        // Rotation is set on each hand's ImageView, so it holds whether or not the matching image
        // file was found.
        doRotateSec();
        doRotateMin();
        doRotateHr();

        WFLog.i(TAG, "SmallDigitalClock constructor ends");
    }

    /**
     * Returns the view inflated in the constructor; it was inflated with no parent, so the caller
     * has to attach it to a container.
     */
    public View getView() {
        return digitalInflateView;
    }

    public void pauseView() {
        WFLog.d(TAG, "pauseView");
        if (mIV != null) {
            mIV.stop();
        }
    }

    /**
     * Applies a fixed 192-degree rotation to the second hand and logs it; the minute and hour
     * hands use 60 and 300 degrees in the same way.
     */
    private void doRotateSec() {
        float degree = 192;
        WFLog.d(TAG, "second degree in doRotateSec: " + degree);
        largeSecAnalog.setRotation(degree);
    }

    private void doRotateMin() {
        float degree = 60;
        WFLog.d(TAG, "minute degree in doRotateMin: " + degree);
        largeMinAnalog.setRotation(degree);
    }

    private void doRotateHr() {
        float degree = 300;
        WFLog.d(TAG, "hour degree in doRotateHr: " + degree);
        largeHrAnalog.setRotation(degree);
    }
}
