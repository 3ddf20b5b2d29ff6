/*
 * Serves as the single, lazily filled provider of configuration, data sources, managers and
 * mediators for the watch-side weather provider. One instance is created from a context and a
 * configurator, and each provider method builds its object on first use and caches it for the life
 * of that instance. The configuration is built first, on demand, because the local and remote
 * sources, the data mode and the authority are all derived from it. setDeviceEntity should come
 * before the first provider call, because the device's sales code and current-only flag are read
 * only when the configuration is first built. The data mode then chooses between Room-backed
 * sources with a content observer and content-resolver-backed sources.
 */
package com.samsung.android.weather.gear.provider;

import android.content.Context;
import android.database.Cursor;

import com.samsung.android.weather.domain.configuration.WXConfigurator;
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
import com.samsung.android.weather.domain.usecase.WXUDataCheck;
import com.samsung.android.weather.gear.provider.app.WXGApplicationTracker;
import com.samsung.android.weather.gear.provider.app.WXGContentObserver;
import com.samsung.android.weather.gear.provider.app.deeplink.impl.WXGDeepLinkMediatorImpl;
import com.samsung.android.weather.gear.provider.content.WXGContentAuthority;
import com.samsung.android.weather.gear.provider.content.consumer.WXGBleCurrentLocationConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGConnectionConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGCurrentLocationConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGDataSyncConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGDetailConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGDisConnectionConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGErrorSyncConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGInternalDataSyncConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGLocationConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGNotificationConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGRefreshConsumer;
import com.samsung.android.weather.gear.provider.content.consumer.WXGSearchConsumer;
import com.samsung.android.weather.gear.provider.content.policy.WXGOrderSupplierImpl;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.infrastructure.debug.WXRxObservers;
import com.samsung.android.weather.persistence.network.ssl.WXTrustManager;
import com.samsung.android.weather.persistence.source.local.resolver.WXCRForecastDataSource;
import com.samsung.android.weather.persistence.source.local.resolver.WXCRSettingDataSource;
import com.samsung.android.weather.persistence.source.local.room.WXForecastRoomDataSource;
import com.samsung.android.weather.persistence.source.local.room.WXRoomDB;
import com.samsung.android.weather.persistence.source.local.room.WXSettingRoomDataSource;
import com.samsung.android.weather.persistence.source.location.WXLocationProviderImpl;
import com.samsung.android.weather.persistence.source.remote.retrofit.WXRetrofitRemoteDataSource;
import com.samsung.android.weather.persistence.source.remote.ssl.WXTrustManagerFactory;
import com.samsung.android.weather.ui.common.WXInjection;
import com.samsung.android.weather.ui.common.app.deeplink.WXDeepLinkMediator;
import com.samsung.android.weather.ui.common.app.gear.WXGDataModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.action.WXActionManagerImpl;
import com.samsung.android.weather.ui.common.content.publish.WXPublisherManagerImpl;
import com.samsung.android.weather.ui.common.content.security.WXDisputePermission;

import io.reactivex.Maybe;

public class WXGInjectionImpl implements WXInjection {

    /**
     * Volatile so that the unlocked first check in create sees a fully constructed instance
     * published by another thread.
     */
    private static volatile WXGInjectionImpl INSTANCE;

    private Context mContext;
    private WXConfiguration mWeatherConfiguration;
    private WXConfigurator mWeatherConfigurator;
    private WXRemoteDataSource mRemoteDataSource;
    private WXSettingLocalDataSource mSettingDataSource;
    private WXForecastLocalDataSource mWeatherDataSource;
    private WXActionManager mActionManager;
    private WXPublisherManager mPublisherManager;
    private WXLocationProvider mLocationProvider;
    private WXOrderSupplier mOrderSupplier;
    private WXDeepLinkMediator mDeepLinkMediator;
    private WXGDeviceEntity mDeviceEntity;

