package com.samsung.android.weather.infrastructure.system.location.source;

import android.content.Context;
import android.location.Location;

import io.reactivex.Maybe;

/**
 * A way to learn where the device is.
 */
public interface WXLocationSource {
    /** The last location that the source knows; empty when it knows none. */
    Maybe<Location> getLastLocation(Context context);
}
