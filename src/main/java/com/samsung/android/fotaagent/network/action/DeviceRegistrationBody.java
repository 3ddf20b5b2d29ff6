package com.samsung.android.fotaagent.network.action;

import android.text.TextUtils;

import com.samsung.android.fotaprovider.deviceinfo.ProviderInfo;
import com.welveza.db.file.AccessoryInfoAdapter;

/**
 * XML body of a device registration: the phone's id and the watch as the database knows it.
 */
final class DeviceRegistrationBody {
    private DeviceRegistrationBody() {
    }

    static String get() {
        AccessoryInfoAdapter accessory = new AccessoryInfoAdapter();
        return "<device>"
                + element("providerId", new ProviderInfo().getDeviceId())
                + element("deviceId", accessory.getDeviceId())
                + element("modelNumber", accessory.getModelNumber())
                + element("salesCode", accessory.getSalesCode())
                + element("firmwareVersion", accessory.getFirmwareVersion())
                + "</device>";
    }

    static String element(String tag, String value) {
        return "<" + tag + ">" + TextUtils.htmlEncode(value == null ? "" : value) + "</" + tag + ">";
    }
}
