/*
 * Integer codes 1 to 4 that name kinds of web content, kept only at source level.
 */
package com.samsung.android.weather.domain.content.type.web;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WXWebContentType {
    int VIDEO = 1;
    int LIFE_CONTENT = 2;
    int BANNER = 3;
    int LIFE_CONTENT_BANNER = 4;
}
