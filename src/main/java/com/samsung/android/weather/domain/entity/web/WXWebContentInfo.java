package com.samsung.android.weather.domain.entity.web;

/**
 * One item of web content, such as a banner.
 */
public class WXWebContentInfo {
}
