// Stand-in for the Google Messages external API (another app's client library, not served by a
// registry): a file attached to a message.
package com.google.android.apps.messaging.externalapi.sdk;

import android.net.Uri;

public class Attachment {
    public final String fileName;
    public final String mimeType;
    public final Uri uri;

    private Attachment(Builder builder) {
        fileName = builder.mFileName;
        mimeType = builder.mMimeType;
        uri = builder.mUri;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String mFileName;
        private String mMimeType;
        private Uri mUri;

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public Builder setUri(Uri uri) {
            mUri = uri;
            return this;
        }

        public Attachment build() {
            return new Attachment(this);
        }
    }
}
