package com.samsung.android.weather.ui.common.content.resource;

import android.content.Context;

import com.samsung.android.weather.ui.common.R;

/**
 * Index values with their units, as the weather screens show them.
 */
public class WXUnitProvider {
    private WXUnitProvider() {
    }

    /** A probability or share, such as 40%. */
    public static String getProp(Context context, int value) {
        return context.getString(R.string.unit_percent, value);
    }

    /** A concentration of dust in the air. */
    public static String getMgM3(Context context, int value) {
        return context.getString(R.string.unit_microgram_per_cubic_meter, value);
    }

    /** An amount of rain or snow. */
    public static String getMM(Context context, int value) {
        return context.getString(R.string.unit_millimeter, value);
    }

    /** A distance such as the visibility, with one decimal when it has one. */
    public static String getKM(Context context, float value) {
        String number = value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
        return context.getString(R.string.unit_kilometer, number);
    }

    /** A wind speed given in km/h: type 2 shows it in mph, any other type in km/h. */
    public static String getSpeed(Context context, int value, int type) {
        if (type == 2) {
            return context.getString(R.string.unit_mile_per_hour, Math.round(value / 1.609344f));
        }
        return context.getString(R.string.unit_kilometer_per_hour, value);
    }
}
