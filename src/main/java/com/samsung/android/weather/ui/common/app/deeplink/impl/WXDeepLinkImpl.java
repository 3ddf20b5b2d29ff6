package com.samsung.android.weather.ui.common.app.deeplink.impl;

import android.content.Intent;

/**
 * A deep link into a weather screen: the intent flags and who asks for it, from outside this app
 * (externalFrom, with the caller's package) or from inside (internalFrom).
 */
public class WXDeepLinkImpl {
    private final int mFlag;
    private final int mExternalFrom;
    private final int mInternalFrom;
    private final String mPackageName;

    private WXDeepLinkImpl(Builder builder) {
        mFlag = builder.mFlag;
        mExternalFrom = builder.mExternalFrom;
        mInternalFrom = builder.mInternalFrom;
        mPackageName = builder.mPackageName;
    }

    public Intent getIntent(String action) {
        Intent intent = new Intent(action);
        intent.setFlags(mFlag);
        if (mExternalFrom != 0) {
            intent.putExtra("externalFrom", mExternalFrom);
        }
        if (mInternalFrom != 0) {
            intent.putExtra("internalFrom", mInternalFrom);
        }
        if (mPackageName != null) {
            intent.putExtra("PACKAGE", mPackageName);
        }
        return intent;
    }

    public static class Builder {
        private int mFlag;
        private int mExternalFrom;
        private int mInternalFrom;
        private String mPackageName;

        public Builder setFlag(int flag) {
            mFlag = flag;
            return this;
        }

        public Builder setExternalFrom(int from) {
            mExternalFrom = from;
            return this;
        }

        public Builder setInternalFrom(int from) {
            mInternalFrom = from;
            return this;
        }

        public Builder setPackageName(String packageName) {
            mPackageName = packageName;
            return this;
        }

        public WXDeepLinkImpl build() {
            return new WXDeepLinkImpl(this);
        }
    }
}
