package com.samsung.android.weather.domain.entity.location;

/**
 * A city: its key ("cityId:current" for the current location), its name and its state.
 */
public class WXLocation {
    public static final String CURRENT_LOCATION_KEY = "cityId:current";

    private final String key;
    private final String cityName;
    private final String stateName;

    public WXLocation(String key, String cityName) {
        this(key, cityName, "");
    }

    public WXLocation(String key, String cityName, String stateName) {
        this.key = key;
        this.cityName = cityName;
        this.stateName = stateName;
    }

    public String getKey() {
        return key;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isCurrentLocation() {
        return CURRENT_LOCATION_KEY.equals(key);
    }
}
