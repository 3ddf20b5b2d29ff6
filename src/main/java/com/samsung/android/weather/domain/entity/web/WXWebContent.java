package com.samsung.android.weather.domain.entity.web;

/**
 * Web content that the forecast provider offers (videos, life content).
 */
public class WXWebContent {
}
