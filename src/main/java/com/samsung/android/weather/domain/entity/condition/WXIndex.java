package com.samsung.android.weather.domain.entity.condition;

/**
 * One index of a condition, such as the chance of rain (type 0), UV (1), fine dust (16, 17),
 * wind speed (18), air quality (26) or humidity (27): its value, level and text.
 */
public class WXIndex {
    private final int type;
    private final float value;
    private final int level;
    private final String text;

    public WXIndex(int type, float value, int level, String text) {
        this.type = type;
        this.value = value;
        this.level = level;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public float getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public String getText() {
        return text;
    }
}
