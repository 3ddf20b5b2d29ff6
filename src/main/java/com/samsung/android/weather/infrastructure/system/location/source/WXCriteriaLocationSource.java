package com.samsung.android.weather.infrastructure.system.location.source;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import io.reactivex.Maybe;

/**
 * The system's location providers: the best one for a coarse fix first, else the newest fix of
 * any enabled provider.
 */
public class WXCriteriaLocationSource implements WXLocationSource {
    @Override
    public Maybe<Location> getLastLocation(Context context) {
        return Maybe.fromCallable(() -> {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            String best = manager.getBestProvider(criteria, true);
            Location location = best == null ? null : manager.getLastKnownLocation(best);
            if (location != null) {
                return location;
            }
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (location == null || fix.getTime() > location.getTime())) {
                    location = fix;
                }
            }
            return location;
        });
    }
}
