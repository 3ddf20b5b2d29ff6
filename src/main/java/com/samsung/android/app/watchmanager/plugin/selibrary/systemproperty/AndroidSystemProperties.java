/*
 * Reads system properties through SemSystemProperties, which ReflectUtil looks up by name again on
 * every call, and reports whether the device can make voice calls. For each getter, if the class
 * is absent or the reflective call yields null, the result is a fallback: "" for the one-argument
 * get, the caller's default for the two-argument get, and def for getInt.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.systemproperty;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.app.watchmanager.plugin.libinterface.systemproperty.AndroidSystemInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

/**
 * @hide
 */
public class AndroidSystemProperties implements AndroidSystemInterface {

    @Override
    public String get(String key) {
        Object result;
        // If the class is missing or the call yields null, the result is "".
        Class<?> mSemSystemPropertiesCls = ReflectUtil.getClass("android.os.SemSystemProperties");
        if (mSemSystemPropertiesCls != null) {
            result = ReflectUtil.callMethod(mSemSystemPropertiesCls, "get", new Object[]{key});
        } else {
            result = null;
        }
        return result == null ? "" : (String)result;
    }

    @Override
    public String get(String key, String value) {
        Object result;
        Class<?> semSystemPropertiesCls = ReflectUtil.getClass("android.os.SemSystemProperties");
        if (semSystemPropertiesCls != null) {
            result = ReflectUtil.callMethod(semSystemPropertiesCls, "get", new Object[]{key, value});
        } else {
            result = null;
        }
        // When the reflective call yields null, the supplied default value is returned.
        return result == null ? value : (String)result;
    }

    @Override
    public int getInt(String key, int def) {
        Object result;
        Class<?> mSemSystemPropertiesCls = ReflectUtil.getClass("android.os.SemSystemProperties");
        if (mSemSystemPropertiesCls != null) {
            result = ReflectUtil.callMethod(mSemSystemPropertiesCls, "getInt", new Object[]{key, def});
        } else {
            result = null;
        }
        // When the reflective call yields null, the result is def.
        return result == null ? def : (int) result;
    }

    @Override
    public boolean isVoiceCapable(Context context) {
        // Voice capability comes from the platform TelephonyManager obtained through the context.
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony.isVoiceCapable();
    }
}
