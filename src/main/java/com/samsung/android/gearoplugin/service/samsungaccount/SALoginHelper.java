/*
 * Runs a sign-in flow and reports its outcome through one stored callback. requestSALogin saves
 * the callback and drops any receiver left from an earlier request. It then fills an IntentFilter
 * and starts either the SA client's sign-in activity, when SharedCommonUtils.isSamsungDevice() is
 * true, or the in-app SAWebViewActivity, and finally registers mReceiver on the activity. The
 * receiver unregisters itself on its first broadcast and maps the action to a true or false
 * result. isSignedIn checks AccountManager accounts on the first device kind and the stored
 * access_token preference on the other. One shared instance tracks at most one pending request.
 */
package com.samsung.android.gearoplugin.service.samsungaccount;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * This class is defined to handle Samsung Account login flow between Activity and request token from SA.
 */
public class SALoginHelper {

    public static final String TAG = "SA::" + SALoginHelper.class.getSimpleName();
    /**
     * Account type passed to AccountManager.getAccountsByType by isSignedIn.
     */
    public static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app.signin";

    /**
     * Each event has two action strings: the plain ones are listened for below API 26, the
     * _FROM_OOS ones from API 26 up, and the receiver treats both sign-in forms as success.
     */
    private static final String ACTION_SA_SIGNIN_COMPLETED =
            "android.intent.action.SAMSUNGACCOUNT_SIGNIN_COMPLETED";
    private static final String ACTION_SA_SIGNIN_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_SIGNIN_COMPLETED";

    private static final String ACTION_SA_RESIGNIN_COMPLETED =
            "android.intent.action.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";
    private static final String ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_RESIGNIN_COMPLETED";


    /**
     * Sign-out and cancel actions are registered only so the receiver wakes up; none has its own
     * case, so they reach the default branch and report failure.
     */
    private static final String ACTION_SA_SIGNOUT_COMPLETED =
            "android.intent.action.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";
    private static final String ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS =
            "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";

    private static final String ACTION_SA_REGISTRATION_CANCELLED =
            "android.intent.action.REGISTRATION_CANCELED";
    private static final String ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS =
            "com.samsung.account.REGISTRATION_CANCELED";

    /**
     * Tried first; SA_ACTION_LOGIN_POPUP is the fallback when starting this action throws.
     */
    private static final String SA_ACTION_LOGIN =
            "com.osp.app.signin.action.ADD_SAMSUNG_ACCOUNT";
    private static final String SA_ACTION_LOGIN_POPUP =
            "com.solvalor.action.samsungaccount.SIGNIN_POPUP";

