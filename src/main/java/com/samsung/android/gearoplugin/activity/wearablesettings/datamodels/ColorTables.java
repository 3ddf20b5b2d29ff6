/*
 * Stores a table of named colors, each with a numeric table id, RGBA strings, a color value and a
 * clock-hands string, plus the id of the selected entry. The selection is set either directly by
 * id or by matching RGBA strings, and the selected-value getters look up the entry whose id equals
 * it. A lookup by name returns the stored entry, so updateColor changes it in place. getCurColor
 * and getColorTableList hand out new ColorItem objects built from RGBA only.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.graphics.Color;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class ColorTables {
    private static final String TAG = ColorTables.class.getSimpleName();
    public static final String TYPE_SEC = "sec";
    public static final String TYPE_SEC_EXTRA = "sec_extra";
    private ArrayList<ColorItem> mColorTableList = new ArrayList<ColorItem>();
    /**
     * Compared with each entry's color id; starts at 0 and is not checked against the table when
     * set.
     */
    private int mSelectedColorTableId;
    private String mType;

    public ColorTables() {
        mColorTableList.clear();
        mSelectedColorTableId = 0;
    }
    public int getSelectedColorTableId() {
        return mSelectedColorTableId;
    }
    public void setSelectedColorTableId(int selectedColorTableId) {
        this.mSelectedColorTableId = selectedColorTableId;
    }
    public String getType() {
        return mType;
    }
    public void setType(String type) {
        mType = type;
    }
    public synchronized void addColor(int colorTableId, String colorValue, String colorName, String R, String G, String B, String A, String selectedClockHands) {
        // Store the color values with name and id
        mColorTableList.add(new ColorItem(colorTableId, colorValue, colorName, R, G, B, A, selectedClockHands));
    }
    public synchronized void setCurColorTable(String R, String G, String B, String A) {
        // Select the table entry whose color values match the given ones
        WFLog.d(TAG, "setCurColorTable() - R : " + R + ", G : " + G + ", B : " + B + ", A : " + A);
        for (ColorItem color : mColorTableList) {
            String red = color.getR();
            String green = color.getG();
            String blue = color.getB();
            String Alpha = color.getA();
            // Matching is exact string equality, so "255" and "0255" differ. There is no break, so
            // when several entries match the last one wins; with no match, the selection stays as
            // it was.
            if (red.equals(R) && green.equals(G) && blue.equals(B) && Alpha.equals(A)) {
                mSelectedColorTableId = color.getColorId();
            }
        }
        WFLog.d(TAG, "setCurColorTable() - mSelectedColorTableId : " + mSelectedColorTableId);
    }
    public synchronized ColorItem getCurColor() {
        return getColor(mSelectedColorTableId);
    }
   /**
    * Returns the first entry whose name equals colorName ignoring case, skipping entries without a
    * name, or null when none match. The stored object itself is returned.
    */
   public synchronized ColorItem getColor(String colorName) {
        ColorItem color = null;
        for (ColorItem c : mColorTableList) {
            if (c.getColorName() != null && c.getColorName().equalsIgnoreCase(colorName)) {
                color = c;
                break;
            }
        }
        if (color == null) {
            WFLog.e(TAG, "getColor() - not found for name : " + colorName);
        }
        return color;
    }
    public synchronized void updateColor(String colorName, int color) {
        WFLog.i(TAG, "updateColor() - name : " + colorName + ", color : " + color);
        ColorItem c = getColor(colorName);
        if (c == null) {
            return;
        }
        // For example, 0xFF00FF00 becomes "0", "255", "0", "255" for R, G, B and A. An unknown
        // name leaves the table unchanged.
        c.setColor(String.valueOf(Color.red(color)), String.valueOf(Color.green(color)), String.valueOf(Color.blue(color)), String.valueOf(Color.alpha(color)));
    }
    public synchronized int size() {
        return mColorTableList.size();
    }
    private synchronized ColorItem getColor(int selectedColorTableId) {
        ColorItem mCurColor = null;
        WFLog.d(TAG, "getColor() - selectedColorId : " + selectedColorTableId);
        for (ColorItem color : mColorTableList) {
            if (color.getColorId() == selectedColorTableId) {
                // A new ColorItem is built from the entry's four channel strings, so its name, id,
                // value and clock hands do not carry over.
                mCurColor = new ColorItem(color.getR(), color.getG(), color.getB(), color.getA());
                break;
            }
        }
        if (mCurColor == null) {
            WFLog.e(TAG, "getColor() - It is not found the matched color table.");
        }
        return mCurColor;
    }
    public String getCurColorValue() {
        return getColorValue(mSelectedColorTableId);
    }
    /**
     * The first entry with this id wins; when none has it, the result is null and an error is
     * logged.
     */
    private synchronized String getColorValue(int selectedColorTableId) {
        String curColor = null;
        WFLog.d(TAG, "getColor() - selectedColorId : " + selectedColorTableId);
        for (ColorItem color : mColorTableList) {
            if (color.getColorId() == selectedColorTableId) {
                curColor = color.getColorValue();
                break;
            }
        }
        if (curColor == null) {
            WFLog.e(TAG, "getColorValue() - It is not found the matched color table.");
        }
        return curColor;
    }

    /**
     * Builds a fresh list of new RGBA-only items, so changing the returned list or its items does
     * not alter the table.
     */
    public synchronized ArrayList<ColorItem> getColorTableList() {
        ArrayList<ColorItem> mColorList = new ArrayList<ColorItem>();
        WFLog.d(TAG, "getColorTableList()");
        for (ColorItem color : mColorTableList) {
            mColorList.add(new ColorItem(color.getR(), color.getG(), color.getB(), color.getA()));
            WFLog.d(TAG, "R : " + color.getR() + ", G : " + color.getG() + ", B : " + color.getB());
        }
        return mColorList;
    }

    /**
     * Returns the clock hands of the first entry with the selected id, or null when none has it.
     */
    public synchronized String getSelectedClockHands() {
        WFLog.d(TAG, "getSelectedClockHands()");
        for (ColorItem color : mColorTableList) {
            if (color.getColorId() == mSelectedColorTableId) {
                return color.getSelectedClockHands();
            }
        }
        WFLog.e(TAG, "getSelectedClockHands() - selectedClockHands is not supported.");
        return null;
    }

    /**
     * Uses the same first-match lookup by selected id as getSelectedClockHands, returning null
     * when no entry matches.
     */
    public synchronized String getSelectedColorName() {
        WFLog.d(TAG, "getSelectedColorName()");
        for (ColorItem color : mColorTableList) {
            if (color.getColorId() == mSelectedColorTableId) {
                return color.getColorName();
            }
        }
        WFLog.e(TAG, "getSelectedColorName() - selectedColorName is not supported.");
        return null;
    }
}
