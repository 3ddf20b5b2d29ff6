/*
 * Describes a web sheet setup: a pre-activation flag and URL, a management URL, a terms URL and a
 * session token. It is built through a Lombok builder and compared by value. equals and hashCode
 * use the same five fields, so equal objects hash alike. Two helpers report whether the optional
 * URLs are actually present.
 */
package com.samsung.android.esimmanager.subscription.flow.ericsson.model;

import lombok.Builder;

public class WebSheetInfo {
    private boolean mWebSheetPreActivation;
    private String mWebSheetPreActivationUrl;
    private String mManagementWebSheetUrl;
    private String mTcUrl;
    private String mWebViewSessionToken;

    /**
     * A Lombok builder is generated from this constructor. Fields left unset become false or null.
     */
    @Builder
    WebSheetInfo(boolean webSheetPreActivation, String webSheetPreActivationUrl,
            String managementWebSheetUrl, String tcUrl, String webViewSessionToken) {
        this.mWebSheetPreActivation = webSheetPreActivation;
        this.mWebSheetPreActivationUrl = webSheetPreActivationUrl;
        this.mManagementWebSheetUrl = managementWebSheetUrl;
        this.mTcUrl = tcUrl;
        this.mWebViewSessionToken = webViewSessionToken;
    }

    public boolean isWebSheetPreActivation() {
        return mWebSheetPreActivation;
    }

    public String getWebSheetPreActivationUrl() {
        return mWebSheetPreActivationUrl;
    }

    public String getManagementWebSheetUrl() {
        return mManagementWebSheetUrl;
    }

    public String getTcUrl() {
        return mTcUrl;
    }

    public String getWebViewSessionToken() {
        return mWebViewSessionToken;
    }

    /**
     * A subclass may override this to refuse equality with plain WebSheetInfo objects.
     */
    protected boolean canEqual(Object other) {
        return other instanceof WebSheetInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WebSheetInfo)) {
            return false;
        }
        WebSheetInfo other = (WebSheetInfo) o;
        // This check is called on the other object, so a subclass that overrides canEqual rejects
        // comparison from either side and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        if (isWebSheetPreActivation() != other.isWebSheetPreActivation()) {
            return false;
        }
        if (!equalOrBothNull(getWebSheetPreActivationUrl(), other.getWebSheetPreActivationUrl())) {
            return false;
        }
        if (!equalOrBothNull(getManagementWebSheetUrl(), other.getManagementWebSheetUrl())) {
            return false;
        }
        if (!equalOrBothNull(getTcUrl(), other.getTcUrl())) {
            return false;
        }
        return equalOrBothNull(getWebViewSessionToken(), other.getWebViewSessionToken());
    }

    /**
     * A null matches only another null; otherwise String.equals decides. For example, (null, null)
     * gives true and ("a", null) gives false.
     */
    private static boolean equalOrBothNull(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override
    public int hashCode() {
        int result = 1;
        // True maps to 79 and false to 97, and a null string counts as 43, each step multiplied by
        // 59. For a false flag and all-null strings, the first two steps give 156 and then 9247.
        // Larger values wrap around in int arithmetic.
        result = result * 59 + (isWebSheetPreActivation() ? 79 : 97);
        result = result * 59 + hashOf(getWebSheetPreActivationUrl());
        result = result * 59 + hashOf(getManagementWebSheetUrl());
        result = result * 59 + hashOf(getTcUrl());
        result = result * 59 + hashOf(getWebViewSessionToken());
        return result;
    }

    private static int hashOf(String value) {
        return value == null ? 43 : value.hashCode();
    }

    @Override
    public String toString() {
        // A null field prints as the text null.
        return "WebSheetInfo(mWebSheetPreActivation=" + isWebSheetPreActivation()
                + ", mWebSheetPreActivationUrl=" + getWebSheetPreActivationUrl()
                + ", mManagementWebSheetUrl=" + getManagementWebSheetUrl()
                + ", mTcUrl=" + getTcUrl()
                + ", mWebViewSessionToken=" + getWebViewSessionToken() + ")";
    }

    /**
     * Both conditions must hold. A true flag with an empty or null URL returns false, and a URL
     * with a false flag also returns false.
     */
    public boolean hasWebSheetPreActivationField() {
        boolean hasWebSheetPreActivationUrl = (mWebSheetPreActivation)
                && (mWebSheetPreActivationUrl != null && !mWebSheetPreActivationUrl.isEmpty());
        return hasWebSheetPreActivationUrl;
    }

    public boolean hasTcUrl() {
        // An empty string is treated the same as null.
        return mTcUrl != null && !mTcUrl.isEmpty();
    }
}
