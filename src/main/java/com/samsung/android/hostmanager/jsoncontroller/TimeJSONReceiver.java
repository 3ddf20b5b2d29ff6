package com.samsung.android.hostmanager.jsoncontroller;

import android.provider.Settings;
import android.text.format.DateFormat;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.service.JSONSender;

/**
 * The phone's time settings for the watch: the date format (the system's DATE_FORMAT, empty for
 * the locale's) and whether the phone shows 24-hour time.
 */
public class TimeJSONReceiver {
    private static TimeJSONReceiver sInstance;

    public static synchronized TimeJSONReceiver getInstance() {
        if (sInstance == null) {
            sInstance = new TimeJSONReceiver();
        }
        return sInstance;
    }

    public void sendDateFormat(String deviceId) {
        String format = Settings.System.getString(HMApplication.getAppContext().getContentResolver(),
                Settings.System.DATE_FORMAT);
        JSONSender.getInstance().sendNotSecureMessage(JSONUtil.toJSON(JSONUtil.HMMessage.MGR_DATE_FORMAT_IND, deviceId,
                format == null ? "" : format, DateFormat.is24HourFormat(HMApplication.getAppContext())).toString());
    }
}
