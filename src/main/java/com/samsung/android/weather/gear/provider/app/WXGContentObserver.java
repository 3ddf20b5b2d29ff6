/*
 * Watches a fixed set of weather content URIs with one shared observer. Any change to any of them
 * makes the action manager subscribe the gear data-sync request. registerContentObserver attaches
 * the observer and unregisterContentObserver detaches it. Both do nothing when the context is
 * null.
 */
package com.samsung.android.weather.gear.provider.app;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

public class WXGContentObserver {

    /**
     * All members are static, so no instance is ever needed.
     */
    private WXGContentObserver() {}

    public static void registerContentObserver(Context context){
        if(context == null) {
            return;
        }

        // Eight of the nine URIs are registered with descendants included, so changes to their
        // child URIs notify the observer as well.
        context.getContentResolver().registerContentObserver(
                WXContentUri.getWeatherInfoAddedUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getTempScaleUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getLastSelectLocationUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getPrivacyPolicyAgreementUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getWidgetInfoUpdatedUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getWeatherInfoDeletedUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getWeatherInfoUpdatedUri(), true, contentObserver);
        context.getContentResolver().registerContentObserver(
                WXContentUri.getWeatherInfoChangeOrderUri(), true, contentObserver);
        // Only this URI is registered without descendants, so only a change to exactly this URI
        // triggers the observer.
        context.getContentResolver().registerContentObserver(
                WXContentUri.getLocationServiceUri(), false, contentObserver);
    }

    public static void unregisterContentObserver(Context context) {
        if(context == null){
            return;
        }

        // One call removes the shared observer from every URI it was registered on.
        context.getContentResolver().unregisterContentObserver(contentObserver);
    }


    /**
     * The handler is bound to the main looper, so onChange is delivered on the main thread
     * whichever thread did the registering.
     */
    private static final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())){
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Neither the URI nor selfChange is inspected, so a change on any watched URI triggers
            // the same sync request.
            WeatherContext.getActionManager().subscribe("gear_provider_weather_request_data_sync_with_gear");
        }
    };

}
