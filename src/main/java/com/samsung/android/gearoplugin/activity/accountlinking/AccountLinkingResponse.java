/*
 * Turns an account-linking server reply into an immutable, parcelable value object. The reply can
 * arrive as a redirect Uri (fromUri) or as JSON token and profile strings (fromJson,
 * fromJsonWithUserProfile). Each factory fills a Builder and calls build() once; the private
 * constructor replaces a missing type with UNKNOWN. The CP ID is the only mutable field: setCpId
 * attaches it after construction, and it travels only through the Parcel path. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.samsung.android.gearoplugin.activity.accountlinking;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.gearoplugin.util.GMLog;
import com.samsung.android.gearoplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for storing response data of account linking process
 *
 * accessToken is part of the Uri fragment by the server's response,
 * error code is part of the Uri query by the server's response,
 * auth code is part of the Uri query by the server's response
 */
public class AccountLinkingResponse implements Parcelable {
    private static final String TAG = AccountLinkingResponse.class.getSimpleName();

    /**
     * Never null, because the private constructor maps a null type to UNKNOWN. This is what lets
     * writeToParcel call ordinal() without a check.
     */
    private final Type mType;
    private final String mCode;
    private final String mAccessToken;
    private final String mRefreshToken;
    private final String mState;
    private final String mErrorCode;
    private final String mErrorDescription;
    /**
     * Stays 0 when the reply carried no expires_in or the value could not be parsed as an int.
     */
    private final int mExpiresIn;
    private final String mId;
    private final String mDisplayName;
    /**
     * Not final, because setCpId assigns it after construction; the Builder has no matching field.
     */
    private String mCpId;

    public enum Type {
        DEEPLINK("deeplink"),
        CODE("code"),
        TOKEN("token"),
        ERROR("error"),
        EMPTY("empty"),
        UNKNOWN("unknown");

        private final String mType;
        private Type(String type) {
            mType = type;
        }

        @Override
        public String toString() {
            // Returns the lowercase label given to the constant, for example "token" for TOKEN,
            // rather than the constant name.
            return mType;
        }
    }

    private AccountLinkingResponse(Type type, String code, String accessToken,
                                  String refreshToken, String state, String errorCode,
                                  String errorDescription, int expiresIn, String id,
                                  String displayName) {
        mType = (type == null) ? Type.UNKNOWN : type;
        mCode = code;
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mState = state;
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
        mExpiresIn = expiresIn;
        mId = id;
        mDisplayName = displayName;
    }

    public AccountLinkingResponse(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; a mismatch would silently
        // put values into the wrong fields.
        mExpiresIn = in.readInt();
        mErrorCode = in.readString();
        mErrorDescription = in.readString();
        mState = in.readString();
        mAccessToken = in.readString();
        mRefreshToken = in.readString();
        mId = in.readString();
        mDisplayName = in.readString();
        mCode = in.readString();
        // Rebuilds the type from its ordinal, so adding or reordering Type constants changes what
        // a written ordinal means.
        mType = Type.values()[in.readInt()];
        mCpId = in.readString();
    }

    /**
     *  Set the CP ID
     * @param cpId the CP ID of response
     */
    public void setCpId(String cpId) { mCpId = cpId; }


