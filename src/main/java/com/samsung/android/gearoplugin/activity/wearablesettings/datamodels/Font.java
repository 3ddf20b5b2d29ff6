/*
 * Keeps a list of font style names, a color and the selected style as a 1-based number held in a
 * string. Styles are selected by name or number, and read back as a name or as a 0-based index.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class Font {
    private final static String TAG = Font.class.getSimpleName();
    /**
     * Holds a 1-based number as text; it starts as "", which fails to parse, so both getters fall
     * back until a style is selected.
     */
    private String mSelectedNum = "";
    private final ArrayList<String> mFontStyleList = new ArrayList<>();
    private final ColorItem mColor = new ColorItem();

    public Font() {
    }

    public String getSelectedFontStyle() {
        // This is the fallback when parsing fails, so the list must hold at least one style, or
        // get(0) throws before the try block runs.
        String selectedStyle = mFontStyleList.get(0);
        try {
            // Converts the 1-based number to a list index. Example: with ["a","b","c"] and "3",
            // this reads get(2) and gives "c". Only a parse failure is caught, so a number of 0 or
            // above the list size throws.
            selectedStyle = mFontStyleList.get(Integer.parseInt(mSelectedNum) - 1);
            WFLog.i(TAG, "getSelectedFontStyle() : " + selectedStyle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return selectedStyle;
    }

    public void setSelectedFontStyle(String fontStyle) {
        WFLog.i(TAG, "setSelectedFontStyle() - fontStyle : " + fontStyle);
        // Selecting by name stores the 1-based position: choosing "c" from ["a","b","c"] stores
        // "3".
        int fontStyleNum = getFontStyleIndex(fontStyle);

        // -1 means the font style is not in the list
        if (fontStyleNum == -1) {
            return;
        }

        setSelectedFontStyleNum(fontStyleNum);
    }

    public int getSelectedFontStyleNum() {
        // Falls back to 0 when parsing fails, so an unset selection reads the same as the first
        // style.
        int selectedStyle = 0;
        try {
            // Returns a 0-based index: a stored "3" gives 2.
            selectedStyle = Integer.parseInt(mSelectedNum) - 1;
            WFLog.i(TAG, "getSelectedFontStyleNum() : " + selectedStyle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return selectedStyle;
    }

    public void setSelectedFontStyleNum(String selectedNum) {
        WFLog.i(TAG, "setSelectedFontNum() - index : " + selectedNum);
        mSelectedNum = selectedNum;
    }

    /**
     * Returns the 1-based position of the first equal entry, or -1 when the style is absent, which
     * setSelectedFontStyle treats as no change.
     */
    private int getFontStyleIndex(String style) {
        int size = mFontStyleList.size();
        for (int i = 0; i < size; i++) {
            if (mFontStyleList.get(i).equals(style)) {
                WFLog.i(TAG, "getFontStyleIndex() : " + (i + 1));
                return i + 1;
            }
        }

        return -1;
    }

    /**
     * Stores the number as text without range checks; the getters interpret it as 1-based.
     */
    public void setSelectedFontStyleNum(int selectedNum) {
        WFLog.i(TAG, "setSelectedFontStyleNum() - index : " + selectedNum);
        mSelectedNum = String.valueOf(selectedNum);
    }

    public ArrayList<String> getFontStyleList() {
        return mFontStyleList;
    }

    public ColorItem getColor() {
        return mColor;
    }
}
