package com.samsung.android.bixbywatch.entity;

/**
 * The privacy notice that the watch's onboarding answer links to.
 */
public class PrivacyPolicy {
    private String url;

    public String getUrl() {
        return url;
    }
}
