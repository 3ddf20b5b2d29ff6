/*
 * Reads the emergency call number from SemEmergencySettings, first checking by reflection that the
 * class and its public getEmergencyNumber(ContentResolver, String) method exist. It returns an
 * empty string when either check fails.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.emergencymode;

import android.content.ContentResolver;
import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libinterface.emergencymode.EmergencyInterface;
import com.samsung.android.emergencymode.SemEmergencySettings;

import java.lang.reflect.Method;

public class Emergency implements EmergencyInterface {

    @Override
    public String getEmergencyModeNumber(Context context) {
        // Stays "" unless both lookups succeed, so callers get an empty string rather than null.
        String number = "";
        Class semEmergencySettingsClass = getClass("com.samsung.android.emergencymode.SemEmergencySettings");

        // The method is only looked up when the class was found. Class.getMethod sees public
        // methods only, including inherited ones.
        Method getEmergencyMethod = semEmergencySettingsClass != null ? getMethod(SemEmergencySettings.class, "getEmergencyNumber", ContentResolver.class, String.class) : null;
        if (getEmergencyMethod != null) {
            // The method is called directly rather than through the Method object, with "emcall"
            // as the key argument.
            number = SemEmergencySettings.getEmergencyNumber(context.getContentResolver(), "emcall");
        }
        return number;
    }

    /**
     * Prints the stack trace and returns null when the class is not found.
     */
    private Class<?> getClass(String className) {
        Class<?> aClass = null;
        try {
            aClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return aClass;
    }

    /**
     * Prints the stack trace and returns null when no public method matches the name and parameter
     * types.
     */
    private <T> Method getMethod(Class<T> aClazz, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        try {
            method = aClazz.getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }
}
