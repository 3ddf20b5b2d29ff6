package com.samsung.android.gearoplugin.activity.accountlinking;

import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.accountlinking.data.AuthData;

/**
 * The account-linking page to open in a browser: the account server's linking address with the
 * service's client and app ids, a random state, the disclaimer flag, how the result comes back, and
 * (when there is a fresh one) the user's auth code. The server sends the result to the client's deep
 * link (AccountLinkingUtil.getDeepLinkUriByClientId).
 */
public class AccountLinkingRequest {
    private static final String ENDPOINT_PATH = "/accountlinking/authorize";

    private final String mClientId;
    private final String mAppId;
    private final String mAccountLinkingUri;
    private final String mDisclaimerFlag;
    private final String mReturnType;
    private final String mState;
    private final AuthData mAuthData;

    private AccountLinkingRequest(Builder builder) {
        mClientId = builder.mClientId;
        mAppId = builder.mAppId;
        mAccountLinkingUri = builder.mAccountLinkingUri;
        mDisclaimerFlag = builder.mDisclaimerFlag;
        mReturnType = builder.mReturnType;
        mState = builder.mState;
        mAuthData = builder.mAuthData;
    }

    /** The linking address on the given account server (a host such as "us-..."), https. */
    public static String getEndpointURL(String authServerUrl) {
        if (TextUtils.isEmpty(authServerUrl)) {
            return "";
        }
        String server = authServerUrl.startsWith("http") ? authServerUrl : "https://" + authServerUrl;
        return server + ENDPOINT_PATH;
    }

    public String getState() {
        return mState;
    }

    /** The address to open, or null when no account server is known. */
    public Uri toUri() {
        if (TextUtils.isEmpty(mAccountLinkingUri)) {
            return null;
        }
        Uri.Builder builder = Uri.parse(mAccountLinkingUri).buildUpon()
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("app_id", mAppId)
                .appendQueryParameter("state", mState)
                .appendQueryParameter("disclaimer_yn", mDisclaimerFlag)
                .appendQueryParameter("return_type", mReturnType);
        if (mAuthData != null && !TextUtils.isEmpty(mAuthData.getAuthCode())) {
            builder.appendQueryParameter("code", mAuthData.getAuthCode());
        }
        return builder.build();
    }

    public static class Builder {
        private final String mClientId;
        private final String mAppId;
        private String mAccountLinkingUri;
        private String mDisclaimerFlag;
        private String mReturnType;
        private String mState;
        private AuthData mAuthData;

        public Builder(String clientId, String appId) {
            mClientId = clientId;
            mAppId = appId;
        }

        public Builder setAccountLinkingUri(String uri) {
            mAccountLinkingUri = uri;
            return this;
        }

        public Builder setDisclaimerFlag(String disclaimerYn) {
            mDisclaimerFlag = disclaimerYn;
            return this;
        }

        public Builder setReturnType(String returnType) {
            mReturnType = returnType;
            return this;
        }

        public Builder setState(String state) {
            mState = state;
            return this;
        }

        public Builder setAuthData(AuthData authData) {
            mAuthData = authData;
            return this;
        }

        public AccountLinkingRequest build() {
            return new AccountLinkingRequest(this);
        }
    }
}
