package com.samsung.android.weather.domain.usecase;

import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.content.WeatherContext;

/**
 * Where the use cases find the running module's data sources.
 */
public class WXUsecase {
    private WXUsecase() {
    }

    public static WXInjection getInjection() {
        return WeatherContext.getInjection();
    }
}
