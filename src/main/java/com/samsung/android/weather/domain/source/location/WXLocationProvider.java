package com.samsung.android.weather.domain.source.location;

import android.location.Location;

import io.reactivex.Maybe;

/**
 * Finds the device's current location.
 */
public interface WXLocationProvider {
    /** The last location that the device knows; empty when it knows none. */
    Maybe<Location> getLastLocation();
}
