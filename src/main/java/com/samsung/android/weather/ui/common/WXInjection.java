package com.samsung.android.weather.ui.common;

import android.database.Cursor;

import com.samsung.android.weather.domain.content.action.WXActionManager;
import com.samsung.android.weather.domain.content.policy.WXOrderSupplier;
import com.samsung.android.weather.domain.content.publish.WXPublisherManager;
import com.samsung.android.weather.domain.content.resource.WXConfiguration;
import com.samsung.android.weather.domain.source.bNr.WXBackupNRestore;
import com.samsung.android.weather.domain.source.local.WXForecastLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXJsonLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXRawLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXSettingLocalDataSource;
import com.samsung.android.weather.domain.source.local.WXWidgetLocalDataSource;
import com.samsung.android.weather.domain.source.location.WXLocationProvider;
import com.samsung.android.weather.domain.source.remote.WXRemoteDataSource;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;

/**
 * What a weather app module provides to the shared code: its configuration, data sources and managers.
 */
public interface WXInjection {
    WXConfiguration getConfiguration();

    WXForecastLocalDataSource provideForecastLocalRepository();

    WXSettingLocalDataSource provideSettingLocalRepository();

    WXRemoteDataSource provideRemoteRepository();

    WXLocationProvider provideLocationProvider();

    WXOrderSupplier provideOrderSupplier();

    WXPublisherManager providePublisherManager();

    WXActionManager provideActionManager();

    WXDeepLinkMediator provideDeepLinkMediator();

    String provideAuthority();

    WXRawLocalDataSource<Cursor> provideRawLocalRepository();

    WXJsonLocalDataSource provideJsonDataSource();

    WXBackupNRestore provideBackupNRestore();

    WXWidgetLocalDataSource provideWidgetLocalRepository();
}