    /**
     * Replaced on every requestSALogin, so only the latest caller hears the result.
     */
    private ISALoginResultCallback mCallback;
    /**
     * Non-null exactly while mReceiver is registered. It is cleared at each unregister so the
     * receiver is never unregistered twice, which would throw IllegalArgumentException.
     */
    private Context mRegisteredContext;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mRegisteredContext != null) {
                // Unregistering before dispatch means each request delivers at most one result,
                // even if several matching broadcasts arrive.
                mRegisteredContext.unregisterReceiver(this);
                mRegisteredContext = null;
            }

            switch (action) {
                case "com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS":
                    Bundle resultData = intent.getBundleExtra("SA_WEBVIEW_LOGIN_RESULT");
                    // WebView success is the only case that hands a bundle to the callback; it is
                    // the extra stored under SA_WEBVIEW_LOGIN_RESULT.
                    mCallback.onSALoginResult(true, resultData);
                    break;
                case ACTION_SA_SIGNIN_COMPLETED_FROM_OOS:
                case ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS:
                case ACTION_SA_SIGNIN_COMPLETED:
                case ACTION_SA_RESIGNIN_COMPLETED:
                    // Client-side sign-in gives no token bundle, so the caller must fetch the
                    // token itself.
                    mCallback.onSALoginResult(true, null);
                    break;
                default:
                    // Sign-out and cancel actions end here as a failed login.
                    mCallback.onSALoginResult(false, null);
                    break;
            }
        }
    };

    /**
     * This is interface for Samsung Account Login result to send.
     */
    public interface ISALoginResultCallback {
        /**
         * tokenData is non-null only on the WebView success path; client success and every failure
         * pass null.
         */
        void onSALoginResult(boolean result, Bundle tokenData);
    }

    private SALoginHelper() {
        // Do nothing
    }

    /**
     * Return SALoginHelper single instance.
     *
     * @return SALoginHelper instance
     */
    public static SALoginHelper getInstance() {
        // The holder class is initialised on the first call, and the JVM runs that initialisation
        // once, so every caller shares one instance.
        return LazyHolder.INSTANCE;
    }

    /**
     * This method is to request Samsung Account Login to SA client.
     *
     * @param activity SA needs to bring activity context
     */
    public void requestSALogin(final Activity activity, ISALoginResultCallback callback) {
        Log.d(SALoginHelper.TAG, "requestSALoginPopup() starts...");
        mCallback = callback;
        // A new request replaces an unfinished one; its receiver is removed first so it cannot
        // deliver a stale result to the new callback.
        if (mRegisteredContext != null) {
            mRegisteredContext.unregisterReceiver(mReceiver);
            mRegisteredContext = null;
        }

        IntentFilter intentFilter = new IntentFilter();
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        if (isSamsungDevice) {
            // API 26 and up listens for the _FROM_OOS actions; older versions use the plain ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                saOOSIntentFilterAdd(intentFilter);
            } else {
                intentFilter.addAction(ACTION_SA_SIGNIN_COMPLETED);
                intentFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED);
                intentFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED);
                intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED);
            }
            // The activity is started before the receiver is registered below; the result
            // broadcast arrives later, after the user finishes.
            launchSALoginActivity(activity);
        } else {
            handleSALoginWebViewActivity(activity, intentFilter);
        }

        if (!isSamsungDevice && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // WebView login result is only broadcast from within this app
            activity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Broadcasts on this path come from the SA client, another app, so the receiver must
            // be exported.
            activity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else if (!isSamsungDevice) {
            // before API 33: only senders with the app's own signature permission, as the WebView login in this app
            activity.registerReceiver(mReceiver, intentFilter,
                    "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            // Below API 33 on the client path, no flag or permission is passed.
            activity.registerReceiver(mReceiver, intentFilter);
        }
        // Remembered so the receiver, or the next request, can unregister from the same context.
        mRegisteredContext = activity;
    }

    private void handleSALoginWebViewActivity(final Activity activity, IntentFilter intentFilter) {
        // Mutates the caller's filter in place; requestSALogin registers that same filter after
        // this returns.
        intentFilter.addAction("com.samsung.android.app.watchmanager.ACTION_SA_WEBVIEW_LOGIN_SUCCESS");
        intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED);
        Intent intent = new Intent(activity, SAWebViewActivity.class);
        // Same scope string that requestTokenToSAClient sends to the SA service.
        intent.putExtra("intent_data_scope_key", "galaxystore.openapi");

        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // A launch failure is only printed here; no callback result is sent from this method.
            e.printStackTrace();
        }
    }

    private void saOOSIntentFilterAdd(IntentFilter intentFilter) {
        intentFilter.addAction(ACTION_SA_SIGNIN_COMPLETED_FROM_OOS);
        intentFilter.addAction(ACTION_SA_RESIGNIN_COMPLETED_FROM_OOS);
        intentFilter.addAction(ACTION_SA_SIGNOUT_COMPLETED_FROM_OOS);
        intentFilter.addAction(ACTION_SA_REGISTRATION_CANCELLED_FROM_OOS);
    }

    private void launchSALoginActivity(final Activity activity) {
        Log.d(SALoginHelper.TAG, "launchSALoginActivity() starts...");
        Intent signInIntent = new Intent(SA_ACTION_LOGIN);
        signInIntent.putExtra("client_id", "YOUR_SA_CLIENT_ID");
        if (Build.VERSION.SDK_INT <= 23) {
            // client_secret is added only on API 23 and below.
            signInIntent.putExtra("client_secret", "USING_CLIENT_PACKAGE_INFORMATION");
        }
        signInIntent.putExtra("mypackage", "com.samsung.android.gearnplugin");
        signInIntent.putExtra("OSP_VER", "OSP_02");
        signInIntent.putExtra("MODE", "ADD_ACCOUNT");

        try {
            // Request code 1000 is reused by the fallback call. If the first start throws, the
            // intent switches to the popup action, drops MODE and adds a theme. If that also
            // throws, the callback gets false.
            activity.startActivityForResult(signInIntent, 1000);
        } catch (Exception e) {
            e.printStackTrace();

            signInIntent.setAction(SA_ACTION_LOGIN_POPUP);
            signInIntent.removeExtra("MODE");
            signInIntent.putExtra("theme", "light");

            try {
                activity.startActivityForResult(signInIntent, 1000);
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d(SALoginHelper.TAG, "launchSALoginActivity() unexpected problem...");
                if (mCallback != null) {
                    mCallback.onSALoginResult(false, null);
                }
            }
        }
    }

    /**
     * This method is for getting Samsung Account array.
     *
     * @param context        The caller's Context
     * @param accountType    Which account type user want to get back.
     * @return Account array
     */
    public static Account[] getAccountArray(Context context, String accountType) {
        // Returns null when context or the manager is null; otherwise the array may be empty when
        // no account of that type exists.
        Account[] accountArray = null;

        if (context != null) {
            AccountManager accountManager = AccountManager.get(context);
            if (accountManager != null) {
                accountArray = accountManager.getAccountsByType(accountType);
            }
        }

        return accountArray;
    }

    /**
     * This is for checking Samsung Account login state.
     *
     * @param context  The caller's Context
     * @return if Samsung Account is not signed in, it returns "false"
     */
    public static boolean isSignedIn(Context context) {
        boolean signedIn = false;

        if (SharedCommonUtils.isSamsungDevice()) {
            // On client devices, signed in means at least one account of SAMSUNG_ACCOUNT_TYPE
            // exists.
            Account[] accountArr = getAccountArray(context, SAMSUNG_ACCOUNT_TYPE);
            if (accountArr != null && accountArr.length > 0) {
                signedIn = true;
            }
        } else {
            // Otherwise, signed in means SA_PREF_DATA, the preference file SATokenHelper writes,
            // holds a non-empty access_token. context must be non-null on this path because it is
            // dereferenced directly.
            signedIn = !TextUtils.isEmpty(context.getSharedPreferences(
                    "SA_PREF_DATA", Context.MODE_PRIVATE).getString("access_token", ""));
        }
        Log.d(SALoginHelper.TAG, "isSignedIn() " + signedIn);
        return signedIn;
    }

    private static class LazyHolder {
        private static final SALoginHelper INSTANCE = new SALoginHelper();
    }
}
