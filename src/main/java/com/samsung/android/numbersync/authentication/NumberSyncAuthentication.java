package com.samsung.android.numbersync.authentication;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.att.cso.numbersync.MKapp.halo.authentication.TokenAuthenticationListener;
import com.att.cso.numbersync.MKapp.halo.core.EAPAuthnSDK;
import com.att.cso.numbersync.MKapp.halo.pojo.ErrorResponse;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.numbersync.authentication.adapter.HaloAdapter;
import com.samsung.android.numbersync.authentication.eventhandler.AuthCompletionListener;
import com.samsung.android.numbersync.authentication.eventhandler.UpdateRefreshTokenListener;
import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenFailedInfo;
import com.samsung.android.numbersync.authentication.model.NumberSyncUpdateTokenInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.common.NumberSyncUtil;

import org.json.JSONObject;

/**
 * Number sync sign-in: signs in through the carrier's Halo SDK, keeps the tokens and the server
 * they are for in the (encrypted) preferences, and renews the access token with the refresh token.
 * Results reach the listeners on the main thread.
 */
public class NumberSyncAuthentication {
    private static final String TAG = NumberSyncAuthentication.class.getSimpleName();
    private static final String PREF_NAME = "NumberSyncAuthInfo";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_FQDN_URL = "fqdnUrl";
    private static final String KEY_TOKEN_ENDPOINT = "tokenEndpoint";
    private static final String KEY_FCM_TOKEN = "fcmToken";

