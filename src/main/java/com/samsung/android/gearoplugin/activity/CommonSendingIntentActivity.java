/*
 * Relays a launch request from a remote device to an installed local app, then reports the outcome
 * back through the host manager. Target package, class, remote app id and extra data come from
 * intent extras. Once the host manager is available, either already or after connecting here,
 * sendIntent checks that the package exists and the activity is exported, then starts it. Without
 * a reply request the target starts in a fresh task and this activity finishes at once. With one,
 * onActivityResult forwards returned extra data as success or a cancel as failure, and mIsSentRes
 * limits each attempt to one response.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

public class CommonSendingIntentActivity extends Activity {
    private static String TAG = CommonSendingIntentActivity.class.getSimpleName();

    /**
     * Ordinals are sent as the error code, so reordering constants changes the numbers the remote
     * side receives: ERROR_NONE 0, ERROR_PACKAGE_NAME 1, ERROR_CLASS_NAME 2, ERROR_USER_CANCEL 3.
     */
    public enum ERROR_CODE {ERROR_NONE, ERROR_PACKAGE_NAME, ERROR_CLASS_NAME, ERROR_USER_CANCEL}

    private String mDeviceId = null;
    private String mHostPackageName = null;
    private String mHostClassName = null;
    private String mRemoteAppId = null;
    private String mRemoteClassName = null;
    private String mExtraData = null;
    private boolean mReplyRequested = false;

    /**
     * Request code that onActivityResult matches to recognise the target's reply.
     */
    private static final int REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY = 1991;
    /**
     * True when this activity opened the host manager connection itself, so onDestroy knows to
     * disconnect it.
     */
    private boolean mIsConnectedHostmanagerFromHere = false;
    /**
     * Guards sendIntentRes so each launch attempt reports to the remote side at most once.
     */
    private boolean mIsSentRes = false;

    public HostManagerInterface mHostManagerInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Log.i(TAG, "onCreate");


        if(getWindow() != null) {
            // Show over the lock screen and dismiss the keyguard
            final int      configEntry                    = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            final Window   fTargetWindow                  = getWindow();

            fTargetWindow.addFlags(configEntry);

        }


        Intent intent = getIntent();

        if (intent.hasExtra("device_id")) {
            mDeviceId = intent.getStringExtra("device_id");
        }

        if (intent.hasExtra("host_package_name")) {
            mHostPackageName = intent.getStringExtra("host_package_name");
        }

        if (intent.hasExtra("host_class_name")) {
            mHostClassName = intent.getStringExtra("host_class_name");
        }

        if(intent.hasExtra("remote_app_id")) {
            mRemoteAppId = intent.getStringExtra("remote_app_id");
        }

        if(intent.hasExtra("extra_data")) {
            mExtraData = intent.getStringExtra("extra_data");
        }

        if(intent.hasExtra("reply_requested")) {
            mReplyRequested = intent.getBooleanExtra("reply_requested", false);
        }


        // With a live host manager the intent is sent immediately. Otherwise a callback is queued
        // and the connection started, and sending happens from that callback.
        if(BaseHostManagerInterface.getObject() != null && BaseHostManagerInterface.getObject().IsAvailable()) {
            mHostManagerInterface = HostManagerInterface.getInstance();
            sendIntent();
        } else {
            mIsConnectedHostmanagerFromHere = true;
            connectHostManager();
        }
    }

    private void sendIntent() {
        Intent intent;

        // A missing or uninstalled host package is reported as ERROR_PACKAGE_NAME with empty data,
        // and the activity finishes before any launch.
        if(mHostPackageName == null || !SharedCommonUtils.isExistPackage(this, mHostPackageName)) {
            mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, "", "failure", ERROR_CODE.ERROR_PACKAGE_NAME.ordinal());
            finish();
            return;
        }


        try{
            intent = new Intent();

            // Launches without a reply get a new, cleared task. Requested replies stay in this
            // task so startActivityForResult can deliver the result instead of an immediate
            // cancel.
            if(mReplyRequested == false) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // A missing class name or a non-exported activity becomes an
            // ActivityNotFoundException, so both reach the catch below, which reports
            // ERROR_CLASS_NAME.
            if (mHostClassName == null) {
                throw new ActivityNotFoundException("Host class name is missing");
            }
            ComponentName component = new ComponentName(mHostPackageName, mHostClassName);
            if (!isExportedActivity(component)) {
                throw new ActivityNotFoundException("Activity is not exported: " + component);
            }
            intent.setComponent(component);
            // The target receives these three extras; remote_extra_data is null when the caller
            // sent none.
            intent.putExtra("remote_device_id", mDeviceId);
            intent.putExtra("remote_app_id", mRemoteAppId);
            intent.putExtra("remote_extra_data", mExtraData);

            if(mReplyRequested == true) {
                startActivityForResult(intent, REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY);
            } else {
                startActivity(intent);
                finish();
            }
        } catch (ActivityNotFoundException e){
            e.printStackTrace();

            if(mIsSentRes == false) {
                mHostManagerInterface.sendIntentRes(mDeviceId, mRemoteAppId, "", "failure", ERROR_CODE.ERROR_CLASS_NAME.ordinal());
                mIsSentRes = true;
            }
            finish();
        }
    }

    /**
     * Resolves the component through PackageManager; an activity that cannot be found counts as
     * not exported.
     */
    private boolean isExportedActivity(ComponentName component) {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void connectHostManager() {
        Log.i(TAG,"gearoplugin connectHostManager");
        // The callback is queued before init() starts the connection. When it fires, it stores the
        // interface and sends.
        HostManagerInterface.getInstance().addConnCallbackToQ(
                new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    mHostManagerInterface = HostManagerInterface.getInstance();
                    sendIntent();
                }
            }, 0
        );

        HostManagerInterface.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case REQUEST_CODE_SEND_INTENT_TO_3RD_PARTY:
                switch(resultCode) {
                    case RESULT_OK:
                        {
                            String extra_data = null;
                            // The result's remote_extra_data becomes the success payload; a null
                            // result intent or a missing extra sends null.
                            if (data != null && data.hasExtra("remote_extra_data")) {
                                Log.i (TAG, "onActivityResult()::extra_data = " +
                                                data.getStringExtra("remote_extra_data")
                                );
                                extra_data = data.getStringExtra("remote_extra_data");
                            }

                            if(mIsSentRes == false && mHostManagerInterface != null) {
                                mHostManagerInterface
                                    .sendIntentRes(
                                                    mDeviceId,
                                                    mRemoteAppId,
                                                    extra_data,
                                                    "success",
                                                    ERROR_CODE.ERROR_NONE.ordinal()
                                    );
                                mIsSentRes = true;
                            }

                            finish();
                        }
                        break;

                    // A cancel from the target is reported as ERROR_USER_CANCEL.
                    case RESULT_CANCELED:
                        Log.i(TAG, "onActivityResult()::RESULT_CANCELD");

                        if(mIsSentRes == false && mHostManagerInterface != null) {
                            mHostManagerInterface
                                    .sendIntentRes(
                                                    mDeviceId,
                                                    mRemoteAppId,
                                                    "",
                                                    "failure",
                                                    ERROR_CODE.ERROR_USER_CANCEL.ordinal()
                                    );
                            mIsSentRes = true;
                        }

                        finish();
                        break;

                    // Any other result code leaves this activity open and sends no response.
                    default:
                        break;

                }
                break;
        }
    }

    public void OnClickCancelButton(View v) {
        Log.i(TAG, "OnClickCancelButton");
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");

        mIsSentRes = false;

        // Disconnects only a connection this activity opened, leaving an existing shared one in
        // place.
        if (mIsConnectedHostmanagerFromHere){
            HostManagerInterface.getInstance().disconnect(this);
            mIsConnectedHostmanagerFromHere = false;
        }
    }
}
