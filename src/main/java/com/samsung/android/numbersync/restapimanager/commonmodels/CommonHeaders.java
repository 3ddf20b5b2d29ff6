package com.samsung.android.numbersync.restapimanager.commonmodels;

import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every NumberSync call. A null value is left out of the request.
 */
public class CommonHeaders {
    private final String contentType;
    private final String authorization;
    private final int timeout;
    private final String accept;
    private final String acceptLanguage;
    private final String transactionId;
    private final String deviceId;

    public CommonHeaders(String contentType, String authorization, int timeout, String accept,
            String acceptLanguage, String transactionId, String deviceId) {
        this.contentType = contentType;
        this.authorization = authorization;
        this.timeout = timeout;
        this.accept = accept;
        this.acceptLanguage = acceptLanguage;
        this.transactionId = transactionId;
        this.deviceId = deviceId;
    }

    public CommonHeaders(String authorization, int timeout, String transactionId, String deviceId) {
        this("application/json", authorization, timeout, null, null, transactionId, deviceId);
    }

    /**
     * The headers of RestApiConfig.COMMON_HEADERS; empty until they are set.
     */
    public static Map<String, String> getCommonHeaderMap() {
        Map<String, String> map = new HashMap<>();
        CommonHeaders headers = RestApiConfig.COMMON_HEADERS;
        if (headers == null) {
            return map;
        }
        put(map, "Content-Type", headers.contentType);
        put(map, "Authorization", headers.authorization);
        put(map, "X-Timeout", String.valueOf(headers.timeout));
        put(map, "Accept", headers.accept);
        put(map, "Accept-Language", headers.acceptLanguage);
        put(map, "X-Transaction-Id", headers.transactionId);
        put(map, "X-Device-Id", headers.deviceId);
        return map;
    }

    private static void put(Map<String, String> map, String name, String value) {
        if (value != null) {
            map.put(name, value);
        }
    }
}
