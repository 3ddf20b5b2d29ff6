/*
 * Response that carries a WebViewData next to the inherited result, result code and error code. It
 * is created either directly or through the nested builder, whose build() passes all four values
 * to the full constructor.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.EsErrorCode;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.OperationResult;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.WebViewData;

public class RefreshPushTokenResponse extends Response {
    private WebViewData mWebViewData;

    /**
     * The implicit super() runs Response(), so the result and error code stay null and the result
     * code stays 0.
     */
    public RefreshPushTokenResponse(WebViewData webViewData) {
        mWebViewData = webViewData;
    }

    public RefreshPushTokenResponse(OperationResult result,
                                    int resultCode,
                                    WebViewData webViewData,
                                    EsErrorCode esErrorCode) {
        // The inherited values are set first through Response's three-argument constructor, then
        // the WebViewData is stored as given.
        super(result, resultCode, esErrorCode);
        mWebViewData = webViewData;
    }

    /**
     * Returns the stored object, which is null when none was supplied.
     */
    public WebViewData getWebViewData() {
        return mWebViewData;
    }

    public static RefreshPushTokenResponseBuilder builder() {
        return new RefreshPushTokenResponseBuilder();
    }

    /**
     * Each unset value stays at its default (null for the references, 0 for the code) and is
     * passed as that default to the four-argument constructor on build().
     */
    public static class RefreshPushTokenResponseBuilder {
        private OperationResult result;
        private int resultCode;
        private WebViewData webViewData;
        private EsErrorCode esErrorCode;

        RefreshPushTokenResponseBuilder() {}

        public RefreshPushTokenResponseBuilder result(OperationResult result) {
            this.result = result;
            return this;
        }

        public RefreshPushTokenResponseBuilder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public RefreshPushTokenResponseBuilder webViewData(WebViewData webViewData) {
            this.webViewData = webViewData;
            return this;
        }

        public RefreshPushTokenResponseBuilder esErrorCode(EsErrorCode esErrorCode) {
            this.esErrorCode = esErrorCode;
            return this;
        }

        /**
         * Creates a new response each time it is called, so several responses from one builder
         * share the same WebViewData object.
         */
        public RefreshPushTokenResponse build() {
            return new RefreshPushTokenResponse(result, resultCode, webViewData, esErrorCode);
        }

        /**
         * Prints the builder's current values, with null for anything not set.
         */
        @Override
        public String toString() {
            return "RefreshPushTokenResponse.RefreshPushTokenResponseBuilder(result=" + result + ", resultCode="
                    + resultCode + ", webViewData=" + webViewData + ", esErrorCode=" + esErrorCode + ")";
        }
    }
}
