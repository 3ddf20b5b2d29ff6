/*
 * Runs the watch eSIM mobile-network setup step for one device and ends by handing off to an
 * external activation activity, forwarding to a profile-exists screen, or finishing. onCreate
 * registers a setup-listener handler and a disconnect receiver, then runs
 * initAfterHostManagerConnected at once or after the host manager connects; that method resets
 * stored operator and SIM-change state and sends a request to the watch. handleBatteryLevel then
 * checks phone and watch battery and, if both are high enough, builds the screen and calls
 * setupNetwork. When the EM app is missing, the flow goes through an SA token request, a download
 * handled by DownloadHandler, and an install handled by InstallationHandler, which repeats the
 * launch decision. Shared state lives in mDeviceID, mSamsungAccountCCValue, mIsTokenExpired,
 * mProgressDialog and the static eSIMUtil.isFromEsimAddProfile flag.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.multisim.SimInfo;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimDownloadManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.EsimInstallationManager;
import com.samsung.android.gearoplugin.esim.android.packagemanager.InstallationCallback;
import com.samsung.android.gearoplugin.esim.android.setupwizard.SetupWizardMobileNetworkDialog;
import com.samsung.android.gearoplugin.service.samsungaccount.SATokenHelper;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Most exit paths clear the host manager's eSIM setup listener before finishing, so later setup
 * messages do not reach a finished activity.
 */
public class MobileNetworkMnoAppHandleActivity extends Activity {

    private static final String TAG = MobileNetworkMnoAppHandleActivity.class.getSimpleName();
    private final static int RESULT_CODE_NEXT = 1;
    private final static int RESULT_CODE_SKIP = 2;
    /**
     * A result with this code only starts another SA token request.
     */
    private static final int SA_LOGIN_REQUEST_CODE = 1000;
    /**
     * Launches made with this code add the extra checkUpdate=true, and their result goes back
     * through the profile-count check in onActivityResult.
     */
    private static final int EM_APP_UPDATE_AVAILABLE_REQUEST_CODE = 0xDBE; // 3518
    /**
     * A result with this code ends the flow whatever its result code is.
     */
    private static final int MNO_APP_REQUEST_CODE = 0xDBF;

    /**
     * Public so other code can start a system install with it; the result is passed to
     * installCallback.
     */
    public static final int REQUEST_SYSTEM_INTENT_INSTALLATION = 0xDC0; //3520
    /**
     * Taken from the "deviceid" extra and used for every preference, profile and watch message
     * lookup for this device.
     */
    private String mDeviceID = null;
    /**
     * Taken from the "from" extra; the value "setting" renames the skip button to cancel.
     */
    private String mFrom = null;
    /**
     * Set only by DownloadHandler on message 719; while true, a successful token response restarts
     * the download at once instead of showing the install dialog.
     */
    private boolean mIsTokenExpired;
    /**
     * Starts as "NONE", becomes the token's cc value or "FAIL", and is handed to the download
     * manager before each download.
     */
    private String mSamsungAccountCCValue;

    /**
     * Created only when the user accepts the install dialog; the handlers dismiss it on completion
     * or failure, so it is null until then.
     */
    private CommonDialog mProgressDialog;

    /**
     * Created lazily in the install dialog's OK handler and set to null in onDestroy.
     */
    private DownloadHandler mDownloadHandler = null;
    /**
     * Created lazily by DownloadHandler when a download succeeds, then reused.
     */
    private InstallationHandler mInstallationHandler = null;
    protected HostManagerInterface mHostManagerInterface;
    /**
     * Built at field initialisation with this activity and registered as the setup listener in
     * onCreate.
     */
    private final Handler mMobileNetworkSetupHandler = MnoAppMobileNetworkHandler.getHandler(0, this);
    /**
     * Receives the result code of REQUEST_SYSTEM_INTENT_INSTALLATION; it is null until
     * setInstallationCallback is called.
     */
    private InstallationCallback installCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EsimLog.iw(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mHostManagerInterface = HostManagerInterface.getInstance();
        // The listener is registered before any request is sent, so replies to the request in
        // initAfterHostManagerConnected can be delivered to it.
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);

