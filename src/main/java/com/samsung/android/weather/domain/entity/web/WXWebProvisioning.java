package com.samsung.android.weather.domain.entity.web;

/**
 * Which web banners the server provisions.
 */
public class WXWebProvisioning {
}
