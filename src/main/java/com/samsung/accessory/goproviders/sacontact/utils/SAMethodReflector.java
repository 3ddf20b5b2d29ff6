/*
 * Wraps reflection lookups and calls so that failures are logged and turned into null instead of
 * thrown checked exceptions.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SAMethodReflector {
    private static final String TAG = "GM/MethodReflector";

    /**
     * Returns null when the class cannot be loaded, after printing the stack trace.
     */
    public static Class<?> getClass(final String className) {
        Class<?> clss = null;
        try {
            clss = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clss;
    }

    /**
     * Class.getMethod finds only public methods, inherited ones included; a missing method gives
     * null.
     */
    public static <T> Method getMethod(final Class<T> className, final String methodName,
            final Class<?>... arguments) {
        Method mthod = null;
        try {
            mthod = className.getMethod(methodName, arguments);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, methodName + " NoSuchMethodException");
        }
        return mthod;
    }

    /**
     * Pass a null caller for static methods. A null result can mean a failed call or a void or
     * null-returning method, and exceptions other than the two caught here, such as
     * IllegalArgumentException, still propagate.
     */
    public static Object invoke(final Object caller, final Method method, final Object... args) {
        Object result = null;

        if (method == null) {
            Log.e(TAG, "method is null");
            return null;
        }

        try {
            result = method.invoke(caller, args);
            Log.i(TAG, method.getName() + " is called");
        } catch (InvocationTargetException e) {
            Log.e(TAG, method.getName() + " InvocationTargetException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, method.getName() + " IllegalAccessException");
        }
        return result;
    }
}