        mDeviceID = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        mIsTokenExpired = false;
        // Reset on every creation so a value left from an earlier token request does not carry
        // over.
        mSamsungAccountCCValue = "NONE";

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");

        // Only senders that hold the named permission can deliver the disconnect broadcast; the
        // receiver is unregistered in onDestroy.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        // If the host manager is not yet available, initialisation waits for its connect callback
        // instead of running now.
        if (!mHostManagerInterface.IsAvailable()) {
            connectHostManager();
        } else {
            initAfterHostManagerConnected();
        }


    }

    /**
     * The callback is queued before init is called, so when the connection completes,
     * initAfterHostManagerConnected runs.
     */
    private void connectHostManager() {
        EsimLog.dw(TAG, "connectHostManager()");

        BaseHostManagerInterface.OnConnectedCb hostManagerConnection = new BaseHostManagerInterface.OnConnectedCb() {
            @Override
            public void onConnected() {
                EsimLog.dw(TAG, "HostManagerInterface: onConnected()");
                initAfterHostManagerConnected();
            }
        };
        mHostManagerInterface.addConnCallbackToQ(hostManagerConnection, 0);
        mHostManagerInterface.init(HostManagerApplication.getAppContext());
    }

    private void showNotification() {
        EsimLog.dw(TAG, "showNotification()");
        // Sends message id 6120 with the payload "setup_network" to the watch through the host
        // manager.
        HostManagerInterface.getInstance().sendJSONDataFromUHM(mDeviceID, 6120, "setup_network");
    }

  /**
   * On the disconnect action it detaches the setup listener and closes the activity, since setup
   * cannot go on without the watch.
   */
  private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(action)) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");

                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }

                finish();
            }
        }
    };

    /**
     * The dialog's OK button closes the activity; the listener is detached as soon as the dialog
     * is set up, so no further setup messages are handled.
     */
    private void showLowBatteryDialog(final Context context) {
        EsimLog.dw(TAG, "showLowBatteryDialog()");
        final CommonDialog lowBatteryErrorDialog = SetupWizardMobileNetworkDialog.showLowBatteryDialog(getActivity());
        lowBatteryErrorDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.dw(TAG, "showLowBatteryDialog() OK::onClick()");
                lowBatteryErrorDialog.dismiss();
                getActivity().finish();
            }
        });
        // Showing a dialog on a finishing activity would fail, so it is skipped in that case.
        if (!getActivity().isFinishing()) {
            lowBatteryErrorDialog.show();
        }
        if (mHostManagerInterface != null) {
            mHostManagerInterface.setESimActivationSetupListener(null);
        }
    }

    /**
     * Passing a null receiver reads the last sticky battery broadcast without registering
     * anything; the result is level/scale*100 truncated, e.g. level 37 with scale 50 gives 74.
     */
    private int getDeviceBattery() {
        Intent batteryStatus = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int batteryLevel = (int) (((double) level / (double) scale) * 100);
        EsimLog.dw(TAG, "getDeviceBattery() -  batteryLevel : " + batteryLevel);
        return batteryLevel;
    }

    /**
     * Either side below 15 stops the flow, e.g. phone 80 with watch 12 shows the low-battery
     * dialog; otherwise the layout is built only now, so the screen appears only after the battery
     * check passes.
     */
    protected void handleBatteryLevel(int gearBatteryLevel) {
        EsimLog.dw(TAG, "handleBatteryLevel() - gearBatteryLevel : " + gearBatteryLevel);
        if (isLowBattery(getDeviceBattery()) || isLowBattery(gearBatteryLevel)) {
            showLowBatteryDialog(getContext());
        } else {
            initView();
            setupNetwork();
        }
    }

    /**
     * Reads the watch battery level stored in the device's "bnr_deviceinfo" preferences; a missing
     * or non-numeric value is caught and yields -1, which isLowBattery treats as low.
     */
    private int getGearBatteryLevel(String deviceId) {
        HostManagerInterface instance = HostManagerInterface.getInstance();
        String batteryLevel = instance.getPreferenceWithFilename(deviceId, "bnr_deviceinfo", "gear_battery_level");
        EsimLog.d(TAG, "isGearBatteryLow() - batteryLevel : " + batteryLevel);
        try {
            return Integer.parseInt(batteryLevel);
        } catch (NullPointerException | NumberFormatException e) {
            Log.i(TAG, "Exception : " + e.toString());
        }
        return -1;
    }

    /**
     * The test is strictly below 15: a level of 15 is not low, and 14 or -1 is.
     */
    private boolean isLowBattery(int batteryLevel) {
        boolean result = false;
        if (batteryLevel < 15) {
            result = true;
        }
        return result;
    }

    /**
     * Stores false as the SIM-changed value so a fresh setup does not act on an earlier change.
     */
    private void resetSIMChangedPreference() {
        EsimLog.dw(TAG, "resetSIMChangedPreference()");
        ICHostManager.getInstance().updateSIMChangeValueToPreference(false);
    }

    /**
     * Clears cached operator and one-number data and the SIM-changed flag before asking the watch
     * for its state, so the reply is handled against a clean slate.
     */
    private void initAfterHostManagerConnected(){
        EsimLog.dw(TAG, "initAfterHostManagerConnected()");
        eSIMUtil.resetOperatorInfo();
        eSIMUtil.resetOneNumberInfo();
        resetSIMChangedPreference();

        EsimLog.dw(TAG, "checkPrecondition() - mFrom : " + mFrom);
            // The request with id 6130 is sent only while the host manager is available; otherwise
            // nothing is sent and the flow does not advance.
            if (mHostManagerInterface.IsAvailable()) {
                EsimLog.dw(TAG, "checkPrecondition() - request bettery level to Gear");
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceID, 6130, null);
            }
    }

    private void initView() {
        setContentView(R.layout.mobile_network_mno_handle);

        // Adjusting the logo margin is optional, so any failure is only logged and the layout is
        // still built.
        try {
            HostManagerUtils.adjustLogoMargin(findViewById(R.id.app_logo));
        } catch (Exception e) {
            EsimLog.d(TAG, "Exception : " + e.toString());
        }

        SetupwizardBottomLayout bottomLayout = (SetupwizardBottomLayout) findViewById(R.id.layout_bottom_button);
        // Button 0 is the skip button and button 1 is hidden; INVISIBLE keeps its space in the
        // layout.
        bottomLayout.setButtonVisibility(0, View.VISIBLE);
        bottomLayout.setButtonVisibility(1, View.INVISIBLE);
        // Skipping detaches the setup listener before finishing, as the other exit paths do.
        bottomLayout.setOnClickButtonListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsimLog.iw(TAG, "SKIP:onClick() - From = " + mFrom);

                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }

                finish();
            }
        });

        if ("setting".equals(mFrom)) {
            bottomLayout.setButtonText(0, getResources().getString(R.string.bnr_cancel));
        }

        // The banner is looked up by name at runtime; getIdentifier returns 0 when the drawable
        // does not exist, and then the default image is kept.
        int id = getResources().getIdentifier("select_device_banner_bg", "drawable", getPackageName());
        if (id != 0) {
            ((ImageView) findViewById(R.id.topView)).setImageResource(id);
        }

        getWindow().setNavigationBarColor(getResources().getColor(R.color.daynight_dark_theme_background));
        // Content is laid out behind the status bar, which is then made transparent so the banner
        // shows through it.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

    }

    /**
     * Branches on whether the EM app is installed and on its version code, which is empty when the
     * package is absent.
     */
    private void setupNetwork() {

        String eSimManagerAppVersionCode = Utilities.getpackageVersionCode(MobileNetworkMnoAppHandleActivity.this,
                "com.samsung.android.esimmanager.app");
        if (!TextUtils.isEmpty(eSimManagerAppVersionCode)) {
            int esimAppVersionCode = Integer.parseInt(eSimManagerAppVersionCode);
            EsimLog.dw(TAG, "Installed => com.samsung.android.esimmanager.app version = " + eSimManagerAppVersionCode);
            // Version codes above 170000033 launch with the update-check extra; the follow-up
            // choice is made in onActivityResult.
            if (esimAppVersionCode > 170000033) {
                launcheSIMManagerActivityForChinaOperator(EM_APP_UPDATE_AVAILABLE_REQUEST_CODE);
            } else if (!eSIMUtil.isFromEsimAddProfile && eSIMUtil.getESIMProfileCount(mDeviceID) != 0 && eSIMUtil.getEsimProfileList(mDeviceID) != null) {
                ActivityLauncher.checkLaunchProfileExistsActivity(this, mDeviceID);
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }
                finish();
            } else {
                // The static flag is cleared before the launch so a later run takes the normal
                // path.
                eSIMUtil.isFromEsimAddProfile = false;
                launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
            }
        } else {
            EsimLog.dw(TAG, "NOT Installed => com.samsung.android.esimmanager.app");
            // When getPD() returns "0" and no account is signed in, the install dialog is shown
            // right away with CC "NONE"; in every other case a token is requested first and its
            // callback shows the dialog.
            if (HostManagerUtils.getPD().equals("0") && !SamsungAccountUtils.isSignedIn(this)) {
                EsimLog.dw(TAG, "SA Account isn't signed in");
                mSamsungAccountCCValue = "NONE";
                showInstallActivationAppDialog(this);
            }

            else {
                requestSATokenForQAStore(this);
            }
        }
    }

    /**
     * Starts MnoLaunchActivity in the EM app for the selected SIM slot; the request code decides
     * what onActivityResult does afterwards.
     */
    private void launcheSIMManagerActivityForChinaOperator(int requestCode){
        EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator with request Code = " + requestCode);
        Intent launchIntent = new Intent();
        String simId = HostManagerInterface.getInstance().getPreferenceStringFromCe(eSIMUtil.getSharedPreferenceFileName(mDeviceID, "esim_activation"), "esim_selected_sim_slot");
        // A missing or empty stored slot falls back to "0".
        if(simId == null || simId.isEmpty()){
            EsimLog.dw(TAG, "simId is null or empty : " + simId);
            simId = "0";
        }
        launchIntent.setComponent(new ComponentName("com.samsung.android.esimmanager.app",
                "com.samsung.android.esimmanager.app.activity.MnoLaunchActivity"));
        launchIntent.putExtra("simid",simId);

        if (requestCode == EM_APP_UPDATE_AVAILABLE_REQUEST_CODE) {
            launchIntent.putExtra("checkUpdate", true);
        }

        // The launch happens only if the explicit component resolves; otherwise the call only logs
        // and the activity stays open with no pending result.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(launchIntent, 0);
        int size = list.size();
        if(size > 0){
            EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator : Have application" + size);
            startActivityForResult(launchIntent, requestCode);
        }else{
            EsimLog.dw(TAG, "launcheSIMManagerActivityForChinaOperator : None application()");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        EsimLog.dw(TAG, "onActivityResult : requestCode=" + requestCode + ", resultCode=" + resultCode + ", isFromEsimAddProfile = " + eSIMUtil.isFromEsimAddProfile);

        // Request codes not listed here are ignored.
        switch (requestCode) {
            case SA_LOGIN_REQUEST_CODE:
                EsimLog.dw(TAG, "Received SA login request result");
                requestSATokenForQAStore(this);
                break;
            case EM_APP_UPDATE_AVAILABLE_REQUEST_CODE:
                // Launches the activation activity in the add-profile flow or when no profiles are
                // stored, and otherwise forwards to the profile-exists screen; this is the inverse
                // of the test in setupNetwork.
                if (eSIMUtil.isFromEsimAddProfile || eSIMUtil.getESIMProfileCount(mDeviceID) == 0 || eSIMUtil.getEsimProfileList(mDeviceID) == null) {
                    eSIMUtil.isFromEsimAddProfile = false;
                    launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
                } else {
                    ActivityLauncher.checkLaunchProfileExistsActivity(this, mDeviceID);
                    finish();
                }
                break;
            case MNO_APP_REQUEST_CODE:
                EsimLog.dw(TAG, "Request to cancel bypass mode");
                // Bypass mode is cancelled whatever result the activation activity returned, and
                // then the activity closes.
                ICHostManager.getInstance().requestCancelBypassMode();
                if (mHostManagerInterface != null) {
                    mHostManagerInterface.setESimActivationSetupListener(null);
                }
                finish();
                break;
            case REQUEST_SYSTEM_INTENT_INSTALLATION:
                EsimLog.dw(TAG, "System Installation Intent result result: " + resultCode);
                // The install result is passed on only if a callback was registered; otherwise it
                // is logged as an error.
                if (installCallback != null) {
                    installCallback.onInstallationResult(resultCode);
                } else {
                    EsimLog.ew(TAG, "installCallback is null");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestory()");
        // The handler references are dropped and the receiver registered in onCreate is
        // unregistered; each unregister needs a matching registration.
        super.onDestroy();
        mDownloadHandler = null;
        mInstallationHandler = null;
        unregisterReceiver(mReceiver);
}

/**
 * Back behaves like the skip button: the listener is detached and the activity finishes.
 */
@Override
public void onBackPressed() {
    EsimLog.dw(TAG, "onBackPressed");
    if (mHostManagerInterface != null) {
        mHostManagerInterface.setESimActivationSetupListener(null);
    }
    finish();
}

/**
 * Receives download progress for the EM app; as an inner class it also reaches the activity's
 * fields directly, while the activity used for UI work comes from a weak reference that must be
 * set with setActivityRef before the first message.
 */
class DownloadHandler extends Handler {
    private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

    void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final MobileNetworkMnoAppHandleActivity activity = mActivity.get();
        if (activity == null) {
            EsimLog.ew(TAG, "DownloadHandler() - activity is null.");
            return;
        }

        EsimLog.dw(TAG, "DownloadHandler() - " + msg.what);

        switch (msg.what) {
            // When getPD() returns "1", the handler marks the token as expired and requests a new
            // one, and the token callback then restarts the download; otherwise it only dismisses
            // the progress dialog.
            case 719:
                EsimLog.dw(TAG, "SA token is expired");
                if (HostManagerUtils.getPD().equals("1")) {
                    activity.mIsTokenExpired = true;
                    activity.requestSATokenForQAStore(activity);
                } else {
                    activity.mProgressDialog.dismiss();
                }
                break;

            case 707:
            case 710: // nothing to do now.
                break;

            // The message object is the list handed to the installation manager; results come back
            // through InstallationHandler, which is bound to the same activity.
            case 709:
                Toast.makeText(activity, activity.getString(R.string.download_activation_app_status_success),
                        Toast.LENGTH_LONG).show();
                activity.mProgressDialog.setTitle(activity.getString(R.string.installing_activation_app_progress_title));
                ArrayList pairList = (ArrayList) msg.obj;
                if (mInstallationHandler == null) {
                    mInstallationHandler = new InstallationHandler();
                }
                mInstallationHandler.setActivityRef(activity);
                final EsimInstallationManager esimInstallationManager = new EsimInstallationManager(activity,
                        mInstallationHandler);
                esimInstallationManager.installPackages(pairList);
                break;

            // Message 708 and any unlisted code count as a failed download: a toast is shown and
            // the progress dialog is dismissed.
            case 708:
            default:
                Toast.makeText(activity, activity.getString(R.string.pay_download_failed_notification),
                        Toast.LENGTH_LONG).show();
                activity.mProgressDialog.dismiss();
                break;
        }
    }
}

/**
 * Receives install results: 317 reports failure, while 315 and 316 report success and rerun the
 * same launch decision as setupNetwork.
 */
class InstallationHandler extends Handler {
    private WeakReference<MobileNetworkMnoAppHandleActivity> mActivity;

    void setActivityRef(MobileNetworkMnoAppHandleActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final MobileNetworkMnoAppHandleActivity activity = mActivity.get();
        if (activity == null) {
            EsimLog.ew(TAG, "InstallationHandler() - activity is null.");
            return;
        }

        EsimLog.dw(TAG, "InstallationHandler() - " + msg.what);

        switch (msg.what) {
            case 317:
                Toast.makeText(activity, activity.getString(R.string.installing_activation_app_status_failed),
                        Toast.LENGTH_LONG).show();
                activity.mProgressDialog.dismiss();
                break;

            case 315:
            case 316:
                Toast.makeText(activity, activity.getString(R.string.installing_activation_app_status_success),
                        Toast.LENGTH_LONG).show();
                activity.mProgressDialog.dismiss();

                // The version code is read again after the install so the choice uses the newly
                // installed package.
                String eSimManagerAppVersionCode = Utilities.getpackageVersionCode(activity,
                        "com.samsung.android.esimmanager.app");
                if (!TextUtils.isEmpty(eSimManagerAppVersionCode)) {
                    int esimAppVersionCode = Integer.parseInt(eSimManagerAppVersionCode);
                    EsimLog.dw(TAG, "Installed => com.samsung.android.esimmanager.app version = " + eSimManagerAppVersionCode);
                    // Launches, profile lookups and finish here act on the enclosing activity
                    // rather than on the one from the weak reference.
                    if (esimAppVersionCode > 170000033) {
                        launcheSIMManagerActivityForChinaOperator(EM_APP_UPDATE_AVAILABLE_REQUEST_CODE);
                    } else if (eSIMUtil.isFromEsimAddProfile || eSIMUtil.getESIMProfileCount(mDeviceID) == 0 || eSIMUtil.getEsimProfileList(mDeviceID) == null) {
                        eSIMUtil.isFromEsimAddProfile = false;
                        launcheSIMManagerActivityForChinaOperator(MNO_APP_REQUEST_CODE);
                    } else {
                        ActivityLauncher.checkLaunchProfileExistsActivity(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                        finish();
                    }
                } else {
                    EsimLog.dw(TAG, "Installation is success. App NOT Installed => com.samsung.android.esimmanager.app");
                }
                break;

            default:
                break;
        }
    }
}

    /**
     * Registers the receiver of REQUEST_SYSTEM_INTENT_INSTALLATION results; passing null makes
     * later results log an error instead.
     */
    public void setInstallationCallback(InstallationCallback callback) {
        installCallback = callback;
    }

    /**
     * Requests token data, forcing a refresh when mIsTokenExpired is set; the callback records the
     * token's cc value, or "FAIL", before any download uses it.
     */
    private void requestSATokenForQAStore(final Context context){
        EsimLog.dw(TAG, "Request is for QA store");
        SATokenHelper.getInstance().requestSATokenData(this, mIsTokenExpired, new SATokenHelper.ISATokenResponseCallback() {
            @Override
            public void onReceivedTokenData(boolean isSuccess, Bundle tokenData) {

                if (isSuccess) {
                    EsimLog.dw(TAG, "Success getting SA token. Token expired: " + mIsTokenExpired);
                    String payCC = tokenData.getString("cc");
                    EsimLog.dw(TAG, "SA token CC = " + payCC);
                    // An empty cc is stored as "FAIL" so the download manager never receives an
                    // empty value.
                    mSamsungAccountCCValue = !TextUtils.isEmpty(payCC) ? payCC : "FAIL";
                    // After an expiry the user already accepted the dialog, so the download
                    // restarts directly and the flag is then cleared.
                    if(mIsTokenExpired){
                        downloadEMApplication();
                        mIsTokenExpired = false;
                    }
                    else{
                        // Dialogs are built on the UI thread because the callback may arrive on
                        // another thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInstallActivationAppDialog(context);
                            }
                        });
                    }
                } else {
                    EsimLog.dw(TAG, "Error getting SA token");
                    mSamsungAccountCCValue = "FAIL";
                    // When getPD() returns "0", the install dialog is still offered after a token
                    // failure; otherwise only a failure toast is shown.
                    if(HostManagerUtils.getPD().equals("0")) {
                        EsimLog.dw(TAG, "Run on Global case");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInstallActivationAppDialog(context);
                            }
                        });

                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.pay_download_failed_notification),
                                        Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs the download start on a new thread; if no phone SIM is selected, it returns without
     * starting anything or sending a message.
     */
    private void downloadEMApplication() {

        EsimLog.dw(TAG, "Start downloading EM application");

        new Thread(new Runnable() {
            @Override
            public void run() {
                String mcc = "";
                String mnc = "";
                SimInfo selectedPhoneSim = eSIMUtil.getSelectedPhoneSim(MobileNetworkMnoAppHandleActivity.this, mDeviceID);
                if (selectedPhoneSim == null) {
                    EsimLog.dw(TAG, "getSelectedPhoneSim SimInfo is NULL");
                    return;
                }
                mcc = selectedPhoneSim.getMcc();
                mnc = selectedPhoneSim.getMnc();

                // MCC, MNC and the CC value are set on the shared download manager before
                // startDownload so this download uses them.
                EsimDownloadManager.getInstance().setMccMnc(mcc, mnc);
                EsimDownloadManager.getInstance().setSamsungAccountCCValue(mSamsungAccountCCValue);
                EsimDownloadManager.getInstance().startDownload("com.samsung.android.esimmanager.app");
                EsimDownloadManager.getInstance().setListenerHandler(mDownloadHandler);
            } }).start();
            }

            /**
             * Asks the user to install the EM app; OK replaces any showing progress dialog with a
             * new one that cannot be cancelled, binds DownloadHandler to this activity, then
             * starts the download, while Cancel detaches the listener and finishes.
             */
            private void showInstallActivationAppDialog(final Context context){
                final CommonDialog dlg = new CommonDialog(context, 1, 0, 3);
                dlg.createDialog();
                dlg.setTitle(context.getString(R.string.install_activation_app_dilog_title));
                dlg.setMessage(context.getString(R.string.install_activation_app_dilog_content));
                dlg.setTextToOkBtn(context.getString(R.string.install_activation_app_dilog_ok_button));
                dlg.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dlg.dismiss();
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = new CommonDialog(v.getContext(), 1, 12, 0);
                        mProgressDialog.createDialog();
                        mProgressDialog.setTitle(context.getString(R.string.download_activation_app_progress_title));
                        mProgressDialog.setCanceledOnTouchOutside(false);
                        mProgressDialog.setCancelable(false);
                        if (mDownloadHandler == null) {
                            mDownloadHandler = new DownloadHandler();
                        }
                        // The activity reference is set before the download starts so the handler
                        // can reach the activity when messages arrive.
                        mDownloadHandler.setActivityRef(MobileNetworkMnoAppHandleActivity.this);
                        downloadEMApplication();
                    }
                });

                dlg.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EsimLog.iw(TAG, "Install EM app dialog cancel:onClick() - From = " + mFrom);
                        dlg.dismiss();
                        if (mHostManagerInterface != null) {
                            mHostManagerInterface.setESimActivationSetupListener(null);
                        }
                        finish();
                    }
                });
            }


    /**
     * Returns this activity; the battery and dialog code uses it where an Activity is needed.
     */
    protected final Activity getActivity() {
        return this;
    }

    /**
     * Returns this activity as a Context for the battery lookup and dialog code.
     */
    protected final Context getContext() {
        return this;
    }


}
