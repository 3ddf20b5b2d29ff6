/*
 * Stores one red, green, blue and alpha value under the JSON keys "r", "g", "b" and "a", and packs
 * them into an Android color int on request.
 */
package com.samsung.android.hostmanager.watchface;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

/**
 * A class for watchface's color information of the color type candidate item.
 */
public class ThirdWatchfaceCustomItemColorInfo {

    @SerializedName("r")
    private int mR = 0;
    @SerializedName("g")
    private int mG = 0;
    @SerializedName("b")
    private int mB = 0;
    @SerializedName("a")
    private int mA = 0;

    public ThirdWatchfaceCustomItemColorInfo(int r, int g, int b, int a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

    public int getColor() {
        // Color.argb takes alpha first; with a=255, r=255, g=0, b=0 the result is 0xFFFF0000.
        return Color.argb(mA, mR, mG, mB);
    }

    @Override
    public String toString() {
        String info = "";
        info += " r : " + mR;
        info += " g : " + mG;
        info += " b : " + mB;
        info += " a : " + mA;

        return info;
    }

}
