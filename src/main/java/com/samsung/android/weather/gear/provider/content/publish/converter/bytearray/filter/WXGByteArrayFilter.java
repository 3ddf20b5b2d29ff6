package com.samsung.android.weather.gear.provider.content.publish.converter.bytearray.filter;

/**
 * Appends one part of the watch's binary weather message to the bytes so far and returns them.
 */
public interface WXGByteArrayFilter<T> {
    byte[] transform(T src, byte[] byteArray);
}
