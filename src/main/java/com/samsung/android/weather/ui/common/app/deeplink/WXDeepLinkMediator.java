package com.samsung.android.weather.ui.common.app.deeplink;

import android.content.Context;
import android.content.Intent;

/**
 * Opens a deep link of the weather app from this module.
 */
public interface WXDeepLinkMediator {
    void launch(Context context, Intent intent);
}