    /**
     * Create an AccountLinkingResponse from an uri.
     *
     * Depending on whether the uri is a deep linking uri and on its query and
     * fragment, the AccountLinkingResponse will have different type.
     *
     * @param uri the uri to get response
     * @return the AccountLinkingResponse object
     */
    public static AccountLinkingResponse fromUri(Uri uri) {
        // Checks run in a fixed order and the first match wins: null, then deep link, then a code
        // query parameter, then a non-empty fragment, and otherwise UNKNOWN.
        final Builder builder = new Builder();
        if (uri == null) {
            builder.setType(Type.EMPTY);
            return builder.build();
        }

        // A deep-link Uri returns here even if it also has a code or a fragment. Its type is ERROR
        // when error_code is present and DEEPLINK otherwise, and state is copied in both cases.
        if (AccountLinkingUtil.isDeepLinkingUri(uri)) {
            String errorCode = uri.getQueryParameter(QueryParams.ERROR_CODE);
            if (errorCode != null) {
                String errorDescription = uri.getQueryParameter(QueryParams.ERROR_DESCRIPTION);
                builder.setErrorCode(errorCode);
                builder.setErrorDescription(errorDescription);
                builder.setType(Type.ERROR);
            } else {
                builder.setType(Type.DEEPLINK);
            }

            String state = uri.getQueryParameter(QueryParams.STATE);
            builder.setState(state);
            return builder.build();

        }

        // Authorization code in the query
        String code = uri.getQueryParameter(QueryParams.CODE);
        // An authorization code in the query takes priority over any fragment, so a Uri carrying
        // both yields CODE.
        if (code != null) {
            String state = uri.getQueryParameter(QueryParams.STATE);
            builder.setCode(code);
            builder.setState(state);
            builder.setType(Type.CODE);
            return builder.build();
        }

        String fragment = uri.getEncodedFragment();
        if (fragment != null && fragment.length() > 0) {
            // The raw encoded fragment is split on '&' and '=' before decoding, so an encoded '&'
            // or '=' inside a value does not break the split. For example
            // "access_token=a%26b&expires_in=3600" gives the token "a&b" and an expiry of 3600.
            String[] args = fragment.split("&");
            String accessToken = null;
            String state = null;
            String expiresIn = null;
            for (String arg : args) {
                String[] kv = arg.split("=");
                // Only entries with exactly one '=' and a non-empty value are used. "state="
                // splits to a single element and "a=b=c" to three, so both are skipped.
                if (kv.length == 2) {
                    // Keys are matched with startsWith, so a key such as "state_x" also sets
                    // state. When a key repeats, the last entry wins.
                    if (kv[0].startsWith(QueryParams.ACCESS_TOKEN)) {
                        accessToken = Uri.decode(kv[1]);
                    }
                    if (kv[0].startsWith(QueryParams.STATE)) {
                        state = Uri.decode(kv[1]);
                    }
                    if (kv[0].startsWith(QueryParams.EXPIRES_IN)) {
                        expiresIn = Uri.decode(kv[1]);
                    }
                }
            }
            builder.setAccessToken(accessToken);
            builder.setState(state);
            // An expiry that is absent or not a valid int leaves the builder default of 0.
            if (expiresIn != null) {
                try {
                    builder.setExpiresIn(Integer.parseInt(expiresIn));
                } catch (NumberFormatException e) {
                    //ignore
                }
            }

            // The type is TOKEN whenever the fragment is non-empty, even if it held no
            // access_token and the token is null.
            builder.setType(Type.TOKEN);
            return builder.build();
        }

        builder.setType(Type.UNKNOWN);
        return builder.build();
    }

    /**
     * Create an AccountLinkingResponse from a json string.
     *
     * @param data json string holding the token data
     * @return the AccountLinkingResponse object
     */
    public static AccountLinkingResponse fromJson(String data) {
        // When the JSON is malformed or lacks a key, the type is never set, so build() gives
        // UNKNOWN. Any fields set before the failing key are kept.
        final Builder builder = new Builder();

        if (data == null) {
            builder.setType(Type.EMPTY);
            return builder.build();
        }

        try {
            GMLog.d(TAG, "fromJson");
            // parsing access token data
            JSONObject accessTokenJObject = new JSONObject(data);
            // access_token, refresh_token and expires_in are all required, because getString and
            // getInt throw when a key is missing.
            builder.setAccessToken(accessTokenJObject.getString(QueryParams.ACCESS_TOKEN));
            builder.setRefreshToken(accessTokenJObject.getString(QueryParams.REFRESH_TOKEN));
            builder.setExpiresIn(accessTokenJObject.getInt(QueryParams.EXPIRES_IN));
            builder.setType(Type.TOKEN);

        } catch (JSONException ex) {
            Log.e(TAG, "fromJson - JSONException is occurred");
            ex.printStackTrace();
        }

        return builder.build();
    }

