package com.samsung.android.bixbywatch.entity;

/**
 * A service (capsule) account that can be linked through OAuth.
 */
public class OauthAccount {
    private String capsuleId;
    private String providerId;
    private String authUrl;
    private boolean linked;

    public String getCapsuleId() {
        return capsuleId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }
}
