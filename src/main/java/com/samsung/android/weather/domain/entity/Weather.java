package com.samsung.android.weather.domain.entity;

import com.samsung.android.weather.domain.entity.location.WXLocation;
import com.samsung.android.weather.domain.entity.observation.WXCurrentObservation;
import com.samsung.android.weather.domain.entity.observation.WXDailyObservation;
import com.samsung.android.weather.domain.entity.observation.WXHourlyObservation;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of one saved city: now, by hour and by day. A city without a forecast yet has no
 * current observation.
 */
public class Weather {
    private final WXLocation location;
    private final WXCurrentObservation currentObservation;
    private final List<WXHourlyObservation> hourlyObservations;
    private final List<WXDailyObservation> dailyObservations;

    public Weather(WXLocation location) {
        this(location, null, new ArrayList<>(), new ArrayList<>());
    }

    public Weather(WXLocation location, WXCurrentObservation currentObservation,
                   List<WXHourlyObservation> hourlyObservations, List<WXDailyObservation> dailyObservations) {
        this.location = location;
        this.currentObservation = currentObservation;
        this.hourlyObservations = hourlyObservations;
        this.dailyObservations = dailyObservations;
    }

    public WXLocation getLocation() {
        return location;
    }

    public WXCurrentObservation getCurrentObservation() {
        return currentObservation;
    }

    public List<WXHourlyObservation> getHourlyObservations() {
        return hourlyObservations;
    }

    public List<WXDailyObservation> getDailyObservations() {
        return dailyObservations;
    }
}
