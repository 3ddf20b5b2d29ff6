package com.samsung.android.weather.infrastructure.system.location.source;

import android.content.Context;
import android.location.Location;

import com.samsung.android.weather.infrastructure.debug.WXDevOpts;

import io.reactivex.Maybe;

/**
 * The location set in the developer options.
 */
public class WXFakeLocationSource implements WXLocationSource {
    @Override
    public Maybe<Location> getLastLocation(Context context) {
        return Maybe.fromCallable(WXDevOpts::getDebugLocation);
    }
}
