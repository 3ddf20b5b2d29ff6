package com.samsung.android.app.watchmanager.plugin.selibrary.util;

/**
 * Throws an error when an API that is not implemented
 * for SEP is accessed.
 * @hide
 */
public final class ExceptionUtil {


    /**
     * Always throws. IllegalAccessError is an Error, so catch (Exception) blocks do not intercept
     * it.
     */
    public static void throwException(String apiName) {
        throw new IllegalAccessError("SEP API not implemented for [" + apiName + "]");
    }


}
