package com.samsung.android.gearoplugin.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.gearoplugin.util.Log;

/**
 * Opens the app store on the phone at a watch page: constructing it starts the store. A page is
 * given either by a store deep link ("samsungapps://GearProductDetail/" + id, a category or
 * product set list) or, without one, by the store's page type for the watch (e.g. 5 apps for you,
 * 8 updates, 13 a product). "from" names the screen that opened it.
 */
public class GalaxyApps {
    private static final String TAG = GalaxyApps.class.getSimpleName();
    static final String STORE_PACKAGE = "com.sec.android.app.samsungapps";
    static final String STORE_MAIN = "com.sec.android.app.samsungapps.Main";
    static final String PRODUCT_DETAIL = "samsungapps://GearProductDetail/";

    public GalaxyApps(Context context, int type) {
        this(context, type, null);
    }

    public GalaxyApps(Context context, int type, String from) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(STORE_PACKAGE, STORE_MAIN);
        intent.putExtra("type", type);
        open(context, intent, from);
    }

    public GalaxyApps(Context context, int type, String uri, String packageName, String from) {
        this(context, type, uri, packageName, null, from);
    }

    /**
     * Without a deep link the product page of hostAppId is opened; productId goes along.
     */
    public GalaxyApps(Context context, int type, String uri, String hostAppId, String productId, String from) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse((uri != null ? uri : PRODUCT_DETAIL) + (hostAppId != null ? hostAppId : "")));
        intent.putExtra("type", type);
        if (productId != null) {
            intent.putExtra("productId", productId);
        }
        open(context, intent, from);
    }

    public GalaxyApps(Context context, String uri, String id) {
        this(context, 13, uri, id, null, null);
    }

    private static void open(Context context, Intent intent, String from) {
        intent.setPackage(STORE_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (from != null) {
            intent.putExtra("source", from);
        }
        Log.d(TAG, "open " + intent.getData() + " type " + intent.getIntExtra("type", -1) + " from " + from);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "store app not found: " + e.getMessage());
        }
    }
}
