package com.samsung.android.weather.gear.provider.content.publish.converter.jsonobj.filter;

import org.json.JSONObject;

/**
 * Writes one part of the watch's weather message into dst and returns it.
 */
public interface WXGJsonFilter<T> {
    JSONObject transform(T src, JSONObject dst);
}
