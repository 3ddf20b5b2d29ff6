package com.samsung.android.weather.domain.entity.location;

/**
 * The time of an observation at its city: the city's time zone, the observation's and the last
 * update's moment, daylight saving, and the sun's rise and set (all times in epoch milliseconds).
 */
public class WXTime {
    private final String timeZone;
    private final long epochTime;
    private final long updateTime;
    private final boolean dst;
    private final int dayOrNight;
    private final long sunRiseTime;
    private final long sunSetTime;

    /** dayOrNight: 1 day, 0 night. */
    public WXTime(String timeZone, long epochTime, long updateTime, boolean dst, int dayOrNight,
                  long sunRiseTime, long sunSetTime) {
        this.timeZone = timeZone;
        this.epochTime = epochTime;
        this.updateTime = updateTime;
        this.dst = dst;
        this.dayOrNight = dayOrNight;
        this.sunRiseTime = sunRiseTime;
        this.sunSetTime = sunSetTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public long getEpochTime() {
        return epochTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isDST() {
        return dst;
    }

    public int getDayOrNight() {
        return dayOrNight;
    }

    public long getSunRiseTime() {
        return sunRiseTime;
    }

    public long getSunSetTime() {
        return sunSetTime;
    }

    /** 1 when now lies between the sun's rise and set, else 0; without sun times, getDayOrNight(). */
    public int isDayOrNight(long now) {
        if (sunRiseTime == 0 || sunSetTime == 0) {
            return dayOrNight;
        }
        return sunRiseTime <= now && now < sunSetTime ? 1 : 0;
    }
}
