package com.samsung.android.weather.ui.common.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Small conversions for the weather screens.
 */
public class WXUtil {
    private WXUtil() {
    }

    public static int convertPixelFromDP(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
