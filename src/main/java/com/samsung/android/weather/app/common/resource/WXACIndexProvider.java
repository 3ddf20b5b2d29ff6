/*
 * Declares lookups that turn fine dust readings, wind directions, life indices and alert types
 * into index numbers, colors, resource ids and display text. Methods taking a Context resolve
 * colors or strings against it.
 */
package com.samsung.android.weather.app.common.resource;

import android.content.Context;

import com.samsung.android.weather.domain.entity.condition.WXIndex;

public interface WXACIndexProvider {
    int getFineDustIndexNum(int type, int value);
    int getFineDustColorSize(int dataType);
    int getFineDustBarColor(Context context, int dataType, int value);
    int getFineDustTextColor(Context context, int dataType, int value);

    int getWindIcon(String windDirection);

    int getIndexTitle(Context context, WXIndex index);
    String getIndexTitleResourceName(Context context, WXIndex index);
    int getIndexIcon(Context context, WXIndex index);
    String getLifeIndexValueText(Context context, WXIndex index, boolean worry);
    String getIndexText(Context context, WXIndex index, int indexAlarm, boolean worry);
    String getIndexLevelText(Context context, int index);

    /**
     * Returns an int for an alert type; WXACResourceProvider adds an overload with a Context that
     * returns a Drawable.
     */
    int getAlertIcon(int type);
}
