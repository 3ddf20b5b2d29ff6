package com.samsung.android.weather.persistence.source.remote.mapper;

/**
 * Maps the banner server's answers to WXWebProvisioning and WXWebBanners.
 */
public class BannerMapperImpl {
}
