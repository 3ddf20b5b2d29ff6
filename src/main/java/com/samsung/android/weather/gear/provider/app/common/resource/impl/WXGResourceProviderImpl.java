/*
 * Supplies weather icons, animations, index texts, colors and wind texts for the gear provider,
 * mostly by forwarding to an icon provider and an index provider created with each instance. Its
 * own logic covers wind-level text, which either formats a Chinese wind grade through a
 * locale-overridden resource context or asks the unit provider for a speed string. It also turns
 * color resource IDs into color values and substitutes a default alert drawable. Background color
 * lookup is not supported.
 */
package com.samsung.android.weather.gear.provider.app.common.resource.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.samsung.android.weather.app.common.R;
import com.samsung.android.weather.app.common.resource.WXACIconProvider;
import com.samsung.android.weather.app.common.resource.WXACIndexProvider;
import com.samsung.android.weather.app.common.resource.WXACResourceProvider;
import com.samsung.android.weather.app.common.resource.impl.WXACIndexProviderImpl;
import com.samsung.android.weather.domain.entity.condition.WXIndex;
import com.samsung.android.weather.domain.entity.location.WXTime;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.resource.WXUnitProvider;

import java.util.Locale;

public class WXGResourceProviderImpl implements WXACResourceProvider {
    /**
     * Gear-specific icon source; every icon and animation method below hands its arguments to it
     * unchanged.
     */
    private WXACIconProvider iconProvider = new WXGIconProviderImpl();
    /**
     * Index provider used for wind icons, index texts and titles, fine-dust data and alert icons.
     */
    private WXACIndexProvider indexProvider = new WXACIndexProviderImpl();

    @Override
    public String getWeatherAnimation(Context context, int windCode, WXTime time) {
        return iconProvider.getWeatherAnimation(context, windCode, time);
    }

    @Override
    public int getWeatherIcon(WXCurrentObservation data) {
        return iconProvider.getWeatherIcon(data);
    }

    @Override
    public int getWeatherIcon(WXDailyObservation data, boolean isNight) {
        return iconProvider.getWeatherIcon(data, isNight);
    }

    @Override
    public int getWeatherIcon(WXHourlyObservation data) {
        return iconProvider.getWeatherIcon(data);
    }

    @Override
    public int getWeatherSmallIcon(WXCurrentObservation data) {
        return iconProvider.getWeatherSmallIcon(data);
    }

    @Override
    public int getWeatherSmallIcon(WXDailyObservation data, boolean isNight) {
        return iconProvider.getWeatherSmallIcon(data, isNight);
    }

    @Override
    public int getWeatherSmallIcon(WXHourlyObservation data) {
        return iconProvider.getWeatherSmallIcon(data);
    }

    @Override
    public int getWeatherBixbyIcon(WXHourlyObservation data) {
        return iconProvider.getWeatherBixbyIcon(data);
    }

    @Override
    public int getWeatherBixbyIcon(WXCurrentObservation data) {
        return iconProvider.getWeatherBixbyIcon(data);
    }

