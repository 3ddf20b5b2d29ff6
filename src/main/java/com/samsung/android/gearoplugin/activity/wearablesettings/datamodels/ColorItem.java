/*
 * Stores a color as four decimal strings, together with an optional id, value string, name and
 * selected-clock-hands string. Every setColor call recomputes the packed ARGB integer from the
 * four strings, including the calls made by the component constructors.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.graphics.Color;

public class ColorItem {

    /**
     * Holds the packed ARGB value, or null when a component failed to parse. It also stays null
     * after the no-argument constructor, which never calls setColor.
     */
    protected Integer mValue;
    protected int mColorId;
    protected String mColorValue;
    protected String mColorName;
    protected String mSelectedClockHands;

    protected String mR = "";
    protected String mG = "";
    protected String mB = "";
    protected String mA = "";

    public ColorItem(){}

    public ColorItem(String r, String g, String b, String a){
        setColor(r, g, b, a);
    }

    public ColorItem(int colorId, String colorValue, String colorName, String r, String g, String b, String a, String selectedClockHands) {
        setColor(r, g, b, a);
        mColorId = colorId;
        mColorValue = colorValue;
        mColorName = colorName;
        mSelectedClockHands = selectedClockHands;
    }

    /**
     * For example, A="255" and R=G=B="88" give 0xFF585858. A null or non-numeric component throws
     * NumberFormatException. That exception is printed and sets mValue to null, while the string
     * fields keep the input as given.
     */
    private void updateValue() {
        try {
            mValue = Color.argb(
                    Integer.valueOf(mA),
                    Integer.valueOf(mR),
                    Integer.valueOf(mG),
                    Integer.valueOf(mB));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mValue = null;
        }
    }

    public String getR() {
        return mR;
    }

    public String getG() {
        return mG;
    }

    public String getB() {
        return mB;
    }

    public String getA() {
        return mA;
    }

    /**
     * getR, getG, getB and getA return exactly these strings, not values derived from mValue.
     */
    public void setColor(String r, String g, String b, String a){
        mR = r;
        mG = g;
        mB = b;
        mA = a;
        updateValue();
    }

    public int getColorId() {
        return mColorId;
    }

    public void setColorId(int mColorId) {
        this.mColorId = mColorId;
    }

    public String getColorValue() {
        return mColorValue;
    }

    public void setColorValue(String mColorValue) {
        this.mColorValue = mColorValue;
    }

    public String getSelectedClockHands() {
        return mSelectedClockHands;
    }

    public void setSelectedClockHands(String mSelectedClockHands) {
        this.mSelectedClockHands = mSelectedClockHands;
    }

    public String getColorName() {
        return mColorName;
    }

    public void setColorName(String mColorName) {
        this.mColorName = mColorName;
    }

    public Integer getValue() {
        return mValue;
    }
}
