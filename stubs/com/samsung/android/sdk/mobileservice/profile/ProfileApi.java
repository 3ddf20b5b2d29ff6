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

    /** Never made: getProfile always throws, so the getters only have to exist for the drawer's code. */
    public static class ProfileResult {
        public Status getStatus() {
            return null;
        }

        public Profile getResult() {
            return null;
        }
    }

    public static class Status {
        public int getCode() {
            return 0;
        }
    }

    public static class Profile {
        public Photo getPhotoInstance() {
            return null;
        }
    }

    public static class Photo {
        public byte[] getPhoto() {
            return null;
        }
    }
}
