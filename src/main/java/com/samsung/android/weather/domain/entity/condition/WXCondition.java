package com.samsung.android.weather.domain.entity.condition;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather at one time: temperatures (Celsius), the provider's weather code (external), the
 * module's own code (internal), a text and the indexes.
 */
public class WXCondition {
    private final float temp;
    private final float maxTemp;
    private final float minTemp;
    private final float feelsLikeTemp;
    private final int externalCode;
    private final int internalCode;
    private final String weatherText;
    private final List<WXIndex> indexes = new ArrayList<>();

    public WXCondition(float temp, float maxTemp, float minTemp, float feelsLikeTemp,
                       int externalCode, int internalCode, String weatherText) {
        this.temp = temp;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
        this.feelsLikeTemp = feelsLikeTemp;
        this.externalCode = externalCode;
        this.internalCode = internalCode;
        this.weatherText = weatherText;
    }

    public WXCondition addIndex(WXIndex index) {
        indexes.add(index);
        return this;
    }

    public float getTemp() {
        return temp;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public float getFeelsLikeTemp() {
        return feelsLikeTemp;
    }

    public int getExternalCode() {
        return externalCode;
    }

    public int getInternalCode() {
        return internalCode;
    }

    public String getWeatherText() {
        return weatherText;
    }

    /** The index of that type, or null when the provider gave none. */
    public WXIndex getIndex(int type) {
        for (WXIndex index : indexes) {
            if (index.getType() == type) {
                return index;
            }
        }
        return null;
    }
}
