/*
 * Pairs a background id with an image file name; both can be replaced through setters.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class ComplicationBG { 
    private static final String TAG = ComplicationBG.class.getSimpleName();
    private String mId = "";
    private String mImageFileName = "";

    /**
     * The setId argument becomes the id that getId returns.
     */
    public ComplicationBG(String setId, String imageFileName) {
        this.mId = setId;
        this.mImageFileName = imageFileName;
    }

    /**
     * The getters log the current value at info level; the setters write without logging.
     */
    public String getId() {
        WFLog.i(TAG, "ComplicationBG - getId() : " + mId);
        return mId;
    }
    public void setId(String id) {
        this.mId = id;
    }
    public String getImageFileName() {
        WFLog.i(TAG, "ComplicationBG - getImageFileName() : " + mImageFileName);
        return mImageFileName;
    }
    public void setImageFileName(String imageFileName)  {
        this.mImageFileName = imageFileName;
    }
}
