/*
 * Handles intents queued by startService on JobIntentService's background worker. onHandleWork
 * maps each known action string to a command string, which goes to the agent through the
 * SAWeatherAgentController singleton. For the two notification actions, it instead registers a
 * mode with WXGNotiManager, provided the extra package name passes a filter. Any action not listed
 * is ignored.
 */
package com.samsung.accessory.saweather;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.samsung.android.weather.gear.provider.app.notification.WXGNotiManager;
import com.samsung.android.weather.infrastructure.debug.SLog;

public class SAWeatherBackService extends JobIntentService {

    private static final int JOB_ID = 1003;

    /**
     * Null arguments are logged instead of queued. Any exception from enqueueWork is caught and
     * logged, so a failing enqueue does not propagate to the caller, such as a broadcast receiver.
     */
    public static void startService(Context context, Intent intent) {
        try {
            if (context != null && intent != null) {
                enqueueWork(context.getApplicationContext(), intent);
            } else {
                SLog.d("", "missing parameter : context=" +  context + ", intent=" +  intent);
            }
        } catch (Exception e) {
            SLog.e("", "" + e.getLocalizedMessage());
        }
    }

    static void enqueueWork(Context context, Intent intent) {
        SLog.i("", "enqueueWork");
        // JobIntentService needs the same job id for the same service class on every call, so
        // JOB_ID is a fixed constant.
        enqueueWork(context, SAWeatherBackService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        SLog.d("", "onHandleWork] intent is =" + intent);
        // This guard matters because switching on a null String throws NullPointerException.
        if (intent == null || intent.getAction() == null) {
            SLog.d("", "onReceive] intent is null=" + intent);
            return;
        }

        String action = intent.getAction();
        // Several actions share one command by falling through case labels. For example, a locale
        // change and an auto-refresh both send the refresh command.
        switch (action) {
            case "com.samsung.android.providers.weather.saweather.action.SAWEATHER_AUTO_REFRESH":
            case "android.intent.action.LOCALE_CHANGED":
            case "com.samsung.android.providers.weather.saweather.UPDATE_BY_GEAR":
                sendMessageToAgent("gear_provider_gear_request_refresh");
                break;
            case "com.samsung.android.providers.weather.saweather.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK":
            case "com.sec.android.widgetapp.ap.accuweatherdaemon.action.ACTION_SEND_ERROR_MESSAGE_TO_CLOCK":
                sendMessageToAgent("gear_provider_weather_request_send_error");
                break;
            case "com.samsung.android.weather.gear.internal.SEND_INFO_TO_CLOCK":
            case "com.sec.android.widgetapp.ap.accuweatherdaemon.action.SEND_INFO_TO_CLOCK":
                sendMessageToAgent("gear_provider_weather_request_send_weather_information");
                break;
            case "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM":
            case "com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM":
                String pkgName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
                // The package name must be non-empty and contain "weather" or "daemon". For
                // example, "a.b.weatherapp" passes, while "a.b.clock" breaks out without
                // registering.
                if (TextUtils.isEmpty(pkgName) || !(pkgName.contains("weather") || pkgName.contains("daemon"))) {
                    break;
                }

                // 2: check notification, 1: alert notification
                if ("com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM".equals(action)) {
                    WXGNotiManager.register(getApplicationContext(), 2);
                } else {
                    WXGNotiManager.register(getApplicationContext(), 1);
                }

                break;

            case "com.samsung.android.providers.weather.saweather.launch.weathersetting":
                sendMessageToAgent("gear_provider_gear_request_launch_search");
                break;
            case "com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED":
                sendMessageToAgent("gear_provider_gear_disconnected");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SLog.d("", "onDestroy");
    }

    private void sendMessageToAgent(String command) {
        SLog.d("", "sendMessageToAgent :" + command);
        // Passing this is enough, because getInstance keeps only the application context.
        SAWeatherAgentController.getInstance(this).sendMessage(command);
    }
}
