package com.samsung.android.esimmanager.subscription.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.esimmanager.subscription.auth.data.TokenType;
import com.samsung.android.esimmanager.subscription.auth.exception.TokenCanNotBeSavedException;

import java.util.HashSet;
import java.util.Set;

/**
 * Stored state of the subscription engine: auth tokens, the entitlement server's cookies, the
 * push sender and vendor, and the subscription the push token was registered for.
 */
public class PreferenceHelper {
    private static final String PREF_NAME = "esim_subscription";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String LAST_TOKEN_TYPE = "last_token_type";
    private static final String OAUTH_ACCESS_TOKEN = "oauth_access_token";
    private static final String OAUTH_ACCESS_TOKEN_VALIDITY = "oauth_access_token_validity";
    private static final String OAUTH_REFRESH_TOKEN = "oauth_refresh_token";
    private static final String OAUTH_TOKEN_MESSAGE = "oauth_token_message";
    private static final String COOKIES = "cookies";
    private static final String ES_SENDER_ID = "es_sender_id";
    private static final String ES_VENDOR = "es_vendor";
    private static final String PREV_SUBSCRIPTION_ID = "prev_subscription_id";

    private static SharedPreferences sPref;

    public static void init(Context context) {
        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void clearAuthData() {
        sPref.edit().remove(AUTH_TOKEN).remove(LAST_TOKEN_TYPE).remove(OAUTH_ACCESS_TOKEN)
                .remove(OAUTH_ACCESS_TOKEN_VALIDITY).remove(OAUTH_REFRESH_TOKEN)
                .remove(OAUTH_TOKEN_MESSAGE).apply();
    }

    public static void clearCookie() {
        sPref.edit().remove(COOKIES).apply();
    }

    public static Set<String> getCookies() {
        return sPref.getStringSet(COOKIES, new HashSet<String>());
    }

    public static void putCookies(Set<String> cookies) {
        sPref.edit().putStringSet(COOKIES, cookies).apply();
    }

    public static String getAuthToken() {
        return sPref.getString(AUTH_TOKEN, null);
    }

    public static void putAuthToken(String token) throws TokenCanNotBeSavedException {
        if (TextUtils.isEmpty(token)) {
            throw new TokenCanNotBeSavedException("empty token");
        }
        if (!sPref.edit().putString(AUTH_TOKEN, token)
                .putInt(LAST_TOKEN_TYPE, TokenType.AUTH_TOKEN.ordinal()).commit()) {
            throw new TokenCanNotBeSavedException("token is not stored");
        }
    }

    public static int getLastTokenType() {
        return sPref.getInt(LAST_TOKEN_TYPE, TokenType.AUTH_TOKEN.ordinal());
    }

    public static void putLastTokenType(TokenType type) {
        sPref.edit().putInt(LAST_TOKEN_TYPE, type.ordinal()).apply();
    }

    public static String getOAuthAccessToken() {
        return sPref.getString(OAUTH_ACCESS_TOKEN, null);
    }

    public static void putOAuthAccessToken(String token) {
        sPref.edit().putString(OAUTH_ACCESS_TOKEN, token).apply();
    }

    public static void putOAuthAccessTokenValidity(long validity) {
        sPref.edit().putLong(OAUTH_ACCESS_TOKEN_VALIDITY, validity).apply();
    }

    public static void putOAuthRefreshToken(String token) {
        sPref.edit().putString(OAUTH_REFRESH_TOKEN, token).apply();
    }

    public static String getOAuthTokenMessage() {
        return sPref.getString(OAUTH_TOKEN_MESSAGE, null);
    }

    public static void putOAuthTokenMessage(String message) {
        sPref.edit().putString(OAUTH_TOKEN_MESSAGE, message).apply();
    }

    public static void putEsSenderId(String senderId) {
        sPref.edit().putString(ES_SENDER_ID, senderId).apply();
    }

    public static String getEsSenderId() {
        return sPref.getString(ES_SENDER_ID, null);
    }

    public static void putEsVendor(int vendor) {
        sPref.edit().putInt(ES_VENDOR, vendor).apply();
    }

    public static String getPrevSubscriptionId() {
        return sPref.getString(PREV_SUBSCRIPTION_ID, null);
    }

    public static void putPrevSubscriptionId(String subscriptionId) {
        sPref.edit().putString(PREV_SUBSCRIPTION_ID, subscriptionId).apply();
    }
}
