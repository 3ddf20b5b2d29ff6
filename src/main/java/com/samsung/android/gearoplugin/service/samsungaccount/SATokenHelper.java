/*
 * Obtains an access token and caches it in the SA_PREF_DATA preferences. requestSATokenData stores
 * the response callback and decides whether the token counts as expired. It then answers from the
 * cache, asks SALoginHelper to sign in, or fetches a token from the SA client's bound service. On
 * the service path, bindSAService leads to onServiceConnected, which builds mISaService and an
 * SACallback and calls requestTokenToSAClient. That registers the callback for mRegistrationCode
 * and asks for the token, whose answer reaches SACallback.onReceiveAccessToken. There it is saved,
 * passed on, and followed by unregistering and unbinding. All state sits in one shared instance,
 * so a new request replaces an earlier request's callback and expiry flag.
 */
package com.samsung.android.gearoplugin.service.samsungaccount;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.solvalor.sa.aidl.ISACallback;
import com.solvalor.sa.aidl.ISAService;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * This class is defined to access and manage token data issued by Samsung account.
 */

public class SATokenHelper {

    private static final String TAG = "SA::" + SATokenHelper.class.getSimpleName();

    private static final String SAMSUNG_ACCOUNT_REQUEST =
            "com.solvalor.action.samsungaccount.REQUEST_SERVICE";
    /**
     * Package and class name make the bind intent explicit, targeting the SA client's request
     * service.
     */
    private static final String SAMSUNG_ACCOUNT_PACKAGE =
            "com.osp.app.signin";
    private static final String SAMSUNG_ACCOUNT_CLASS_NAME =
            "com.solvalor.sa.service.RequestService";

    /**
     * Both fields are set in onServiceConnected and cleared from onReceiveAccessToken, which runs
     * on a binder thread, so they are volatile to keep reads across threads current.
     */
    private volatile ISAService mISaService = null;
    private volatile SACallback mSACallback;

    /**
     * Set per request and read later, possibly after binding completes, by tokenProcessAfterSignIn
     * and requestTokenToSAClient.
     */
    private boolean mIsTokenExpired = false;
    /**
     * Code returned by registerCallback; it identifies this client in requestAccessToken and
     * unregisterCallback.
     */
    private String mRegistrationCode = null;
    /**
     * Counts consecutive requests made while the token is expired; reset by any non-expired
     * request or when the cap is hit.
     */
    private int mRequestCounter = 0;
    private ISATokenResponseCallback mResponseCallback = null;

    private SATokenHelper() {
        //Do nothing
    }

    /**
     * This is token data request response interface.
     */
    public interface ISATokenResponseCallback {
        /**
         * tokenData is the SA service's bundle, the WebView login bundle, or null on failure.
         */
        void onReceivedTokenData(boolean result, Bundle tokenData);
    }

    /**
     * Return SATokenHelper single instance.
     *
     * @return SATokenHelper instance
     */
    public static SATokenHelper getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * After a successful login on client devices, the token still has to come from the service, so
     * it binds or requests directly. On other devices the WebView result bundle is already the
     * token data and goes straight to the caller.
     */
    private SALoginHelper.ISALoginResultCallback mLoginCallback =
            new SALoginHelper.ISALoginResultCallback() {
        @Override
        public void onSALoginResult(boolean result, Bundle tokenData) {
            Log.d(SATokenHelper.TAG, "onSALoginResult() isSuccess : " + result);
            if (result) {
                if (SharedCommonUtils.isSamsungDevice()) {
                    if (isServiceBound()) {
                        requestTokenToSAClient();
                    } else {
                        bindSAService();
                    }
                } else {
                    mResponseCallback.onReceivedTokenData(true, tokenData);
                }
            } else {
                mResponseCallback.onReceivedTokenData(false, null);
            }
        }
    };

    /**
     * Return SA service is bound or not.
     */
    public boolean isServiceBound() {
        boolean isBound = false;
        // Both fields are set together on connect and cleared together on disconnect or unbind, so
        // both non-null means a usable connection.
        if (mISaService != null && mSACallback != null) {
            isBound = true;
        }
        Log.i(SATokenHelper.TAG, "isServiceBound() isBound : " + isBound);

        return isBound;
    }