    /**
     * Double-checked creation. Once an instance exists, later calls return it and ignore their
     * context and configurator arguments.
     */
    public static WXGInjectionImpl create(Context context, WXConfigurator configurator) {
        if (INSTANCE == null) {
            synchronized (WXGInjectionImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WXGInjectionImpl(context, configurator);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Dropping the reference makes the next create build a new instance with empty caches; callers
     * already holding the old instance keep using it.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    /**
     * Only stores its inputs; nothing is built until a provider method asks for it.
     */
    private WXGInjectionImpl(Context context, WXConfigurator configurator) {
        mContext = context;
        mWeatherConfigurator = configurator;
    }

    /**
     * Synchronized so only one thread builds the configuration. The device entity is read only on
     * this first build: with no entity set yet, the fallback sales code and a false current-only
     * flag stay in the cached configuration, even if setDeviceEntity is called later.
     */
    @Override
    public synchronized WXConfiguration getConfiguration() {
        if (mWeatherConfiguration == null) {
            mWeatherConfiguration = mWeatherConfigurator.getConfiguration(mContext,
                    mDeviceEntity == null ? "" : mDeviceEntity.getSalesCode(),
                    mDeviceEntity == null ? false : mDeviceEntity.isCurrentOnly());
            // The active provider is worked out from the configuration just built, then stored
            // back into it, so later readers such as getActiveCp see it.
            final String activeProvider = mWeatherConfigurator.getActiveProvider(mWeatherConfiguration);
            mWeatherConfiguration.setActiveCP(activeProvider);
            // The dispute flag is derived from the configuration's own sales code, not directly
            // from the device entity.
            boolean isDisputeOperator = WXDisputePermission.isDisputed(mContext, mWeatherConfiguration.getSalesCode());
            mWeatherConfiguration.setDisputeOperator(isDisputeOperator);

            //CP evaluation
            evaluateContents();

            // This point is reached only on the first build; later calls skip straight to the
            // return.
            WXGApplicationTracker.printConfiguration(mContext, mWeatherConfiguration);
        }
        return mWeatherConfiguration;
    }

    @Override
    public WXForecastLocalDataSource provideForecastLocalRepository() {
        // A missing device entity is only logged; the method still goes on and builds a source.
        if (mDeviceEntity == null) {
            SLog.e("", "Set device and transport to use provideForecastLocalRepository.");
        }
        // Not synchronized and cached once, so a later change in data mode does not swap the
        // source already chosen.
        if (mWeatherDataSource == null) {
            WXGDataModeProvider dataModeProvider = new WXGDataModeProvider(getConfiguration());
            // In standalone mode the Room database is keyed on the configuration's active
            // provider, and a content observer is registered directly. Any exception from that
            // registration propagates out of this method.
            if (dataModeProvider.isStandAlone(mContext)) {
                final WXRoomDB weatherDB = WXRoomDB.getInstance(mContext, getConfiguration());
                mWeatherDataSource = WXForecastRoomDataSource.getInstance(mContext, weatherDB, getConfiguration().getActiveCp());
                registerContentObserver(mContext);
            } else {
                // In any other mode, forecasts are read through the content resolver instead of a
                // local database.
                mWeatherDataSource = WXCRForecastDataSource.getInstance(mContext.getContentResolver());
            }

            WXGApplicationTracker.printLocationInfo(mWeatherDataSource);
        }
        return mWeatherDataSource;
    }

    @Override
    public WXSettingLocalDataSource provideSettingLocalRepository() {
        if (mDeviceEntity == null) {
            SLog.e("", "Set device and transport to use provideSettingLocalRepository.");
        }
        // Follows the same mode split as the forecast source, so both sources end up on the same
        // backing store.
        if (mSettingDataSource == null) {
            WXGDataModeProvider dataModeProvider = new WXGDataModeProvider(getConfiguration());
            if (dataModeProvider.isStandAlone(mContext)) {
                final WXRoomDB weatherDB = WXRoomDB.getInstance(mContext, getConfiguration());
                mSettingDataSource = WXSettingRoomDataSource.getInstance(mContext, weatherDB, getConfiguration().getActiveCp());

                // The observer registration is wrapped in a Maybe with no scheduler, so it runs on
                // the calling thread. Unlike the forecast path, a failure here is logged rather
                // than thrown.
                Maybe.fromCallable(() -> registerContentObserver(mContext))
                        .subscribe(WXRxObservers.toMaybe(b -> SLog.d("", "register content observer"),
                                e -> SLog.e("", "failed to register content observer : " + e.getLocalizedMessage())
                        ));

            } else {
                mSettingDataSource = WXCRSettingDataSource.getInstance(mContext.getContentResolver());
            }

            WXGApplicationTracker.printSettings(mSettingDataSource);
        }
        return mSettingDataSource;
    }


    @Override
    public WXRemoteDataSource provideRemoteRepository() {
        if (mDeviceEntity == null) {
            SLog.e("", "Set device and transport to use provideRemoteRepository.");
        }
        if (mRemoteDataSource == null) {
            // The trust manager is derived from the configuration and handed to the Retrofit
            // source. Both use the same cached configuration.
            WXTrustManager trustManager = WXTrustManagerFactory.getTrustManager(mContext, getConfiguration());
            mRemoteDataSource = WXRetrofitRemoteDataSource.getInstance(mContext, this.getConfiguration(), trustManager);
        }
        return mRemoteDataSource;
    }

    @Override
    public WXLocationProvider provideLocationProvider() {
        // Not synchronized; the shared location provider instance is fetched once and then cached.
        if (mLocationProvider == null) {
            mLocationProvider = WXLocationProviderImpl.getInstance(mContext);
        }
        return mLocationProvider;
    }


    @Override
    public WXOrderSupplier provideOrderSupplier() {
        if (mOrderSupplier == null) {
            mOrderSupplier = new WXGOrderSupplierImpl();
        }
        return mOrderSupplier;
    }

    @Override
    public WXPublisherManager providePublisherManager() {
        // As with the data sources, a missing device entity is logged but does not stop the call.
        if (mDeviceEntity == null) {
            SLog.e("", "Set device and transport to use providePublisherManager.");
        }
        if (mPublisherManager == null) {
            mPublisherManager = WXPublisherManagerImpl.getInstance();
        }
        return mPublisherManager;
    }

    /**
     * Synchronized so that concurrent first calls create one manager and register its consumers
     * once.
     */
    @Override
    public synchronized WXActionManager provideActionManager() {
        if (mActionManager == null) {
            mActionManager = new WXActionManagerImpl();
            // Registration runs on the calling thread before the manager is returned. If it fails,
            // the error is only logged and the manager is still cached, so later calls do not
            // retry the registration.
            Maybe.fromCallable(() -> registerActionConsumer(mActionManager))
                    .subscribe(WXRxObservers.toMaybe(b -> SLog.d("", "initialize action consumer done"),
                            e -> SLog.e("", "failed to initialize action consumer : " + e.getLocalizedMessage())
                    ));
        }

        return mActionManager;
    }

    @Override
    public WXDeepLinkMediator provideDeepLinkMediator() {
        if (mDeepLinkMediator == null) {
            mDeepLinkMediator = new WXGDeepLinkMediatorImpl();
        }
        return mDeepLinkMediator;
    }

    /**
     * Not cached: the data mode is recomputed on every call. Mode 1 gives an authority derived
     * from this package name; every other mode returns the fixed authority string.
     */
    @Override
    public String provideAuthority() {
        if (1 == new WXGDataModeProvider(getConfiguration()).getMode(mContext)) {
            return WXGContentAuthority.getAuth(mContext.getPackageName());
        } else {
            return "com.sec.android.daemonapp.ap.accuweather.provider";
        }
    }

    /**
     * Call this before the first configuration build; the provider methods log an error while it
     * is still unset.
     */
    public void setDeviceEntity(WXGDeviceEntity entity) {
        mDeviceEntity = entity;
    }

    /**
     * Clearing first makes the manager hold only the mappings below. The fetch request and the
     * send-weather-information request each get their own data sync consumer instance. The method
     * returns true because Maybe.fromCallable completes empty on a null result, and the success
     * log would then not run.
     */
    private boolean registerActionConsumer(WXActionManager actionManager) {
        actionManager.clear();

        actionManager.register("gear_provider_gear_request_launch_search", new WXGSearchConsumer(mContext));
        actionManager.register("gear_provider_gear_request_launch_detail", new WXGDetailConsumer(mContext));
        actionManager.register("gear_provider_gear_request_launch_locations", new WXGLocationConsumer(mContext));
        actionManager.register("gear_provider_gear_request_refresh", new WXGRefreshConsumer(mContext));
        actionManager.register("gear_provider_gear_request_remove_notification", new WXGNotificationConsumer(mContext));
        actionManager.register("gear_provider_gear_connected", new WXGConnectionConsumer(mContext));
        actionManager.register("gear_provider_gear_disconnected", new WXGDisConnectionConsumer(mContext));
        actionManager.register("gear_provider_gear_request_ble_current_location", new WXGBleCurrentLocationConsumer(mContext));
        actionManager.register("gear_provider_gear_request_current_location", new WXGCurrentLocationConsumer(mContext));
        actionManager.register("gear_provider_gear_request_fetch", new WXGDataSyncConsumer(mContext));

        actionManager.register("gear_provider_weather_request_send_weather_information", new WXGDataSyncConsumer(mContext));
        actionManager.register("gear_provider_weather_request_send_error", new WXGErrorSyncConsumer(mContext));
        actionManager.register("gear_provider_weather_request_data_sync_with_gear", new WXGInternalDataSyncConsumer(mContext));

        return true;
    }

    /**
     * Unregisters before registering, because both the forecast and the setting providers call
     * this in standalone mode. Like registerActionConsumer, it returns true so that its Maybe
     * emits a success.
     */
    private boolean registerContentObserver(final Context context) {
        WXGContentObserver.unregisterContentObserver(context);
        WXGContentObserver.registerContentObserver(context);
        return true;
    }

    @Override
    public WXRawLocalDataSource<Cursor> provideRawLocalRepository() {
        // No raw local source is supplied by this injection; callers receive null.
        return null;
    }

    @Override
    public WXJsonLocalDataSource provideJsonDataSource() {
        // No JSON source is supplied here; callers receive null.
        return null;
    }

    @Override
    public WXBackupNRestore provideBackupNRestore() {
        // Backup and restore is not supplied here; callers receive null.
        return null;
    }

    @Override
    public WXWidgetLocalDataSource provideWidgetLocalRepository() {
        // No widget source is supplied here; callers receive null.
        return null;
    }

    private void evaluateContents() {
        // Runs synchronously inside getConfiguration, after mWeatherConfiguration is assigned, and
        // reads the configuration through WeatherContext. Only mode 1 passes the filter and
        // reaches WXUDataCheck.evaluate; any other mode ends the chain empty. Errors from getMode
        // or evaluate are logged with their message.
        Maybe.fromCallable(() -> new WXGDataModeProvider(WeatherContext.getConfiguration()).getMode(mContext))
                .filter(mode -> 1 == mode.intValue())
                .flatMap(mode -> WXUDataCheck.get().evaluate(WeatherContext.getConfiguration()))
                .subscribe(WXRxObservers.toMaybe(
                        o -> SLog.d("", "succeed to evaluate data"),
                        e -> SLog.e("", "fail to evaluate data : " + e.getMessage())
                ));
    }
}
