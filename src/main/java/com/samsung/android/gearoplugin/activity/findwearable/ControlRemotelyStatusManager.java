/*
 * Drives the UI flow for the "control remotely" setting. It checks account sign-in, reads the
 * device's three-G setting, shows confirm, progress and error dialogs, and reports to the caller's
 * Handler with empty messages: 1 or 2 when sign-in is needed, and -10 when a step completes or is
 * cancelled. init() must run after the constructor and before controlRemotelyOn or
 * fromSignedInActivityResult, because it fills mDeviceId, mHostManagerInterface and mResources.
 * Each token request is followed by a progress dialog with a 20 s timeout posted on a Handler,
 * which dismissRemoteTurnOnDialog can cancel first.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class ControlRemotelyStatusManager {
    public Context mContext;
    /**
     * Kept across calls so that a second error popup is dropped while one is still showing.
     */
    private CommonDialog mErrorDialog;
    /**
     * Progress dialog shown after a token request; set to null once dismissRemoteTurnOnDialog
     * closes it.
     */
    private CommonDialog mRemoteConnTurnOnDialog;
    /**
     * Caller's handler that receives the message codes; it may be null, and every send here is
     * guarded.
     */
    private Handler mSamsungAccountHandler;
    private HostManagerInterface mHostManagerInterface;
    private Resources mResources;
    /**
     * mHandler and mRunnable hold the pending timeout, so the dismiss path can remove exactly that
     * callback.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private String mDeviceId;
    public static String TAG = "ControlRemotelyStatusManager";

    public ControlRemotelyStatusManager (Context context, Handler samsungAccountHandler) {
        mContext = context;
        mSamsungAccountHandler = samsungAccountHandler;
    }

    /**
     * Without this call, controlRemotelyOn throws NullPointerException on mHostManagerInterface,
     * and getString returns null.
     */
    public void init() {
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mHostManagerInterface = HostManagerInterface.getInstance();
        mResources = mContext.getResources();
    }

    public void controlRemotelyOn() {
        Log.d(TAG, "Inside controlRemotelyOn ");
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();

        // The sign-in test differs by vendor. Vendor devices need a signed-in account. Other
        // devices need a non-null "access_token" in this device's "scs_pref_HM" preferences. For
        // example, a non-vendor device with no stored token sends message 2.
        if ((!SamsungAccountUtils.isSignedIn(mContext) && isSamsungDevice)
                || (!isSamsungDevice && (mHostManagerInterface.getPreferenceWithFilename(mDeviceId,"scs_pref_HM","access_token") == null))) {
            Log.d(TAG,"controlRemotelyOn::isSignedIn = false");
            if(isSamsungDevice){
                if (mSamsungAccountHandler != null) {
                    mSamsungAccountHandler.sendEmptyMessage(1);
                }

            } else {
                if (mSamsungAccountHandler != null) {
                    mSamsungAccountHandler.sendEmptyMessage(2);
                }
            }

        } else {
            boolean value = mHostManagerInterface.getThreeGSettingValue(HostManagerUtils.getCurrentDeviceID(mContext));
            Log.d(TAG,"value : "+value);
            // If the setting is already on, the manager only records true and sends -10; otherwise
            // it asks the user to turn the connection on.
            if (value) {
                updatePreferenceForControlRemotely(true);
                if (mSamsungAccountHandler != null) {
                    mSamsungAccountHandler.sendEmptyMessage(-10);
                }
            } else {
                showControlRemotelyEnableDialog();
            }

        }
    }

    /**
     * Runs after sign-in returns: it requests all tokens for mDeviceId, then shows the progress
     * dialog that waits for the result.
     */
    public void fromSignedInActivityResult() {
        int requestIndex = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL);
        mHostManagerInterface.requestToken(requestIndex,mDeviceId);
        runRemoteTurnOnDialog();
    }

    private void showControlRemotelyEnableDialog() {
        final CommonDialog commonDialog = new CommonDialog(mContext, 0,
                0, 3);
        commonDialog.createDialog();
        commonDialog.setTextToOkBtn(mContext.getResources().getString(R.string.ok));
        commonDialog.setMessage(mContext.getResources().getString(R.string.turn_on_remote_connection));
        commonDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK requests tokens in GET_TOKEN_ALL_FOR_SCS mode, shows the progress dialog, and
                // sends -10 right away without waiting for the token reply.
                commonDialog.cancel();

                    int requestIndex = SARequestAppInfo.requestModeToCode(SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
                    mHostManagerInterface.requestToken(requestIndex,mDeviceId);
                    runRemoteTurnOnDialog();

                if (mSamsungAccountHandler != null) {
                    mSamsungAccountHandler.sendEmptyMessage(-10);
                }

            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSamsungAccountHandler != null) {
                    // The false value is stored only when a handler exists; with a null handler
                    // the dialog just closes.
                    updatePreferenceForControlRemotely(false);
                    mSamsungAccountHandler.sendEmptyMessage(-10);
                }
                commonDialog.cancel();
            }
        });
    }

    /**
     * Each call builds a new dialog and a new Handler. The timeout fires after 20000 ms (20 s),
     * and an earlier call's timeout is left in place.
     */
    public void runRemoteTurnOnDialog() {
        Log.i(TAG, "SCS::UI::runRemoteTurnOnDialog()");
        mRemoteConnTurnOnDialog = new CommonDialog(mContext, 0,
                4, 0);
        mRemoteConnTurnOnDialog.createDialog();
        mRemoteConnTurnOnDialog.setMessage(mContext.getResources()
                .getString(R.string.ss_forwarding_calls_to_gear_progress));
        mRemoteConnTurnOnDialog.setCanceledOnTouchOutside(false);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The timeout acts only if the dialog still shows. Once dismissRemoteTurnOnDialog
                // has nulled the field, it does nothing and sends no -10.
                if (mRemoteConnTurnOnDialog != null
                        && mRemoteConnTurnOnDialog.isShowing()) {
                    Log.d(TAG,
                            "SCS::UI::RemoteTurnOnDialog timeout for 60s.");
                    mRemoteConnTurnOnDialog.dismiss();
                    if (mSamsungAccountHandler != null) {
                        mSamsungAccountHandler.sendEmptyMessage(-10);
                    }
                }
            }
        };
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the UI thread.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 20000);
    }

    public void dismissRemoteTurnOnDialog(boolean isAdded, boolean isRemoving) {
        Log.i(TAG, "SCS::UI::dismissRemoteTurnOnDialog()");
        // Acts only while the calling screen reports itself added and not being removed. It closes
        // the dialog after a 500 ms delay and removes the pending timeout, so no late -10 follows.
        if ((isAdded && !isRemoving)) {
            Log.d(TAG, "SCS::UI::dismissManager()");
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e(TAG, "SCS::UI::disableManager run()");
                    if (mRemoteConnTurnOnDialog != null
                            && mRemoteConnTurnOnDialog.isShowing()) {

                        mRemoteConnTurnOnDialog.dismiss();
                        mRemoteConnTurnOnDialog = null;

                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                }
            }, 500);
        }
    }

    private void updatePreferenceForControlRemotely(boolean status) {
        // The preferences file and the key share the name "findMyDeviceControlRemotelyPref";
        // apply() writes asynchronously.
        SharedPreferences mPref = mContext.getSharedPreferences(
                "findMyDeviceControlRemotelyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean("findMyDeviceControlRemotelyPref", status);
        editor.apply();
    }

    public void updateRemoteControlSetting() {
        if (mSamsungAccountHandler != null) {
            mSamsungAccountHandler.sendEmptyMessage(-10);
        }
    }

    /**
     * @param status - Error code
     */
    public void showSAErrorPopup(String status) {
        // Null or empty status does nothing. SAC_0102 opens the login popup, SAC_0402 is only
        // logged, and known codes show their own strings. Unknown codes reuse the 0401 strings
        // with the code appended, so "SAC_9999" shows the 0401 text followed by " SAC_9999".
        if(!TextUtils.isEmpty(status)) {
            switch(status) {
                case "SAC_0102" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": Samsung account does not exist. Not logged in.");
                    showSALogInPopup();
                    break;
                case "SAC_0203" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": The upgrade process must be completed if you want to use Samsung account");
                    showErrorStringPopup(getString(R.string.sa_error_0203_title),
                            getString(R.string.sa_error_0203_desc));
                    break;
                case "SAC_0301" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": Network is not available");
                    showErrorStringPopup(getString(R.string.sa_error_0301_title),
                            getString(R.string.sa_error_0301_desc));
                    break;
                case "SAC_0302" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": Error occurred while connecting to SSL");
                    showErrorStringPopup(getString(R.string.sa_error_0302_title),
                            getString(R.string.sa_error_0302_desc));
                    break;
                case "SAC_0401" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": SamsungAccount Internal error occurred");
                    showErrorStringPopup(getString(R.string.sa_error_0401_title),
                            getString(R.string.sa_error_0401_desc));
                    break;
                case "SAC_0402" :
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": Auth token expired");
                    break;
                default:
                    Log.e(TAG, "SCS::UI::showSAErrorPopup() " + status + ": common error Or engineer error.....");
                    showErrorStringPopup(getString(R.string.sa_error_0401_title),
                            getString(R.string.sa_error_0401_desc) + " " + status);
                    break;
            }
        }
    }


    private void showErrorStringPopup(String title, String message) {
        Log.d(TAG, "SCS::UI::showErrorStringPopup()  error_string_dialog = " + mErrorDialog);
        // Only one error popup exists at a time; the title and message of a call made while one
        // shows are discarded.
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            return;
        }
        mErrorDialog = new CommonDialog(mContext, 1,
                0,
                1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(title);
        mErrorDialog.setMessage(message);
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the error sends -10, so the caller learns the flow ended.
                mErrorDialog.dismiss();
                if (mSamsungAccountHandler != null) {
                    mSamsungAccountHandler.sendEmptyMessage(-10);
                }
            }
        });
    }

    private void showSALogInPopup() {
        final CommonDialog commonDialog = new CommonDialog(mContext,
                1, 0,
                3);
        commonDialog.createDialog();
        commonDialog.setTitle(getString(R.string.login_to_samsung_account));
        commonDialog.setMessage(getString(R.string.login_to_samsung_account_full_desc));

        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the manager to be built with an Activity context; 1999 is the
                // request code passed to the login launch.
                SamsungAccountUtils.launchSamsungAccountLogin((Activity)mContext,1999);
                commonDialog.dismiss();
            }
        });
        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the interface itself in case init() never ran, then asks for the 3G
                // connection setting to be turned off.
                if (mHostManagerInterface == null) {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                }
                mHostManagerInterface.request3GConnectionSetting(false);
                commonDialog.cancel();
            }
        });

    }

    /**
     * Returns null when init() has not filled mResources, so callers may pass null strings to the
     * dialogs.
     */
    private String getString(int id) {
        if (mResources == null) {
            return null;
        }
        return mResources.getString(id);
    }

}