    /**
     * Request Samsung Account to bind service.
     */
    public void bindSAService() {
        Intent intent = new Intent(SAMSUNG_ACCOUNT_REQUEST);
        intent.setClassName(SAMSUNG_ACCOUNT_PACKAGE, SAMSUNG_ACCOUNT_CLASS_NAME);
        // BIND_AUTO_CREATE starts the service if needed. The token request is not sent here but
        // from onServiceConnected once the binder arrives.
        HostManagerApplication.getAppContext().bindService(intent, mServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Request Samsung Account to unbind service.
     */
    public void unbindService() {
        HostManagerApplication.getAppContext().unbindService(mServiceConnection);
        // Clearing the fields makes isServiceBound false, so the next request binds again.
        mISaService = null;
        mSACallback = null;
    }

    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
            Log.i(SATokenHelper.TAG,
                    "mServiceConnection.onServiceConnected() SA service is bound...");
            mISaService = ISAService.Stub.asInterface(binder);
            mSACallback = new SACallback();
            // Every new connection immediately requests a token, so binding is itself the start of
            // a fetch.
            requestTokenToSAClient();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
            Log.i(SATokenHelper.TAG,
                    "mServiceConnection.onServiceDisconnected() SA service is unbound...");
            mISaService = null;
            // After a disconnect, isServiceBound reports false and the next token request rebinds.
            mSACallback = null;
        }
    };

    /**
     * Request token data to SA.
     *
     * @param activity        The caller's Activity.
     * @param isTokenExpired  It is true when SA token is expired.
     * @param callback        Token data response callback to send result to it.
     */
    public void requestSATokenData(final Activity activity,
                                   boolean isTokenExpired,
                                   ISATokenResponseCallback callback) {
        mResponseCallback = callback;
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        // The marker folder on external storage forces the expired path, the same as a true
        // isTokenExpired.
        mIsTokenExpired = isTokenExpired || isTokenExpiredTest;
        boolean isSignedIn = SALoginHelper.isSignedIn(activity);

        Log.d(SATokenHelper.TAG, "requestSATokenData() starts... isSignedIn : " + isSignedIn
                + " isTokenExpiredTest : " + isTokenExpiredTest + " tokenExpired : " + isTokenExpired);

        if (mIsTokenExpired) {
            // Consecutive expired requests move the counter 0 to 1, 1 to 2, 2 to 3, and each goes
            // ahead. The fourth sees 3, shows the toast, resets to 0 and fails at once. This stops
            // an endless loop of refresh attempts.
            if (mRequestCounter == 3) { // prevent infinite loop
                Log.d(SATokenHelper.TAG, "requestSATokenData() mRequestCounter : (" + mRequestCounter + "/3)");
                Toast.makeText(HostManagerApplication.getAppContext(),
                        "too many request, no more request tokens ", Toast.LENGTH_LONG).show();
                mRequestCounter = 0;
                mResponseCallback.onReceivedTokenData(false, null);
                return;
            }
            Log.d(SATokenHelper.TAG, "requestSATokenData() mRequestCounter : (" + mRequestCounter + "/3)");
            mRequestCounter++;
        } else {
            mRequestCounter = 0;
        }

        // Without sign-in, the login flow runs first; mLoginCallback then continues to the token
        // fetch.
        if (isSignedIn) {
            tokenProcessAfterSignIn(activity);
        } else {
            SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
        }
    }

    private void tokenProcessAfterSignIn(final Activity activity) {
        boolean hasToken = !TextUtils.isEmpty(HostManagerApplication.getAppContext()
                .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE)
                .getString("access_token", ""));
        Log.d(SATokenHelper.TAG, "tokenProcessAfterSignIn() starts..."
                        + "mIsTokenExpired : " + mIsTokenExpired
                        + " hasToken : " + hasToken);

