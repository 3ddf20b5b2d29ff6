package com.samsung.android.weather.infrastructure.debug;

import android.location.Location;

import com.samsung.android.weather.infrastructure.debug.entity.WXDevOptsEntity;

/**
 * The developer options in force in this process. Options that are set stay in force for
 * WXDevOptsEntity.DEFAULT_LIFE_TIME, then the device's own values apply again.
 */
public class WXDevOpts {
    private static WXDevOptsEntity sEntity;

    private WXDevOpts() {
    }

    public static synchronized void setEntity(WXDevOptsEntity entity) {
        if (entity != null) {
            entity.setTimeStamp(System.currentTimeMillis());
        }
        sEntity = entity;
    }

    /** The options in force, or null when none are. */
    public static synchronized WXDevOptsEntity getEntity() {
        if (sEntity != null && System.currentTimeMillis() - sEntity.getTimeStamp() > WXDevOptsEntity.DEFAULT_LIFE_TIME) {
            sEntity = null;
        }
        return sEntity;
    }

    public static boolean isEnabled() {
        return getEntity() != null;
    }

    /** The location that the options set, or null when they set none or a malformed one. */
    public static Location getDebugLocation() {
        WXDevOptsEntity entity = getEntity();
        if (entity == null || !entity.isGeoEnable()) {
            return null;
        }
        try {
            Location location = new Location("devopts");
            location.setLatitude(Double.parseDouble(entity.getLatitude()));
            location.setLongitude(Double.parseDouble(entity.getLongitude()));
            location.setTime(entity.getTimeStamp());
            return location;
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
