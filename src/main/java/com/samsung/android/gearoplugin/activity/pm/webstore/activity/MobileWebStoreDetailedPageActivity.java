package com.samsung.android.gearoplugin.activity.pm.webstore.activity;

import android.net.Uri;

import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;

/**
 * The store opened on one product: the page's "Details" link names it by its query ("appID",
 * "productID", "referID"), and the store's main page is asked for it.
 */
public class MobileWebStoreDetailedPageActivity extends WebStoreWebViewActivity {

    @Override
    protected MobileWebStoreConfig createConfig() {
        Uri data = getIntent().getData();
        if (data == null || data.isOpaque()) {
            return super.createConfig();
        }
        return new MobileWebStoreConfig(this, data.getQueryParameter("appID"), data.getQueryParameter("productID"),
                data.getQueryParameter("referID"));
    }
}