    @Override
    public int getWeatherBGColor(Context context, int weatherCode, boolean isNight) {
        // Background colors cannot be requested from this provider; every call fails with
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getWindLevelText(Context context, int windInfo, boolean isOkeyChina) {
        String windText;
        // The Chinese wind-grade text is used only when the provider is a China provider and the
        // caller also passes isOkeyChina. In every other case a speed string is returned.
        if (WeatherContext.isChinaProvider() && isOkeyChina) {
            // The current configuration is copied and only its locale is overridden, so resources
            // resolve to their zh variants while other settings such as density are kept.
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(new Locale("zh"));

            Context ctxWithOkeyResource = context.createConfigurationContext(conf);
            Resources res = ctxWithOkeyResource.getResources();
            // For isHuafengAccu, windInfo is a speed that is first mapped to a force index. For
            // example, 20 exceeds 9 and 17 but not 25, which gives index 2 and the "4-5" grade.
            // Otherwise windInfo is used directly as the index.
            if (WeatherContext.isHuafengAccu()) {
                windText = getWindGradeText(res, getWindForceIndex(windInfo));
            } else {
                windText = getWindGradeText(res, windInfo);
            }
        } else {
            // Version 2 is passed for isTheWeatherChannel and 1 for every other provider; the unit
            // provider picks the speed format from it.
            int version = WeatherContext.isTheWeatherChannel() ? 2 : 1;
            windText = WXUnitProvider.getSpeed(context, windInfo, version);
        }
        return windText;
    }

    /**
     * Index 0 maps to its own text. Indexes 1 through 9 fill the wind_grade_chn format with ranges
     * from "3-4" up to "11-12". Any other value yields an empty string.
     */
    private String getWindGradeText(Resources res, int windy) {
        String result = "";
        String fmtWindGrade = res.getString(R.string.wind_grade_chn);

        switch (windy) {
            case 0:
                result = res.getString(R.string.index_state_chn_wind_force_0);
                break;
            case 1:
                result = String.format(fmtWindGrade, "3-4");
                break;
            case 2:
                result = String.format(fmtWindGrade, "4-5");
                break;
            case 3:
                result = String.format(fmtWindGrade, "5-6");
                break;
            case 4:
                result = String.format(fmtWindGrade, "6-7");
                break;
            case 5:
                result = String.format(fmtWindGrade, "7-8");
                break;
            case 6:
                result = String.format(fmtWindGrade, "8-9");
                break;
            case 7:
                result = String.format(fmtWindGrade, "9-10");
                break;
            case 8:
                result = String.format(fmtWindGrade, "10-11");
                break;
            case 9:
                result = String.format(fmtWindGrade, "11-12");
                break;
        }

        return result;
    }

    // Upper speed bound of each force index; speeds above the last bound map to 0.
    private int getWindForceIndex(int windSpeed) {
        final int[] FORCES = {9, 17, 25, 34, 43, 54, 65, 77, 89, 102};

        // The bounds ascend, so the first bound not below the speed gives the index. For example,
        // 9 gives 0, 10 gives 1 and 102 gives 9.
        for (int index = 0; index < FORCES.length; index++) {
            if (windSpeed <= FORCES[index]) {
                return index;
            }
        }
        return 0;
    }

    @Override
    public int getWindIcon(String windDirection) {
        return indexProvider.getWindIcon(windDirection);
    }

    @Override
    public String getIndexLevelText(Context context, int indexLevel) {
        return indexProvider.getIndexLevelText(context, indexLevel);
    }

    @Override
    public String getLifeIndexValueText(Context context, WXIndex wxIndex, boolean useAbbreviation) {
        return indexProvider.getLifeIndexValueText(context, wxIndex, useAbbreviation);
    }

    @Override
    public String getIndexText(Context context, WXIndex wxIndex, int windy, boolean useAbbreviation) {
        return indexProvider.getIndexText(context, wxIndex, windy, useAbbreviation);
    }

    @Override
    public int getIndexIcon(Context context, WXIndex index) {
        return indexProvider.getIndexIcon(context, index);
    }

    @Override
    public int getIndexTitle(Context context, WXIndex index) {
        return indexProvider.getIndexTitle(context, index);
    }

    @Override
    public String getIndexTitleResourceName(Context context, WXIndex index) {
        return indexProvider.getIndexTitleResourceName(context, index);
    }

    @Override
    public int getFineDustTextColor(Context context, int type, int index) {
        // The index provider returns a color resource ID, and ContextCompat resolves it into the
        // actual color value for this context.
        return ContextCompat.getColor(context, indexProvider.getFineDustTextColor(context, type, index));
    }

    @Override
    public int getFineDustBarColor(Context context, int type, int index) {
        return ContextCompat.getColor(context, indexProvider.getFineDustBarColor(context, type, index));
    }

    @Override
    public int getFineDustColorSize(int type) {
        // getFineDustColorSize and getFineDustIndexNum pass straight through and need no context.
        return indexProvider.getFineDustColorSize(type);
    }

    @Override
    public int getFineDustIndexNum(int type, int colorIndex) {
        return indexProvider.getFineDustIndexNum(type, colorIndex);
    }

    @Override
    public int getAlertIcon(int alertType) {
        // Returns the raw drawable resource ID, which can be 0; the Context overload below
        // substitutes a default for that case.
        return indexProvider.getAlertIcon(alertType);
    }

    @Override
    public Drawable getAlertIcon(Context context, int alertType) {
        int resource = indexProvider.getAlertIcon(alertType);
        // A zero result is treated as no icon for the alert type, and the yellow alert drawable is
        // used in its place.
        return context.getResources().getDrawable(resource == 0 ? R.drawable.alert_yellow : resource,
                context.getTheme());
    }
}
