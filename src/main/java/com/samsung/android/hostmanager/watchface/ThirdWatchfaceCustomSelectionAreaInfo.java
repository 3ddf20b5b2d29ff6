/*
 * Holds the highlight rectangle of a selection as x, y, width and height doubles plus an int shape
 * code, under the matching JSON keys. Values are set only through the constructor, since there are
 * no setters, and toString lists them in declaration order.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's highlight area information of each selection.
 */
public class ThirdWatchfaceCustomSelectionAreaInfo {

    @SerializedName("x")
    private double mX;
    @SerializedName("y")
    private double mY;
    @SerializedName("width")
    private double mWidth;
    @SerializedName("height")
    private double mHeight;
    @SerializedName("shapeType")
    private int mShapeType;

    public ThirdWatchfaceCustomSelectionAreaInfo(double x, double y,
                    double width, double height, int shapeType) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        // No range check is applied to the shape code or the sizes.
        mShapeType = shapeType;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    public int getShapeType() {
        return mShapeType;
    }

    @Override
    public String toString() {
        String info = "";
        // Doubles print with a decimal point, so x=10 shows as "x : 10.0".
        info += "x : " + mX;
        info += ", y : " + mY;
        info += ", width : " + mWidth;
        info += ", height : " + mHeight;
        info += ", shapeType : " + mShapeType;

        return info;
    }
}
