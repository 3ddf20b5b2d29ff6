/*
 * Passes system property reads straight to android.os.SystemProperties and answers voice
 * capability through the telephony service of the given context. Nothing is cached, so every call
 * reads the live value.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.systemproperty;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;

public class AndroidSystemProperties implements
        AndroidSystemInterface {

    @Override
    public String get(String key) {
        return SystemProperties.get(key);
    }

    @Override
    public String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    @Override
    public int getInt(String key, int i) {
        return SystemProperties.getInt(key, i);
    }

    @Override
    public boolean isVoiceCapable(Context context) {
        // The service lookup is cast directly to TelephonyManager, so the context must supply the
        // telephony service.
        return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).isVoiceCapable();
    }

}
