package com.samsung.accessory.saproviders.samessage.messaging.mms;

/**
 * MIME types of message parts.
 */
public class ContentType {
    public static final String APP_DRM_CONTENT = "application/vnd.oma.drm.content";
    public static final String APP_DRM_MESSAGE = "application/vnd.oma.drm.message";

    /** True for an OMA DRM protected part. */
    public static boolean isDrmType(String contentType) {
        return contentType != null
                && (contentType.equals(APP_DRM_CONTENT) || contentType.equals(APP_DRM_MESSAGE));
    }
}
