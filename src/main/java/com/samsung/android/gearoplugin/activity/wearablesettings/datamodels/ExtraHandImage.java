/*
 * Describes one extra hand image: an id, a hand type, a radius and a file name. The radius arrives
 * as text and is stored as an int; everything else is stored as given.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;

public class ExtraHandImage {
    private String mId;
    private String mHandType;
    private int mRadius;
    private String mFileName;

    public ExtraHandImage(String id, String handType, String radius,
            String fileNames) {
        this.mId = id;
        this.mHandType = handType;
        // Converted with ClockUtils.tryParse using 0 as its default argument, so getRadius always
        // returns an int.
        this.mRadius = ClockUtils.tryParse(radius, 0);
        // The parameter name is plural, but it is stored as the single file name that getFileName
        // returns.
        this.mFileName = fileNames;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getHandType() {
        return mHandType;
    }

    public void setHandType(String handType) {
        this.mHandType = handType;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        this.mFileName = fileName;
    }
}
