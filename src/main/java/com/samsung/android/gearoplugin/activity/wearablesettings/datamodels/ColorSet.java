/*
 * Adds a color-set id and an integer opacity to the R, G, B and A strings that the parent stores.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

public class ColorSet extends ColorItem {
    private String mColorSetId;
    private int mOpacity;
    public ColorSet(String setId, int opacity, String R, String G, String B, String A) {
        super(R, G, B, A);
        this.mColorSetId = setId;
        this.mOpacity = opacity;
    }
    public String getColorSetId() {
        return mColorSetId;
    }
    public int getOpacity() {
        return mOpacity;
    }
}