        // The cached token is returned only when the request is not marked expired and the stored
        // token is non-empty; tokenPrefToBundle fills missing keys with empty strings.
        if (!mIsTokenExpired && hasToken) {
            Bundle tokenData = SATokenHelper.tokenPrefToBundle();
            mResponseCallback.onReceivedTokenData(true, tokenData);
        } else {
            boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
            Log.d(SATokenHelper.TAG, "tokenProcessAfterSignIn() request token to SAClient/WebView "
                    + "isSamsungDevice : " + isSamsungDevice);
            if (isSamsungDevice) {
                if (isServiceBound()) {
                    requestTokenToSAClient();
                } else {
                    bindSAService();
                }
            } else {
                // Devices without the SA client have no service to ask, so a fresh WebView login
                // is the way to get a new token.
                SALoginHelper.getInstance().requestSALogin(activity, mLoginCallback);
            }
        }
    }

    /**
     * Request Samsung account to get token data.
     */
    public void requestTokenToSAClient() {
        boolean reqResult = false;
        Bundle option = new Bundle();
        String scope = "galaxystore.openapi";
        // Extra fields requested along with the token; tokenBundleToPref stores these same keys.
        String additional[] = {"user_id", "auth_server_url", "refresh_token", "cc"};
        option.putStringArray("additional", additional);

        // On expiry, the stale token is sent so the service can issue a new one; an empty stored
        // token is left out.
        if (mIsTokenExpired) {
            String expiredAccessToken = HostManagerApplication.getAppContext()
                    .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE)
                    .getString("access_token", "");

            Log.i(SATokenHelper.TAG, "checkExpiredToken() add expired token to get a refresh one");
            if (!TextUtils.isEmpty(expiredAccessToken)) {
                option.putString("expired_access_token", expiredAccessToken);
            }
        }
        option.putString("scope", scope);

        // A callback is registered before every request, so each request gets its own registration
        // code.
        setRegistrationCode();

        try {
            // Any RuntimeException or RemoteException, including one from a null service, leaves
            // reqResult false.
            reqResult = mISaService.requestAccessToken(0, mRegistrationCode, option);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }
        Log.d(SATokenHelper.TAG, "requestTokenToSAClient() requestResult : " + reqResult);
        // A refused or failed request is reported as failure, and the registration and binding are
        // released so the next request starts from a fresh bind.
        if (!reqResult) {
            if (mResponseCallback != null) {
                mResponseCallback.onReceivedTokenData(false, null);
            }
            releaseSACallback();
            unbindService();
        }
    }

    private void setRegistrationCode() {
        try {
            mRegistrationCode = mISaService.registerCallback("YOUR_SA_CLIENT_ID",
                    "USING_CLIENT_PACKAGE_INFORMATION",
                    "com.samsung.android.gearnplugin",
                    mSACallback);
        } catch (RuntimeException | RemoteException e) {
            e.printStackTrace();
        }

        // Retry once if the first registration returned no code
        if (mRegistrationCode == null) {
            try {
                mRegistrationCode = mISaService.registerCallback("YOUR_SA_CLIENT_ID",
                        "USING_CLIENT_PACKAGE_INFORMATION",
                        "com.samsung.android.gearnplugin",
                        mSACallback);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load token data from token preference and make as bundle type.
     */
    public static Bundle tokenPrefToBundle() {
        // Keys missing from the preferences come back as empty strings, never null.
        Bundle tokenData = new Bundle();
        SharedPreferences pref = HostManagerApplication.getAppContext()
                .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);

        tokenData.putString("access_token", pref.getString("access_token", ""));
        tokenData.putString("user_id", pref.getString("user_id", ""));
        tokenData.putString("refresh_token", pref.getString("refresh_token", ""));
        tokenData.putString("auth_server_url", pref.getString("auth_server_url", ""));
        tokenData.putString("cc", pref.getString("cc", ""));

        return tokenData;
    }

    /**
     * Store the bundle containing token data to the token preference.
     *
     * @param data        The bundle containing token data.
     */
    public static void tokenBundleToPref(Bundle data) {
        boolean isTokenExpiredTest = isSATokenExpiredTest();
        Log.i(TAG, "tokenBundleToPref() starts ... isTokenExpiredTest : " + isTokenExpiredTest);
        // In test mode the marker folder is deleted, so the forced expiry affects only one store.
        // The saved access_token is replaced by a fixed value.
        if (isTokenExpiredTest) {
            deleteDirectory(
                    Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "sa_token_expired.test");
            data.putString("access_token", "0000");
        }

        SharedPreferences saPref = HostManagerApplication.getAppContext()
                .getSharedPreferences("SA_PREF_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = saPref.edit();
        edit.putString("access_token", data.getString("access_token", ""));
        edit.putString("user_id", data.getString("user_id", ""));
        edit.putString("refresh_token", data.getString("refresh_token", ""));
        edit.putString("auth_server_url", data.getString("auth_server_url", ""));
        edit.putString("cc", data.getString("cc", ""));
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this already sees the new values.
        edit.apply();
    }

    /**
     * Release Samsung Account callback.
     */
    public void releaseSACallback() {
        // Does nothing when there is no service or no registration code.
        if (mISaService != null && mRegistrationCode != null) {
            try {
                mISaService.unregisterCallback(mRegistrationCode);
            } catch (RuntimeException | RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives results from the SA service on a binder thread; only onReceiveAccessToken acts, and
     * the other overrides are empty.
     */
    private class SACallback extends ISACallback.Stub {

        @Override
        public void onReceiveSCloudAccessToken(int requestID, boolean result, Bundle bundle) {
            // do nothing
        }

        @Override
        public void onReceiveAccessToken(final int requestID, final boolean result, Bundle tokenData) {
            Log.i(SATokenHelper.TAG, "onReceiveAccessToken() starts ... isSuccess : " + result);
            String errorCode = tokenData.getString("error_code");
            if (result) {
                // Only a successful result is cached; a failure leaves the previous preferences
                // untouched.
                tokenBundleToPref(tokenData);
            }

            if (mResponseCallback != null) {
                mResponseCallback.onReceivedTokenData(result, tokenData);
            }

            // For error code SAC_0501 the registration and binding are kept. Every other outcome,
            // success included, unregisters the callback and unbinds.
            if (!result && "SAC_0501".equals(errorCode)) {
                // do nothing. To recall mSACallback().
            } else {
                releaseSACallback();
                unbindService();
            }
        }

        @Override
        public void onReceiveAuthCode(int requestID, boolean isSuccess, Bundle bundle) {
            // do nothing
        }

        @Override
        public void onReceivePasswordConfirmation(int requestID, boolean isSuccess, Bundle resultData) {
            // do nothing
        }

        @Override
        public void onReceiveChecklistValidation(int requestID, boolean isSuccess, Bundle resultData) {
            // do nothing
        }

        @Override
        public void onReceiveDisclaimerAgreement(int requestID, boolean isSuccess, Bundle resultData) {
            // do nothing
        }
    }

    private static boolean isSATokenExpiredTest() {
        // Test switch: a folder or file with this exact name at the external storage root.
        return folderExistsInRootPath("sa_token_expired.test");
    }

    private static boolean folderExistsInRootPath(String... names) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return folderExistsInPath(rootPath, names);
    }

    private static boolean folderExistsInPath(final String rootPath,
                                              String... names) {
        File rootDir = new File(rootPath);
        File[] listFile = rootDir.listFiles();
        // Matching compares against lowercased file names, so names must be passed in lowercase.
        // When listFiles returns null, for a missing or unreadable folder, the result is false.
        Set<String> nameSet = new HashSet<>(Arrays.asList(names));
        boolean ret = false;
        if (listFile != null) {
            for (File file : listFile) {
                String name = file.getName().toLowerCase();
                if (nameSet.contains(name)) {
                    ret = true;
                    Log.d(SATokenHelper.TAG, "folderExistsInPath(): found one : " + name);
                    break;
                }
            }
        }
        Log.d(SATokenHelper.TAG, "folderExistsInPath(): result : " + ret);
        return ret;
    }


    /**
     * Recursive delete: children go first because File.delete fails on a non-empty directory. The
     * return value reflects only the top-level delete.
     */
    private static boolean deleteDirectory(final String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.e(SATokenHelper.TAG, "Directory is NOT existed !");
            return false;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i].getPath());
                } else {
                    deleteFile(files[i].getPath());
                }
            }
        }
        return file.delete();
    }

    /**
     * Returns false when the file is missing or File.delete fails.
     */
    private static boolean deleteFile(String sPath) {
        boolean isDelete = false;
        File file = new File(sPath);
        if (file.exists()) {
            isDelete = file.delete();
        }
        return isDelete;
    }

    private static class LazyHolder {
        /**
         * Same lazy-holder pattern as SALoginHelper: created on first getInstance, once per
         * process.
         */
        private static final SATokenHelper INSTANCE = new SATokenHelper();
    }
}
