package com.samsung.accessory.saproviders.sacalendar.message;

import android.content.Context;

/**
 * The answer to the watch's home time zone request, with the same content as TimezoneInd.
 */
public class TimezoneRsp extends TimezoneInd {
    public TimezoneRsp(Context context) {
        super("calendar-home-timezone-rsp", context);
    }
}