    /**
     * Create an AccountLinkingResponse from json strings of token data and user profile.
     *
     * @param data json string holding the token data
     * @param userData json string holding the user profile
     * @return the AccountLinkingResponse object
     */
    public static AccountLinkingResponse fromJsonWithUserProfile(String data, String userData) {
        // The token fields are parsed as in fromJson. A null userData skips profile parsing and
        // still returns TOKEN.
        final Builder builder = new Builder();

        if (data == null) {
            builder.setType(Type.EMPTY);
            return builder.build();
        }

        try {
            GMLog.d(TAG, "fromJson");
            // parsing access token data
            JSONObject accessTokenJObject = new JSONObject(data);
            builder.setAccessToken(accessTokenJObject.getString(QueryParams.ACCESS_TOKEN));
            builder.setRefreshToken(accessTokenJObject.getString(QueryParams.REFRESH_TOKEN));
            builder.setExpiresIn(accessTokenJObject.getInt(QueryParams.EXPIRES_IN));
            // The type is already TOKEN before the profile is parsed. A bad or incomplete userData
            // therefore still returns TOKEN with the tokens set, and the profile fields may be
            // null or only partly filled.
            builder.setType(Type.TOKEN);

            // parsing user profile
            if (userData != null) {
                JSONObject userProfileJObject = new JSONObject(userData);
                // The profile JSON must have both an "id" key and a "display_name" key; if "id" is
                // present but "display_name" is missing, only the user ID is kept.
                builder.setUserID(userProfileJObject.getString(QueryParams.USER_ID));
                builder.setDisplayName(userProfileJObject.getString(QueryParams.DISPLAY_NAME));
            }

        } catch (JSONException ex) {
            Log.e(TAG, "fromJson - JSONException is occurred");
            ex.printStackTrace();
        }

        return builder.build();
    }

    public String getCpId() {
        return mCpId;
    }

    public Type getType() {
        return mType;
    }

    public String getCode() {
        return mCode;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getState() {
        return mState;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public String getUserID() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mExpiresIn);
        dest.writeString(mErrorCode);
        dest.writeString(mErrorDescription);
        dest.writeString(mState);
        dest.writeString(mAccessToken);
        dest.writeString(mRefreshToken);
        dest.writeString(mId);
        dest.writeString(mDisplayName);
        dest.writeString(mCode);
        // The type is written as its ordinal, which the Parcel constructor turns back with
        // Type.values().
        dest.writeInt(mType.ordinal());
        // The CP ID is written last, so it must also be read last.
        dest.writeString(mCpId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings and no file descriptors.
        return 0;
    }

    /**
     * The Android Parcelable mechanism looks up this static CREATOR field to rebuild instances
     * from a Parcel.
     */
    public static final Creator<AccountLinkingResponse> CREATOR = new Creator<AccountLinkingResponse>() {
        @Override
        public AccountLinkingResponse createFromParcel(Parcel source) {
            return new AccountLinkingResponse(source);
        }

        @Override
        public AccountLinkingResponse[] newArray(int size) {
            return new AccountLinkingResponse[size];
        }
    };

    /**
     * Every field starts as null or 0. A Builder that never receives setType produces an UNKNOWN
     * response.
     */
    public static class Builder {
        private String mCode;
        private String mAccessToken;
        private String mRefreshToken;
        private String mState;
        private String mErrorCode;
        private String mErrorDescription;
        private Type mType;
        private int mExpiresIn;
        private String mId;
        private String mDisplayName;

        public Builder setType(Type type) {
            mType = type;
            return this;
        }

        public Builder setCode(String code) {
            mCode = code;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            mRefreshToken = refreshToken;
            return this;
        }

        public Builder setState(String state) {
            mState = state;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public Builder setErrorDescription(String errorDescription) {
            mErrorDescription = errorDescription;
            return this;
        }

        public Builder setExpiresIn(int expiresIn) {
            mExpiresIn = expiresIn;
            return this;
        }

        public Builder setUserID(String id) {
            mId = id;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            mDisplayName = displayName;
            return this;
        }

        /**
         * Each call creates a new response from the current builder values, and the builder stays
         * reusable.
         */
        public AccountLinkingResponse build() {
            return new AccountLinkingResponse(mType, mCode, mAccessToken, mRefreshToken, mState,
                    mErrorCode, mErrorDescription, mExpiresIn, mId, mDisplayName);
        }
    }

    static final class QueryParams {
        public static final String ERROR_CODE = "error_code";
        public static final String ERROR_DESCRIPTION = "error_description";
        public static final String EXPIRES_IN = "expires_in";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String STATE = "state";
        public static final String CODE = "code";
        public static final String USER_ID = "id";
        public static final String DISPLAY_NAME = "display_name";
    }

    static final class ErrorCode {
        public static final String DISAGREE = "ALP_1001";
    }
}
