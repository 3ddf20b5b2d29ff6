package com.samsung.android.esimmanager.subscription.uimediator.message.data;

import java.util.HashMap;
import java.util.HashSet;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The carrier portal page that the app opens: method, URL, headers, body and cookies.
 */
@Getter
@Builder
@ToString
public class WebViewData {
    private HttpMethod methodType;
    private String url;
    @Builder.Default
    private HashMap<String, String> headers = new HashMap<>();
    private String body;
    private HashSet<String> cookies;
}
