/*
 * Builds the settings JSON payload by writing fixed keys into the caller's JSONObject. Most values
 * are read synchronously from the settings use case. A few are constants, one is a mode value
 * chosen from the Android version, and four are remote API versions looked up through
 * WXDaemonManager. The current-location flag is not read from settings: setIsCurrentLocation must
 * run before transform for the intended value to be written. If any put throws a JSONException,
 * the remaining keys are skipped, the error is logged, and the partly filled object is still
 * returned.
 */
package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import android.content.Context;

import com.samsung.android.weather.domain.entity.Weather;
import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.gear.provider.app.notification.WXGNotiManager;
import com.samsung.android.weather.gear.provider.util.WXDaemonManager;
import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.content.WeatherContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGSettingJsonFilter implements WXGJsonFilter<Weather> {
    /**
     * Defaults to 0 and is copied unchanged into SETTING_CHECK_CURRENT_CITY_LOCATION on every
     * transform until the setter changes it.
     */
    private int isCurrentLocation = 0;
    private Context mContext;

    public WXGSettingJsonFilter(Context context) {
        this.mContext = context;
    }

    public void setIsCurrentLocation(int in) {
        this.isCurrentLocation = in;
    }

    @Override
    public JSONObject transform(Weather src, JSONObject dst) {
        try {
            int notify = WXGNotiManager.getType(this.mContext);
            // If the stored value is not a String, cast makes the Single fail, and blockingGet
            // rethrows that as a runtime exception that the JSONException catch does not handle.
            String phoneCpType = WXUSetting.get().getRxValue("INITIAL_CP_TYPE").cast(String.class).blockingGet();
            dst.put("SETTING_TEMP_SCALE", WXUSetting.get().getRxValue("TEMP_SCALE").blockingGet());
            dst.put("SETTING_AUTO_REFRESH_TIME", WXUSetting.get().getRxValue("AUTO_REFRESH_TIME").blockingGet());
            dst.put("SETTING_AUTO_REF_NEXT_TIME", WXUSetting.get().getRxValue("AUTO_REF_NEXT_TIME").blockingGet());
            dst.put("SETTING_AUTO_SCROLL", 0);
            dst.put("SETTING_REFRESH_ENTERIN", WXUSetting.get().getRxValue("AUTO_REFRESH_ON_OPENING").blockingGet());
            dst.put("SETTING_CHECK_CURRENT_CITY_LOCATION", this.isCurrentLocation);
            dst.put("SETTING_LAST_SEL_LOCATION", WXUSetting.get().getLastSelectLocation().blockingGet());
            // LOCATION_SERVICES is read twice: here its raw value is stored, and further down it
            // is reduced to a 0/1 flag.
            dst.put("SETTING_CURRENT_LOCATION_ERROR", WXUSetting.get().getRxValue("LOCATION_SERVICES").blockingGet());
            dst.put("SETTING_CP_TYPE", convertCpTypePhone2Clock(phoneCpType));
            dst.put("SETTING_SHOW_USE_LOCATION_POPUP", WXUSetting.get().getRxValue("PRIVACY_POLICY_AGREEMENT").blockingGet());
            dst.put("SETTING_NOTIFICATION", 1);
            dst.put("SETTING_NOTIFICATION_SET_TIME", WXUSetting.get().getRxValue("NOTIFICATION_SET_TIME").blockingGet());
            dst.put("SETTING_NOTIFICATION_POPUP", notify);
            // The value must be an Integer or the cast throws. Only 1 maps to 1; for example, a
            // stored 2 or 0 gives 0.
            dst.put("SETTING_LOCATION_ON", ((Integer) WXUSetting.get().getRxValue("LOCATION_SERVICES").blockingGet()).intValue() == 1 ? 1 : 0);
            // This separate try keeps a failing getInt in the debug log from aborting the rest of
            // the puts.
            try {
                SLog.d("", "toJSON] set : TempScale - " + dst.getInt("SETTING_TEMP_SCALE") + ", CheckCurrentCity - " + dst.getInt("SETTING_CHECK_CURRENT_CITY_LOCATION") + ", ShowUseLocationPopup - " + dst.getInt("SETTING_SHOW_USE_LOCATION_POPUP") + ", notify - " + notify);
            } catch (Exception e) {
                SLog.e("", "toJSON] Weather Log err - setting value", e);
            }
            dst.put("SETTING_DAEMON_TYPE", "RI_DAEMON");
            int sdkVer = WeatherContext.getConfiguration().getAndroidVersion();
            int gearMode = WeatherContext.getConfiguration().getGearMode();
            // SDK 26 or 27 forces mode 1, and 28 and above forces 3. For example, sdkVer 27 gives
            // 1, sdkVer 30 gives 3, and sdkVer 25 keeps the configuration's gear mode.
            if (sdkVer >= 26 && sdkVer < 28) {
                gearMode = 1;
            } else if (sdkVer >= 28) {
                gearMode = 3;
            }
            SLog.d("", "gearMode : " + gearMode + " , VERSION SDK : " + sdkVer);
            dst.put("SETTING_GEAR_WEATHER_MODE", gearMode);
            dst.put("IS_SUPPORT_BMANUAL_REFRESH", true);
            // getRemoteApiVersion has no case for "HUA", so the HUA entry is always 1.
            dst.put("SETTING_WCN_API_VERSION", WXDaemonManager.getRemoteApiVersion(this.mContext, "WCN"));
            dst.put("SETTING_WNI_API_VERSION", WXDaemonManager.getRemoteApiVersion(this.mContext, "KOR"));
            dst.put("SETTING_WJP_API_VERSION", WXDaemonManager.getRemoteApiVersion(this.mContext, "JPN_V4"));
            dst.put("SETTING_HUA_API_VERSION", WXDaemonManager.getRemoteApiVersion(this.mContext, "HUA"));
            dst.put("SETTING_ANDROID_API_LEVEL", sdkVer);
        } catch (JSONException e) {
            SLog.e("", e.getLocalizedMessage());
        }
        return dst;
    }

    /**
     * Maps the phone-side provider code to the value written as SETTING_CP_TYPE. "ACC" and any
     * unknown code both give an empty string, and "JPN" and "JPN_V4" share one value. A null code
     * makes the string switch throw NullPointerException.
     */
    private static String convertCpTypePhone2Clock(String phoneCpType) {
        SLog.d("", "phoneCpType :" + phoneCpType);
        switch (phoneCpType) {
            case "ACC":
                return "";
            case "CMA":
                return "cmaweather";
            case "WCN":
                return "WCN";
            case "JPN":
            case "JPN_V4":
                return "WeatherNews";
            case "HUA":
                return "HUA";
            case "KOR":
                return "Kweather";
            case "TWC":
                return "TWC";
            default:
                return "";
        }
    }
}
