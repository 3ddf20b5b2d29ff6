package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.location.WXTime;

/**
 * The weather of a city in one hour.
 */
public class WXHourlyObservation {
    private final WXTime time;
    private final WXCondition condition;

    public WXHourlyObservation(WXTime time, WXCondition condition) {
        this.time = time;
        this.condition = condition;
    }

    public WXTime getTime() {
        return time;
    }

    public WXCondition getCondition() {
        return condition;
    }
}
