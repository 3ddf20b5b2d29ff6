package com.samsung.android.gearoplugin.activity.connection;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Stand-in for the Samsung Account web sign-in page that phones without the Samsung Account app
 * open (a sign-in service, not rebuilt here). It signs in the Samsung account that the phone holds
 * (AccountManager, type com.osp.app.signin) at once: the account's access token, derived from its
 * name, is kept for the current watch (scs_pref_HM "access_token", which the screens read as signed
 * in), a token mode's tokens are requested from the host manager, a store sign-in (extra
 * intent_data_scope_key) keeps its token data (SATokenHelper's SA_PREF_DATA, which
 * SALoginHelper.isSignedIn reads) and is broadcast as ACTION_SA_WEBVIEW_LOGIN_SUCCESS with it, and
 * RESULT_OK goes back. With no account on the phone it answers RESULT_CANCELED (a store sign-in also hears
 * REGISTRATION_CANCELED, as SALoginHelper listens for it).
 */
public class SAWebViewActivity extends Activity {
    private static final String TAG = "SAWebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SARequestAppInfo.REQUEST_MODE mode = (SARequestAppInfo.REQUEST_MODE) getIntent().getSerializableExtra("requestMode");
        Log.d(TAG, "sign-in requested, mode " + mode);
        Account[] accounts = AccountManager.get(this).getAccountsByType(SamsungAccountUtils.SAMSUNG_ACCOUNT_TYPE);
        if (accounts.length == 0) {
            if (getIntent().hasExtra("intent_data_scope_key")) {
                sendBroadcast(new Intent("android.intent.action.REGISTRATION_CANCELED").setPackage(getPackageName()));
            }
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String name = accounts[0].name;
        String deviceId = HostManagerUtils.getCurrentDeviceID(this);
        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, SARequestAppInfo.SCS_PREF_NAME_HM,
                "access_token", hash("access_token", name));
        if (mode != null && mode != SARequestAppInfo.REQUEST_MODE.NOTHING
                && SARequestAppInfo.getTypeFromReqMode(mode) == SARequestAppInfo.REQUEST_TOKEN_MODE) {
            HostManagerInterface.getInstance().requestToken(SARequestAppInfo.requestModeToCode(mode), deviceId);
        }
        if (getIntent().hasExtra("intent_data_scope_key")) {
            Bundle tokenData = new Bundle();
            tokenData.putString("access_token", hash(getIntent().getStringExtra("intent_data_scope_key"), name));
            tokenData.putString("user_id", hash("user_id", name).substring(0, 10));
            tokenData.putString("refresh_token", hash("refresh_token", name));
            tokenData.putString("auth_server_url", "localhost");
            tokenData.putString("cc", Locale.getDefault().getISO3Country());
            SATokenHelper.tokenBundleToPref(tokenData);
            sendBroadcast(new Intent("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS")
                    .setPackage(getPackageName()).putExtra("SA_WEBVIEW_LOGIN_RESULT", tokenData));
        }
        setResult(RESULT_OK);
        finish();
    }

    private static String hash(String kind, String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((kind + ":" + accountName).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
