package com.samsung.android.numbersync.restapimanager.commonconstants;

import com.samsung.android.numbersync.common.NumberSyncUtil;
import com.samsung.android.numbersync.restapimanager.commonmodels.CommonHeaders;

import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Settings of the NumberSync REST client. The base URL is the FQDN that authentication hands
 * over (setBaseUrl); until then it comes from the system property "numbersync.base.url", which
 * points tries and tests at a server on this machine.
 */
public class RestApiConfig {
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;

    /**
     * Headers sent with every call, set once the access token is known.
     */
    public static CommonHeaders COMMON_HEADERS;

    private static String sBaseUrl = System.getProperty("numbersync.base.url", "http://localhost:8080/");

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static HttpLoggingInterceptor.Level getLogLevel() {
        return NumberSyncUtil.isEngBinary() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }
}
