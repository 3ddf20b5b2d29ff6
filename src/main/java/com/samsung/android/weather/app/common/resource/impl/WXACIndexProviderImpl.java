/*
 * Turns WXIndex values into display strings. getIndexText chooses by index type between the
 * index's own text, a level name, a formatted value, or a level followed by the value in
 * parentheses. It relies on getLifeIndexValueText for values and on getIndexLevelText for level
 * names. Level names come from INDEX_LEVEL_MAP in WXIndexProvider and are read from Chinese
 * resources when the China provider check holds.
 */
package com.samsung.android.weather.app.common.resource.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.resource.WXACIndexProvider;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.resource.WXIndexProvider;
import com.samsung.android.weather.ui.common.content.resource.WXUnitProvider;

import java.util.Locale;

public class WXACIndexProviderImpl extends WXIndexProvider implements WXACIndexProvider {


    @Override
    public String getIndexLevelText(Context context, int index)
    {
        // The configuration is copied, so setting the Chinese locale does not change the context's
        // own configuration. The copy is used only when the China provider check holds.
        Configuration chinese = new Configuration(context.getResources().getConfiguration());
        chinese.setLocale(new Locale("zh"));
        Resources localizedResource = WeatherContext.isChinaProvider() ?
                context.createConfigurationContext(chinese).getResources()
                : context.getResources();

        int resID = INDEX_LEVEL_MAP.get(index).intValue();
        // fall back to the moderate level when no resource is mapped
        return localizedResource.getString(resID <= 0 ? R.string.index_state_chn__moderate : resID);
    }

    @Override
    public String getLifeIndexValueText(Context context, WXIndex index, boolean worry)
    {
        // The integer form truncates toward zero, so 3.7 becomes 3. Only type 24 uses the float
        // value.
        int value = (int) index.getValue();
        float fValue = index.getValue();

        switch (index.getType()) {
            case 1:
            case 10:
            case 26:
            case 30:
            case 42:
            case 44:
                return String.format("%d", value);
            case 0:
            case 27:
            case 46:
                return WXUnitProvider.getProp(context, value);
            case 16:
            case 17:
                // 999 marks an unknown value
                if (999 == value) {
                    return "-";
                }
                // With worry set, the result is the bare number, for example "35"; otherwise the
                // number goes through getMgM3 for unit formatting.
                return worry ? String.valueOf(value) : WXUnitProvider.getMgM3(context, value);
            case 13:
            case 14:
                return index.getText();
            case 47:
            case 48:
                return WXUnitProvider.getMM(context, value);
            case 18:
                // The provider check selects speed type 2 or 1, which is passed to getSpeed.
                int windType = WeatherContext.isTheWeatherChannel() ? 2 : 1;
                return WXUnitProvider.getSpeed(context, value, windType);
            case 24:
                return WXUnitProvider.getKM(context, fValue);
            default:
                return "";
        }
    }

    @Override
    public String getIndexText(Context context, WXIndex index, int indexAlarm, boolean worry)
    {
        // Types not listed in the switch return this empty string.
        String result = "";

        switch (index.getType()) {
            case 0:
            case 24:
            case 27:
            case 46:
            case 47:
            case 48:
                if (!TextUtils.isEmpty(index.getText())) {
                    result = index.getText();
                } else {
                    result = getLifeIndexValueText(context, index, worry);
                }
                break;
            case 1:
            case 10:
            case 30:
            case 42:
            case 44:
                if (!TextUtils.isEmpty(index.getText())) {
                    result = index.getText() ;
                } else {
                    // Example: type 1 with no text, a level that maps to a name, value 42 and
                    // worry false gives the level name followed by " (42)". With worry true, the
                    // result is only the level name.
                    result = "" + getIndexLevelText(context, index.getLevel());

                    if (!worry) {
                        result += " (" + getLifeIndexValueText(context, index, worry) + ")";
                    }
                }
                break;
            case 13:
            case 14:
            case 18:
                result = getLifeIndexValueText(context, index, worry);
                break;
            case 16:
            case 17:
            case 26:
                if (!TextUtils.isEmpty(index.getText())) {
                    result = index.getText();
                } else if (WeatherContext.isHuafengAccu() && index.getValue() == 0.0F) {
                    result = "--";
                } else {
                    // For type 16 or 17 with value 999, this produces the level name followed by "
                    // (-)".
                    result = "" + getIndexLevelText(context, index.getLevel())
                            + " (" + getLifeIndexValueText(context, index, worry) + ")";
                }
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
                if (TextUtils.isEmpty(index.getText())) {
                    // The level name gets a leading space when the index has no text of its own.
                    result = " " + getIndexLevelText(context, index.getLevel());
                } else {
                    result = index.getText();
                }
                break;

            default:
                break;
        }

        return result;
    }

}
