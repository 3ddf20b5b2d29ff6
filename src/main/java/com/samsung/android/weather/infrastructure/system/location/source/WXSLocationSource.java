package com.samsung.android.weather.infrastructure.system.location.source;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import io.reactivex.Maybe;

/**
 * The location of Samsung devices: the fused fix, which combines the device's sensors, where it
 * has one, else the system's other providers.
 */
public class WXSLocationSource extends WXCriteriaLocationSource {
    @Override
    public Maybe<Location> getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return Maybe.fromCallable(() -> manager.getProviders(true).contains(LocationManager.FUSED_PROVIDER)
                        ? manager.getLastKnownLocation(LocationManager.FUSED_PROVIDER) : null)
                .switchIfEmpty(super.getLastLocation(context));
    }
}
