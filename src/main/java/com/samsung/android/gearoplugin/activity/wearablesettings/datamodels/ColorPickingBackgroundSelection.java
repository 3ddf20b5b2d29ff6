/*
 * Holds one background choice: an array of packed ARGB colors plus an optional fixed pattern,
 * whose targets it exposes.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickingBackgroundSelection extends Selection {
    /**
     * Packed color ints; the owning collection writes one Color element per entry and labels entry
     * i with its i-th color name.
     */
    private int[] mColors;
    private ColorPickingBackgroundFixedPattern mPattern;
    public ColorPickingBackgroundSelection(int[] colors, ColorPickingBackgroundFixedPattern pattern) {
        super("ColorPickingBackgroundSelection");
        this.mColors = colors;
        this.mPattern = pattern;
    }
    public int[] getColors() {
        return mColors;
    }
    public ColorPickingBackgroundFixedPattern getPattern() {
        return mPattern;
    }
    public void setPattern(ColorPickingBackgroundFixedPattern pattern) {
        this.mPattern = pattern;
    }
    /**
     * Delegates to the pattern, so the result is null whenever no pattern is set and callers must
     * check for it.
     */
    public ArrayList<Target> getTargets() {
        if (mPattern != null) {
            return mPattern.getTargets();
        }
        return null;
    }
    public String toString() {
        return "{ColorPickingBackgroundSelection id : " + mId + ", colors : " + Arrays.toString(mColors) + ", pattern : " + mPattern + "}";
    }

}
