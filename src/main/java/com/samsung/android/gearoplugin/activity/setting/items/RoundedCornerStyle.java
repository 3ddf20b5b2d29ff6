/*
 * Integer constants that choose which corners of an item are rounded, with NOT_SET at -1 meaning
 * no choice has been made.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

/**
 * Rounded corner style constants
 */
public class RoundedCornerStyle {
    public static final int NONE    = 0;
    public static final int TOP     = 1;
    public static final int BOTTOM  = 2;
    public static final int ALL     = 3;
    public static final int NOT_SET = -1;
}
