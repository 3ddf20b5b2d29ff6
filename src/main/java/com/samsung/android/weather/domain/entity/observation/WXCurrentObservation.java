package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.location.WXTime;

/**
 * The weather of a city now.
 */
public class WXCurrentObservation {
    private final WXTime time;
    private final WXCondition condition;

    public WXCurrentObservation(WXTime time, WXCondition condition) {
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
