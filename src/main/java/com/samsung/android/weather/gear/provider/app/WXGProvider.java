/*
 * Sets up the gear provider. It builds the injection object from a configurator and attaches the
 * optional device entity. It then starts either the developer-options application or the normal
 * application, depending on which process is running.
 */
package com.samsung.android.weather.gear.provider.app;

import android.content.Context;

import com.samsung.android.weather.gear.provider.R;
import com.samsung.android.weather.gear.provider.WXGInjectionImpl;
import com.samsung.android.weather.gear.provider.app.devopts.WXGDevOptsApplication;
import com.samsung.android.weather.gear.provider.configuration.WXGConfiguratorFactory;
import com.samsung.android.weather.gear.provider.entity.WXGDeviceEntity;
import com.samsung.android.weather.infrastructure.system.WXSystemFeature;

public class WXGProvider {

    public static void initialize(Context context, WXGDeviceEntity entity, boolean resetInstance) {
        // When true, the cached injection is cleared before create is called.
        if (resetInstance) {
            WXGInjectionImpl.clearInstance();
        }

        WXGInjectionImpl injection = WXGInjectionImpl.create(context,
                WXGConfiguratorFactory.getConfigurator(context));

        // A null entity leaves the injection's device entity as it is.
        if (entity != null) {
            injection.setDeviceEntity(entity);
        }

        String procName = WXSystemFeature.getProcessName(context);
        // The developer-options process is recognised by a process name equal to the package name
        // followed by the devopts_process_name string. Any other process gets WXGApplication.
        if ((context.getPackageName() + context.getString(R.string.devopts_process_name))
                .equals(procName)) {
            final WXGDevOptsApplication app = new WXGDevOptsApplication(context, "[WEATHER_GEAR]", injection);
            app.initialize();
        } else {
            final WXGApplication app = new WXGApplication(context, "[WEATHER_GEAR]", injection);
            app.initialize();
        }
    }
}
