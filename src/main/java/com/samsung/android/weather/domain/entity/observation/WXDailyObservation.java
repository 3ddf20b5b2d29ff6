package com.samsung.android.weather.domain.entity.observation;

import com.samsung.android.weather.domain.entity.condition.WXCondition;
import com.samsung.android.weather.domain.entity.location.WXTime;

/**
 * The weather of a city on one day, by day and by night.
 */
public class WXDailyObservation {
    private final WXTime time;
    private final WXCondition dayCondition;
    private final WXCondition nightCondition;

    public WXDailyObservation(WXTime time, WXCondition dayCondition, WXCondition nightCondition) {
        this.time = time;
        this.dayCondition = dayCondition;
        this.nightCondition = nightCondition;
    }

    public WXTime getTime() {
        return time;
    }

    public WXCondition getCondition(boolean isDay) {
        return isDay ? dayCondition : nightCondition;
    }
}
