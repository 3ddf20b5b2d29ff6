package com.samsung.android.weather.gear.provider.app.deeplink.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;

/**
 * Starts the screen of a deep link; a missing screen is logged.
 */
public class WXGDeepLinkMediatorImpl implements WXDeepLinkMediator {
    @Override
    public void launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SLog.e("", "no screen for " + intent.getAction() + " : " + e.getLocalizedMessage());
        }
    }
}
