/*
 * Runs one account sign-in or token request for a connected wearable, chosen by the requestCode
 * extra, and reports failure through sendFailMessage. onCreate reads the extras, then calls init
 * either at once or from a host-manager connection callback, and init calls SALoginProcess. That
 * either requests a token or auth code and finishes, starts a login screen and waits in
 * onActivityResult, or checks a saved token on CheckValidationThreadInUI. mSuccessReqeust records
 * that a request went out. If it is still false in onDestroy, failure code "2" is sent, and
 * mSendFailMessage makes sure only the first failure code is ever sent.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.connection.SCSConnectionManager;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class HMSALoginActivity extends Activity {
    private String TAG = HMSALoginActivity.class.getSimpleName();
    private Context mContext = null;
    private String mDeviceId = null;
    /**
     * mSuccessReqeust becomes true once a token or auth-code request has gone out.
     * mSendFailMessage becomes true after the first sendFailMessage call, even when nothing was
     * transmitted.
     */
    private Boolean mSuccessReqeust = false, mSendFailMessage = false;
    /**
     * Stays 0, and mRequestMode stays null, when the launching intent has no requestCode extra. In
     * that case neither mode comparison below matches.
     */
    private int mRequestCode = 0;
    private SARequestAppInfo.REQUEST_MODE mRequestMode;
    private HostManagerInterface mHostManagerInterface = null;
    CommonDialog mErrorDialog;
    private static final String ACTION_GEAR_DISCONNECTED = "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG,"GS::onCreate");
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        // When no deviceId extra is given, mDeviceId stays null here and init later fills it from
        // the connected wearable.
        if (intent != null) {
            if (intent.hasExtra("requestCode")) {
                mRequestCode = intent.getIntExtra("requestCode",0);
                mRequestMode = SARequestAppInfo.requestModeFromCode(mRequestCode);
            }

            if (intent.hasExtra("deviceId")) {
                mDeviceId = intent.getStringExtra("deviceId");
            }
        }

        if (getWindow() != null) {
            // Lets the login screen appear above the lock screen and dismiss the keyguard.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }

        mContext = this;
        BaseHostManagerInterface bhi = BaseHostManagerInterface.getObject();
        // If the host-manager interface is already available, work starts immediately. Otherwise
        // connectHostManager queues a callback, and init runs only once the connection exists.
        if(bhi != null && bhi.IsAvailable()){
            init();
        }
        else{
            connectHostManager();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_GEAR_DISCONNECTED);
        intentFilter.addAction("com.samsung.android.hostmanager.OTHER_SA_LOGIN_REQUESTED");
        // Receives only broadcasts from senders holding the host-manager permission. onDestroy
        // unregisters the receiver and catches the IllegalArgumentException thrown when it is not
        // registered.
        registerReceiver(mReceiver, intentFilter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "oReceive() - action : " + action);
            if (action != null) {
                // On device disconnect, code "4" is sent before finish(). Because mSendFailMessage
                // is then true, the "2" that onDestroy would send for an unsuccessful request is
                // suppressed.
                if (action.equals(ACTION_GEAR_DISCONNECTED)) {
                    Log.i(TAG, "GS::onReceive() Device is disconnected, send failure message(4:SA Login Failed)");
                    sendFailMessage("4");
                    finish();
                } else if(action.equals("com.samsung.android.hostmanager.OTHER_SA_LOGIN_REQUESTED")) {
                    Log.i(TAG, "GS::onReceive() other SA login is requested, finish the current popup");
                    // Finishes without sending a code here. Unless a request already succeeded,
                    // onDestroy then sends "2".
                    finish();
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            Log.i(TAG, "dispatchKeyEvent :: KEYCODE_HOME");
            // A Home down event finishes the login screen but is still passed to super, so normal
            // key handling continues.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();
                result = super.dispatchKeyEvent(event);
            } else {
                result = super.dispatchKeyEvent(event);
            }
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG,"GS::onDestroy()");
        super.onDestroy();
        if (mHostManagerInterface != null) {
            // Clears the is_showing_sa_login preference that SALoginProcess sets to true before
            // starting the login screen. This only happens when init has run and
            // mHostManagerInterface is set.
            mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "is_showing_sa_login", false);
        }
        if (!mSuccessReqeust) {
            // Any exit without a request, such as Back, Home or an error dialog, ends up here with
            // code "2". For example, after a network error the dialog's OK calls finish(), and
            // this line then sends "2".
            sendFailMessage("2");
        }

        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void connectHostManager() {
        Log.i(TAG, "GS::connectHostManager()");
        // The callback is queued before HostManagerInterface.init is called, so it is already in
        // place when the connection completes and init runs.
        HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                init();
            }
        }, 0);
        HostManagerInterface.getInstance().init(this);
    }

    private void init() {
        Log.i(TAG, "init()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        // An explicit deviceId extra takes precedence. Only a missing one is replaced by the ID of
        // the connected wearable.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getConnectedWearableDeviceID(mContext);
        }

        SALoginProcess();
    }

    private void sendFailMessage(String errorCode) {
        if (!mSendFailMessage) {
            Log.i(TAG, "GS::SendFailMessage() send fail message, requestId : " + mRequestMode + " errorCode : " + errorCode);
            // The code is transmitted only for GET_WMS_TOKEN_FOR_GEAR_STORE and only once the
            // interface is set. The flag below is set in every case, so later calls only log.
            if (mHostManagerInterface != null && mRequestMode == SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE) {
                mHostManagerInterface.sendJSONDataFromApp(mDeviceId, 5048, errorCode);
            }
            mSendFailMessage = true;
        } else {
            Log.i(TAG, "GS::SendFailMessage() message was sent already.");
        }
    }

    private void SALoginProcess() {
        // In store-token mode, a manufacturer device either requests the token at once when
        // already signed in, or launches the account login with request 1999. Other devices
        // validate a stored token, or open SAWebViewActivity with request 1998 when none is saved.
        if (mRequestMode == SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE) {
            Log.i(TAG, "GS::SALoginProcess() samsung device case");
            //Case 1. Request Code is GET_WMS_TOKEN_FOR_GEAR_STORE for Samsung Device
            if (SharedCommonUtils.isSamsungDevice()) {
                Log.i(TAG, "GS::init() Samsung device");
                if (SamsungAccountUtils.isSignedIn(mContext)) {
                    int requestCode = SARequestAppInfo.requestModeToCode(mRequestMode);
                    mHostManagerInterface.requestToken(requestCode, mDeviceId);
                    mSuccessReqeust = true;
                    finish();
                } else {
                    // Marks the login as showing for this device before the login screen opens.
                    // onDestroy resets the mark to false.
                    mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "is_showing_sa_login", true);
                    SamsungAccountUtils.launchSamsungAccountLogin((Activity) mContext, 1999);
                }
            } else {
                //Case 2. Request Code is GET_WMS_TOKEN_FOR_GEAR_STORE for Non-Samsung Device
                Log.i(TAG, "GS::init() Non Samsung device");
                String savedTokenWMS = mHostManagerInterface.getPreferenceWithFilename(mDeviceId, "scs_pref_WMS", "access_token");
                String api_server_url = HostManagerInterface.getInstance().getPreferenceWithFilename(mDeviceId, "scs_pref_HM", "api_server_url");
                // An empty or null saved token skips validation and goes straight to the web
                // login.
                if (!TextUtils.isEmpty(savedTokenWMS)) {
                    new CheckValidationThreadInUI(savedTokenWMS, api_server_url).start();
                } else {
                    Intent basicLoginIntent = new Intent(mContext, SAWebViewActivity.class);
                    basicLoginIntent.putExtra("requestMode", mRequestMode);
                    startActivityForResult(basicLoginIntent, 1998);
                }
            }

        } else {
            //Case 3. Request Code is one of the other cases
            int requestType = SARequestAppInfo.getTypeFromReqMode(mRequestMode);
            if (SharedCommonUtils.isSamsungDevice()) {
                if (SamsungAccountUtils.isSignedIn(mContext)) {
                    // Type 0 requests a token and type 1 an auth code. For any other type no
                    // request is sent, yet the activity still marks success and finishes.
                    if (requestType == 0) {
                        mHostManagerInterface.requestToken(mRequestCode, mDeviceId);
                    } else if (requestType == 1) {
                        mHostManagerInterface.requestAuthCode(mRequestCode, mDeviceId, null);
                    }
                    mSuccessReqeust = true;
                    finish();

                } else {
                    mHostManagerInterface.setPreferenceBooleanWithFilename(mDeviceId, "scs_pref_WMS", "is_showing_sa_login", true);
                    SamsungAccountUtils.launchSamsungAccountLogin((Activity) mContext, 1999);
                }
            } else {
                Intent basicLoginIntent = new Intent(mContext, SAWebViewActivity.class);
                basicLoginIntent.putExtra("requestMode", mRequestMode);
                startActivityForResult(basicLoginIntent, 1998);
            }
        }
    }

    /**
     * Checks the stored token off the UI thread. A null server URL is replaced from the local
     * scs_pref_HM preferences, with a built-in default. As a daemon thread it does not keep the
     * process alive.
     */
    private class CheckValidationThreadInUI extends Thread {
        private String savedTokenWMS = null;
        private String api_server_url = null;
        private boolean isValidWMS = false;

        public CheckValidationThreadInUI(String token, String url) {
            super("THR:CheckValidationThreadInUI");
            this.savedTokenWMS = token;
            this.api_server_url = url;
            if(url == null){
                SharedPreferences hmPref = getSharedPreferences("scs_pref_HM", Context.MODE_PRIVATE);
                if(hmPref != null){
                    this.api_server_url = hmPref.getString("api_server_url", "api.samsungosp.com");
                }
            }
            setDaemon(true);
        }

        @Override
        public void run() {
            HostManagerInterface.getInstance().HMlogging(TAG, "GS::CheckValidationThreadInUI Start...");
            try {
                isValidWMS = SamsungAccountUtils.getUserIdAndTokenValidation(HostManagerApplication.getAppContext(), savedTokenWMS, api_server_url, SARequestAppInfo.SERVICE_ID.WMS);
                Log.i(TAG, "GS::Checking WMS Token validation for other devices.. : " + isValidWMS);
                if (!isValidWMS){
                    // An invalid token triggers a refresh, and the token is requested in either
                    // case. Only an exception skips the request, leaving mSuccessReqeust false so
                    // onDestroy sends "2".
                    new SCSConnectionManager(mContext).refreshHostManagerToken();
                }
                Log.i(TAG, "GS::WMS token is valid - send it to WMS");

                int requestCode = SARequestAppInfo.requestModeToCode(mRequestMode);
                mHostManagerInterface.requestToken(requestCode, mDeviceId);
                mSuccessReqeust = true;
            }catch (Exception e) {
                HostManagerInterface.getInstance().HMlogging(TAG, e.getMessage());
            }
            ((Activity)mContext).finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "GS::onActivityResult() requestCode : " + requestCode + " resultCode : " + resultCode);
        Intent intent = new Intent("com.samsung.android.hostmanager.action.ACTION_MOBILE_SA_LOGIN_RES");
        // For RESULT_OK, store mode requests the token only after the account login (request
        // 1999), not after the web login. Account-linking mode requests an auth code. Every OK
        // result counts as success.
        if (resultCode == Activity.RESULT_OK) {
            intent.putExtra("result", "success");
            if (mRequestMode == SARequestAppInfo.REQUEST_MODE.GET_WMS_TOKEN_FOR_GEAR_STORE) {
                if (requestCode == 1999) {
                    Log.i(TAG, "SA::GS::onActivityResult() Success To SignIn for Samsung device, request Token process");
                    int reqCode = SARequestAppInfo.requestModeToCode(mRequestMode);
                    mHostManagerInterface.requestToken(reqCode, mDeviceId);
                }
            } else if (mRequestMode == SARequestAppInfo.REQUEST_MODE.GET_AUTH_FOR_ACCOUNT_LINKING) {
                int reqCode = SARequestAppInfo.requestModeToCode(mRequestMode);
                mHostManagerInterface.requestAuthCode(reqCode, mDeviceId, null);
            }

            mSuccessReqeust = true;
        } else {
            intent.putExtra("result", "fail");
            // A result of -3 shows the network-error dialog and returns early, so no result
            // broadcast is sent and the activity stays open until the dialog's OK button finishes
            // it.
            if (resultCode == -3) {
                intent.putExtra("errorcode", -3);
                showNetworkErrorDialog();
                return;
            } else if (resultCode != Activity.RESULT_CANCELED) {
                Log.i(TAG, "GS::onActivityResult() not normal case(not cancel and not Success), send failure message(4:SA Login Failed)");
                sendFailMessage("4");
            } else {
                intent.putExtra("errorcode", Activity.RESULT_CANCELED);
                Log.i(TAG, "GS::onActivityResult() user cancel, send failure message(2:SA Login is cancelled)");
                sendFailMessage("2");
            }
        }
        // Every path except -3 broadcasts the success or fail result before finishing.
        BroadcastHelper.sendBroadcast(mContext, intent);
        finish();
    }

    private void showNetworkErrorDialog () {
        Log.i(TAG, "GS::showNetworkErrorDialog() Network Error case, show dialog and send failure message(4:SA Login Failed)");
        // Only the dialog's OK button closes this screen, by dismissing the dialog and then
        // finishing.
        mErrorDialog = new CommonDialog(mContext, 1, 0, 1);
        mErrorDialog.createDialog();
        mErrorDialog.setTitle(getResources().getString(R.string.title_dialog_pm_error));
        mErrorDialog.setMessage(getResources().getString(R.string.sa_network_error_text));
        mErrorDialog.setOkBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorDialog.dismiss();
                finish();
            }
        });
    }
}