    private Context mContext;
    private AuthCompletionListener mAuthCompletionListener;
    private UpdateRefreshTokenListener mUpdateRefreshTokenListener;
    /** Set while a sign-in replaces a refused token refresh: its tokens go to onGettingNewAccessToken. */
    private boolean mReauthenticating;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final TokenAuthenticationListener mTokenListener = new TokenAuthenticationListener() {
        @Override
        public void onSuccess(String accessToken, String refreshToken, String fqdnUrl, String tokenEndpoint) {
            NSLog.i(TAG, "onSuccess", "tokens received");
            final NumberSyncAuthInfo info = new NumberSyncAuthInfo();
            info.accessToken = accessToken;
            info.refreshToken = refreshToken;
            info.fqdnUrl = fqdnUrl;
            info.token_endpoint = tokenEndpoint;
            saveAuthInfo(info);
            if (mReauthenticating) {
                mReauthenticating = false;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mAuthCompletionListener != null) {
                            mAuthCompletionListener.onGettingNewAccessToken(info);
                        }
                    }
                });
            } else {
                complete(info, null);
            }
        }

        @Override
        public void onFailure(ErrorResponse error) {
            NSLog.i(TAG, "onFailure", "sign-in failed");
            mReauthenticating = false;
            complete(null, error);
        }
    };

    public NumberSyncAuthentication(Context context, AuthCompletionListener listener) {
        mContext = context.getApplicationContext();
        mAuthCompletionListener = listener;
    }

    private SharedPreferences getPrefs() {
        return FileEncryptionUtils.getEncryptionContext(mContext).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return getPrefs().getString(key, "");
    }

    public String getAccessToken() {
        return get(KEY_ACCESS_TOKEN);
    }

    public String getRefreshToken() {
        return get(KEY_REFRESH_TOKEN);
    }

    public String getFqdnUrl() {
        return get(KEY_FQDN_URL);
    }

    public String getTokenEndpoint() {
        return get(KEY_TOKEN_ENDPOINT);
    }

    private void saveAuthInfo(NumberSyncAuthInfo info) {
        getPrefs().edit()
                .putString(KEY_ACCESS_TOKEN, info.accessToken)
                .putString(KEY_REFRESH_TOKEN, info.refreshToken)
                .putString(KEY_FQDN_URL, info.fqdnUrl)
                .putString(KEY_TOKEN_ENDPOINT, info.token_endpoint)
                .apply();
    }

    public void deleteAuthInfo() {
        NSLog.i(TAG, "deleteAuthInfo", ">> Enter");
        getPrefs().edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .remove(KEY_FQDN_URL)
                .remove(KEY_TOKEN_ENDPOINT)
                .apply();
    }

    /**
     * Starts the carrier sign-in; the outcome reaches the AuthCompletionListener.
     */
    public void authenticate() {
        NSLog.i(TAG, "authenticate", ">> Enter");
        new HaloAdapter().getHaloInstance(mContext, mTokenListener);
        EAPAuthnSDK.getEAPAuthnInstance().authenticate();
    }

    /**
     * The refresh token was refused: the stored tokens are dropped and the sign-in starts again; its
     * new tokens reach onGettingNewAccessToken.
     */
    public void initiateAuthenticationAfterUpdateTokenFailure() {
        NSLog.i(TAG, "initiateAuthenticationAfterUpdateTokenFailure", ">> Enter");
        deleteAuthInfo();
        mReauthenticating = true;
        authenticate();
    }

    private void complete(final NumberSyncAuthInfo info, final ErrorResponse error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                AuthCompletionListener listener = mAuthCompletionListener;
                if (listener != null) {
                    listener.onComplete(info, error);
                }
            }
        });
    }

    /**
     * Renews the access token at the stored token endpoint, off the main thread; the new tokens
     * are stored and the listener (until deregistered) is told the outcome.
     */
    public void updateRefreshToken(UpdateRefreshTokenListener listener) {
        NSLog.i(TAG, "updateRefreshToken", ">> Enter");
        mUpdateRefreshTokenListener = listener;
        final String refreshToken = getRefreshToken();
        final String fqdnUrl = getFqdnUrl();
        final String tokenEndpoint = getTokenEndpoint();
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                try {
                    response = new HaloAdapter().updateRefreshTokenAPI(refreshToken, fqdnUrl, tokenEndpoint, context);
                } catch (Exception e) {
                    NSLog.i(TAG, "updateRefreshToken", "refresh failed: " + e);
                }
                final String accessToken = response == null ? "" : response.optString("access_token", "");
                if (!accessToken.isEmpty()) {
                    final NumberSyncUpdateTokenInfo info = new NumberSyncUpdateTokenInfo();
                    info.access_token = accessToken;
                    info.refresh_token = response.optString("refresh_token", refreshToken);
                    getPrefs().edit()
                            .putString(KEY_ACCESS_TOKEN, info.access_token)
                            .putString(KEY_REFRESH_TOKEN, info.refresh_token)
                            .apply();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUpdateRefreshTokenListener != null) {
                                mUpdateRefreshTokenListener.onSuccessRefreshTokenUpdate(info);
                            }
                        }
                    });
                } else {
                    final NumberSyncUpdateTokenFailedInfo info = new NumberSyncUpdateTokenFailedInfo();
                    info.error = response == null ? "" : response.optString("error", "");
                    info.error_description = response == null ? "" : response.optString("error_description", "");
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mUpdateRefreshTokenListener != null) {
                                mUpdateRefreshTokenListener.onFailedRefreshTokenUpdate(info);
                            }
                        }
                    });
                }
            }
        }, "NumberSyncTokenRefresh").start();
    }

    public void deregisterUpdateRefreshTokenListener() {
        mUpdateRefreshTokenListener = null;
    }

    /**
     * Fetches the push (FCM) token off the main thread and keeps it with the sign-in data.
     */
    public void handleFirebaseMessagingToken() {
        final Context context = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = NumberSyncUtil.getFirebaseMessagingServiceToken(context);
                    if (token != null && !token.isEmpty()) {
                        getPrefs().edit().putString(KEY_FCM_TOKEN, token).apply();
                    }
                } catch (RuntimeException e) {
                    NSLog.i(TAG, "handleFirebaseMessagingToken", "no push token: " + e);
                }
            }
        }, "NumberSyncFcmToken").start();
    }

    /**
     * Forgets the listeners, so no result reaches a screen that is gone.
     */
    public void destroyNumberSyncAuthentication() {
        NSLog.i(TAG, "destroyNumberSyncAuthentication", ">> Enter");
        mAuthCompletionListener = null;
        mUpdateRefreshTokenListener = null;
    }
}
