// Stand-in for the vendor's mobile service SDK profile call (com.samsung.android.sdk.mobileservice.profile),
// which no registry serves. A profile is only served over a connected session, and the stand-in session
// never connects, so getProfile throws NotConnectedException.
package com.samsung.android.sdk.mobileservice.profile;

import com.samsung.android.sdk.mobileservice.SeMobileServiceSession;
import com.samsung.android.sdk.mobileservice.common.exception.NotAuthorizedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotConnectedException;
import com.samsung.android.sdk.mobileservice.common.exception.NotSupportedApiException;

public class ProfileApi {
    private final SeMobileServiceSession mSession;

    public ProfileApi(SeMobileServiceSession session) {
        mSession = session;
    }

    public ProfileResult getProfile() throws NotConnectedException, NotAuthorizedException, NotSupportedApiException {
        if (mSession == null || !mSession.isConnected()) {
            throw new NotConnectedException("session is not connected");
        }
        throw new NotSupportedApiException("no profile service");
    }

    public static class ProfileResult {
        private final Status mStatus;
        private final Profile mResult;

        public ProfileResult(Status status, Profile result) {
            mStatus = status;
            mResult = result;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Profile getResult() {
            return mResult;
        }
    }

    public static class Status {
        private final int mCode;

        public Status(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    public static class Profile {
        private final Photo mPhoto;

        public Profile(Photo photo) {
            mPhoto = photo;
        }

        public Photo getPhotoInstance() {
            return mPhoto;
        }
    }

    public static class Photo {
        private final byte[] mPhoto;

        public Photo(byte[] photo) {
            mPhoto = photo;
        }

        public byte[] getPhoto() {
            return mPhoto;
        }
    }
}
