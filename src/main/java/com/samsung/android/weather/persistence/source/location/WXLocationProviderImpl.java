package com.samsung.android.weather.persistence.source.location;

import android.content.Context;
import android.location.Location;

import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.persistence.source.location.source.WXLocationSourceFactory;

import io.reactivex.Maybe;

/**
 * Finds the device's location with the source that the device supports.
 */
public class WXLocationProviderImpl implements WXLocationProvider {
    private final Context mContext;

    private WXLocationProviderImpl(Context context) {
        mContext = context;
    }

    public static WXLocationProviderImpl getInstance(Context context) {
        return new WXLocationProviderImpl(context.getApplicationContext());
    }

    @Override
    public Maybe<Location> getLastLocation() {
        return WXLocationSourceFactory.getSource(mContext).getLastLocation(mContext);
    }
}
