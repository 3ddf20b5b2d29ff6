package com.samsung.android.gearoplugin.esim.android.setupwizard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.esim.android.ActivationCodeActivity;
import com.samsung.android.gearoplugin.esim.android.ActivityLauncher;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.PprType;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContents;
import com.samsung.android.gearoplugin.esim.android.setupwizard.contents.EsimContentsContainer;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.util.ArrayList;

/**
 * Sets up a mobile plan (eSIM) on the watch, step by step (UIStep): once both batteries are high
 * enough it asks the carrier's activation routes (operator info), then downloads a profile offline
 * (SM-DP+ search), through the carrier's web page (ODA/ES) or with an activation (QR) code, lets
 * the user allow the download, and checks the carrier's service. The watch's and the eSIM
 * manager's answers reach SetupWizardMobileNetworkHandler, which moves the step on and calls
 * runScenarioFlow; this screen shows each step in its contents views.
 * Extras: "deviceid", "from" ("oobe", "setting", "showondevice"), "step" (a UIStep to start at)
 * and "serviceConfigProfileID" (a downloaded profile whose service is still to be set up).
 */
public class SetupWizardMobileNetworkSetupActivity extends Activity implements EsimContents.UiEventListener {
    private static final String TAG = SetupWizardMobileNetworkSetupActivity.class.getSimpleName();

    private static final int REQUEST_NETWORK_SUBSCRIPTION = 2001;
    private static final int REQUEST_WIRELESS_SETTINGS = 2002;
    private static final int REQUEST_SMS_OTP = 3000;
    private static final int REQUEST_ACTIVATION_CODE = 3001;
    private static final int LOW_BATTERY_LEVEL = 15;
    private static final long SHOW_WEBVIEW_WAIT_TIME = 3000;
    private static final long PROFILE_DOWNLOAD_TIMEOUT = 60000;
    private static final long OFFLINE_DOWNLOAD_REQUEST_TIMEOUT = 30000;

    protected String mDeviceID;
    protected String mFrom;
    protected MobileNetworksInfo mMobileNetworksInfo;
    protected HostManagerInterface mHostManagerInterface;
    protected ICHostManager mICHostManager;
    protected CustomDialog mESAddressDialog;

    protected boolean isResultFromQRCodeResponse = false;
    protected boolean mShowRetryButton = true;
    protected boolean mEsimManagerConnected = false;
    protected boolean mDataReceiveFlag = false;
    protected boolean mIsExpectedDestroy = false;
    protected boolean mMoveToManageScreen = false;
    protected boolean mIsActivationCompleted = false;
    protected boolean mIsNeedToModemOn = true;
    protected boolean doneWaitTimetoWebview = false;
    protected int mErrorCode = 0;
    protected String mErrorCodeText;

    private final Handler mMobileNetworkSetupHandler =
            SetupWizardMobileNetworkHandler.getHandler(SetupWizardMobileNetworkHandler.MOBILE_NETWORK_SETUP_HANDLER, this);
    private boolean mWebviewTimerRunning = false;
    private boolean mPprAgreed = false;
    private boolean mBatteryChecked = false;
    private EsimContentsContainer mContentsContainer;
    private SetupwizardBottomLayout mBottomLayout;
    private ProgressBar mDownloadProgress;
    private CommonDialog mLowBatteryDialog;

    private final Runnable mShowWebviewTimer = new Runnable() {
        @Override
        public void run() {
            EsimLog.dw(TAG, "show webview timer expired");
            mWebviewTimerRunning = false;
            doneWaitTimetoWebview = true;
            checkLaunchNetworkSubscriptionActivity();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(intent.getAction())) {
                EsimLog.dw(TAG, "onReceive() - Gear Disconnected");
                mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
                runScenarioFlow();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mDeviceID = intent.getStringExtra("deviceid");
        mFrom = intent.getStringExtra("from");
        UIStep step = (UIStep) intent.getSerializableExtra("step");
        String serviceConfigProfileID = intent.getStringExtra("serviceConfigProfileID");
        EsimLog.iw(TAG, "onCreate() - from : " + mFrom + ", step : " + step);

        mHostManagerInterface = HostManagerInterface.getInstance();
        mICHostManager = ICHostManager.getInstance();
        mMobileNetworksInfo = MobileNetworksInfo.getInstance();
        mMobileNetworksInfo.clear();
        // A profile that was downloaded before but whose service was never set up goes straight to
        // the service check.
        if (serviceConfigProfileID != null) {
            mMobileNetworksInfo.setProfileId(serviceConfigProfileID);
            mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
        } else if (step != null) {
            mMobileNetworksInfo.setUIStep(step);
        }

        setContentView(R.layout.esim_mobile_network_setup);
        mContentsContainer = findViewById(R.id.esim_contents_container);
        mDownloadProgress = findViewById(R.id.esim_download_progress);
        mBottomLayout = findViewById(R.id.layout_bottom_button);
        mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, getString("oobe".equals(mFrom) ? R.string.skip : R.string.cancel));
        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_PREV_BUTTON, v -> cancelSetup());
        mBottomLayout.setOnClickButtonListener(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, v -> onNextClicked());

        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
        registerReceiver(mReceiver, new IntentFilter("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT"),
                "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        mEsimManagerConnected = mICHostManager.getEsimManagerConnected();
        showContents(UIStep.UI_CHECK_PRECONDITION, null);
        // The set-up starts once the watch has told its battery level (6131, handleBatteryLevel).
        mHostManagerInterface.sendJSONDataFromApp(mDeviceID, 6130, null);
    }

    @Override
    protected void onDestroy() {
        EsimLog.dw(TAG, "onDestroy() - expected : " + mIsExpectedDestroy);
        super.onDestroy();
        unregisterReceiver(mReceiver);
        mMobileNetworkSetupHandler.removeCallbacksAndMessages(null);
        mMobileNetworkSetupHandler.removeCallbacks(mShowWebviewTimer);
        mHostManagerInterface.setESimActivationSetupListener(null);
    }

    @Override
    public void onBackPressed() {
        cancelSetup();
    }

    protected final Activity getActivity() {
        return this;
    }

    protected final Context getContext() {
        return this;
    }

    /** Goes on once both the phone's and the watch's batteries are at LOW_BATTERY_LEVEL or above. */
    protected void handleBatteryLevel(int gearBatteryLevel) {
        Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int phoneLevel = 100;
        if (batteryStatus != null) {
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            phoneLevel = scale > 0 ? level * 100 / scale : phoneLevel;
        }
        EsimLog.dw(TAG, "handleBatteryLevel() - gear : " + gearBatteryLevel + ", phone : " + phoneLevel);
        if (gearBatteryLevel < LOW_BATTERY_LEVEL || phoneLevel < LOW_BATTERY_LEVEL) {
            mLowBatteryDialog = SetupWizardMobileNetworkDialog.showLowBatteryDialog(this);
            mLowBatteryDialog.setOkBtnListener(v -> {
                mLowBatteryDialog.dismiss();
                cancelSetup();
            });
            return;
        }
        mBatteryChecked = true;
        runScenarioFlow();
    }

    /** Shows the current step and starts the work that the step asks of the phone. */
    protected void runScenarioFlow() {
        if (isFinishing() || !mBatteryChecked && mMobileNetworksInfo.getUIStep() != UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED) {
            return;
        }
        UIStep step = mMobileNetworksInfo.getUIStep();
        EsimLog.dw(TAG, "runScenarioFlow() - step : " + step);
        mDownloadProgress.setVisibility(step == UIStep.UI_DOWNLOAD_PROFILE ? View.VISIBLE : View.GONE);
        setNextButton(null);
        switch (step) {
            case UI_CHECK_PRECONDITION:
                showContents(step, null);
                // Waits for the eSIM manager (6100) before the operator info is asked.
                if (mEsimManagerConnected) {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_LOOK_UP_SERVER);
                    eSIMUtil.requestCheckOperatorInfo(mDeviceID, mMobileNetworksInfo);
                }
                break;
            case UI_CHECK_LOOK_UP_SERVER:
                // The operator info (6101) fills in the operator: until then the search goes on.
                if (mMobileNetworksInfo.getOperatorName() == null) {
                    showContents(step, null);
                } else {
                    selectActivationRoute();
                }
                break;
            case UI_ES_DISCLAIMER:
                showContents(EsimContents.CONTENTS_UI_ODA)
                        .replaceContentsToDelta(mMobileNetworksInfo.getQrSupport() ? EsimContents.CONTENTS_DELTA_ODA_QR : EsimContents.CONTENTS_DELTA_NONE);
                setNextButton(getString(R.string.bnr_next));
                break;
            case UI_SELECT_ACTIVATION_METHOD:
                showActivationMethods();
                break;
            case UI_PREPARE_ONLINE_SUBSCRIPTION:
                showContents(EsimContents.CONTENTS_UI_ODA).replaceContentsInUiStep(step, null);
                if (mESAddressDialog == null && !mWebviewTimerRunning) {
                    startOnlineSubscription();
                }
                break;
            case UI_SEARCH_PROFILE_SM_DP_SERVER:
                showContents(step, stepBundle());
                mDataReceiveFlag = false;
                eSIMUtil.sendProfileDownload(mDeviceID, "offline", null);
                mMobileNetworkSetupHandler.removeMessages(6140);
                if (mMobileNetworksInfo.isOnlySupportOffline()) {
                    mMobileNetworkSetupHandler.sendEmptyMessageDelayed(6140, OFFLINE_DOWNLOAD_REQUEST_TIMEOUT);
                }
                break;
            case UI_PREPARE_DOWNLOAD_PROFILE:
                showContents(step, null);
                mDataReceiveFlag = false;
                mMobileNetworkSetupHandler.removeMessages(6138);
                mMobileNetworkSetupHandler.sendEmptyMessageDelayed(6138, PROFILE_DOWNLOAD_TIMEOUT);
                break;
            case UI_CONFIRM_DOWNLOAD_PROFILE:
                mPprAgreed = false;
                showContents(step, stepBundle());
                setNextButton(getString(R.string.bnr_next));
                break;
            case UI_SET_UP_SERVICES:
                showContents(step, null);
                mICHostManager.requestCheckServiceStatus(mDeviceID, "CHECK_SERVICE_STATUS", mMobileNetworksInfo.getProfileId());
                break;
            case UI_MOBILE_NETWORKS_STEP_COMPLETED:
                if (finishAutomaticTest(0)) {
                    break;
                }
                showContents(step, stepBundle());
                setNextButton(getString(R.string.done));
                break;
            case UI_MOBILE_NETWORKS_ERROR:
            case UI_MOBILE_NETWORKS_EXCEPTIONS:
                stopWebviewTimer();
                mMobileNetworkSetupHandler.removeMessages(6140);
                if (finishAutomaticTest(1)) {
                    break;
                }
                showContents(step, stepBundle());
                if (step == UIStep.UI_MOBILE_NETWORKS_ERROR && mShowRetryButton) {
                    setNextButton(getString(R.string.retry));
                }
                break;
            case UI_MOBILE_NETWORKS_PROFILE_DOWNLOAD_TIMEOUT:
                Bundle timeout = stepBundle();
                timeout.putString("timeout_txt", getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc,
                        mMobileNetworksInfo.getOperatorName()));
                showContents(step, timeout);
                setNextButton(getString(R.string.retry));
                break;
            default:
                showContents(step, null);
                break;
        }
    }

    /** The automatic eSIM test (ESimAutomaticTestProgressFragment) gets 0 for a completed set-up, 1 for a failed one. */
    private boolean finishAutomaticTest(int result) {
        if (!eSIMUtil.isAutoTestOn(mDeviceID)) {
            return false;
        }
        setResult(result);
        finishSetup(result == 0 ? "done" : "skip");
        return true;
    }

    /** After the operator info: the only route the carrier offers, or the user's choice of route. */
    private void selectActivationRoute() {
        if (mMobileNetworksInfo.isOnlySupportOffline()) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SEARCH_PROFILE_SM_DP_SERVER);
        } else if (!mMobileNetworksInfo.getODASupport() && !mMobileNetworksInfo.getQrSupport()
                && !mMobileNetworksInfo.getESSupport()) {
            mMobileNetworksInfo.setExceptionsType(-2);
            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
        } else {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
        }
        runScenarioFlow();
    }

    private void showActivationMethods() {
        boolean oda = mMobileNetworksInfo.getODASupport() || mMobileNetworksInfo.getESSupport();
        boolean qr = mMobileNetworksInfo.getQrSupport();
        if (!oda && qr) {
            showContents(EsimContents.CONTENTS_UI_QR);
            return;
        }
        String uiCase;
        if (oda && qr) {
            uiCase = EsimContents.CONTENTS_UISTEP_ACTIVATION_ODA_QR;
        } else if (oda && mMobileNetworksInfo.getOfflineSupport()) {
            uiCase = EsimContents.CONTENTS_UISTEP_ACTIVATION_NOT_QR;
        } else if (oda) {
            uiCase = EsimContents.CONTENTS_UISTEP_ACTIVATION_ODA;
        } else {
            uiCase = EsimContents.CONTENTS_UISTEP_ACTIVATION_NOT_ODA_QR;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EsimContents.KEY_SELECT_ACTIVATION_TYPE, uiCase);
        showContents(EsimContents.CONTENTS_UI_ODA).replaceContentsInUiStep(UIStep.UI_SELECT_ACTIVATION_METHOD, bundle);
    }

    /** Several ES addresses: the user picks one (EsAddressSelectHandler asks the subscription). */
    private void startOnlineSubscription() {
        ArrayList<String> esAdrList = mMobileNetworksInfo.getESAdr();
        if (esAdrList != null && esAdrList.size() > 1) {
            mESAddressDialog = SetupWizardMobileNetworkDialog.createESAddressDialog(esAdrList, this);
            mESAddressDialog.setSingleSelectHandler(
                    SetupWizardMobileNetworkHandler.getHandler(SetupWizardMobileNetworkHandler.ES_ADDRESS_SELECECT_HANDLER, this));
            mESAddressDialog.setCancelHandler(
                    SetupWizardMobileNetworkHandler.getHandler(SetupWizardMobileNetworkHandler.ES_ADDRESS_CANCEL_HANDLER, this));
        } else {
            requestStartSubscription(mDeviceID);
            setShowWebviewTimer();
        }
    }

    protected void requestStartSubscription(String deviceID) {
        EsimLog.dw(TAG, "requestStartSubscription()");
        mMobileNetworksInfo.setUrl(null);
        doneWaitTimetoWebview = false;
        mICHostManager.requestSubscription(deviceID);
    }

    /** The carrier's page opens no sooner than SHOW_WEBVIEW_WAIT_TIME after the request, so the preparing step shows. */
    protected void setShowWebviewTimer() {
        mWebviewTimerRunning = true;
        mMobileNetworkSetupHandler.removeCallbacks(mShowWebviewTimer);
        mMobileNetworkSetupHandler.postDelayed(mShowWebviewTimer, SHOW_WEBVIEW_WAIT_TIME);
    }

    protected void stopWebviewTimer() {
        mWebviewTimerRunning = false;
        mMobileNetworkSetupHandler.removeCallbacks(mShowWebviewTimer);
    }

    /** Opens the carrier's page once its address has come and the wait is over. */
    protected void checkLaunchNetworkSubscriptionActivity() {
        if (!doneWaitTimetoWebview || TextUtils.isEmpty(mMobileNetworksInfo.getUrl()) || isFinishing()) {
            return;
        }
        ActivityLauncher.checkLaunchNetworkSubscriptionActivity(this, mDeviceID, mFrom, mMobileNetworksInfo);
        mMobileNetworksInfo.setUrl(null);
    }

    protected void runPhoneNotCompatible() {
        mMobileNetworksInfo.setExceptionsType(-1);
        mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS);
    }

    /** Offline only: no profile waits for the watch on the carrier's server. */
    protected void isShowedProfileNotFound() {
        SetupWizardMobileNetworkDialog.showNoSubscriptionFoundDialog(this,
                getString(R.string.mobile_networks_offline_profile_not_found_dialog_desc, mMobileNetworksInfo.getOperatorName()));
    }

    /**
     * A profile is on the watch: with split download it is enabled after the service check, so
     * the check starts now; otherwise the watch enables it and its answer (6106) moves on.
     */
    protected void checkFlowAfterProfileDownload() {
        if (eSIMUtil.isSupportSplitDownload(mDeviceID)) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SET_UP_SERVICES);
            runScenarioFlow();
        }
    }

    /** The result code, with the carrier's (ES) error code after it when there is one. */
    protected String getShowErrorCode(String resultCode, String esErrCode) {
        return TextUtils.isEmpty(esErrCode) ? resultCode : resultCode + "-" + esErrCode;
    }

    protected void setDownloadProgress(int progress) {
        mDownloadProgress.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgress(progress);
    }

    protected void handleMessageSubscriptionFailed(SetupWizardMobileNetworkSetupActivity activity, Bundle args) {
        String resultCode = args.getString("result_code");
        String esErrCode = args.getString("es_err_code");
        EsimLog.dw(TAG, "handleMessageSubscriptionFailed() - resultCode : " + resultCode + ", esErrCode : " + esErrCode);
        activity.stopWebviewTimer();
        try {
            activity.mErrorCode = Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            activity.mErrorCode = -1;
        }
        activity.mErrorCodeText = activity.getShowErrorCode(resultCode, esErrCode);
        activity.mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
        activity.runScenarioFlow();
    }

    protected void offlineProfileDownloadRequestTimeout() {
        EsimLog.dw(TAG, "offlineProfileDownloadRequestTimeout() - data received : " + mDataReceiveFlag);
        if (!mDataReceiveFlag) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_PROFILE_DOWNLOAD_TIMEOUT);
            runScenarioFlow();
        }
    }

    protected void sendOneNumberState(boolean state) {
        eSIMUtil.sendOneNumberStateToGear(mDeviceID, mMobileNetworksInfo.getProfileId(), state);
    }

    private void onNextClicked() {
        UIStep step = mMobileNetworksInfo.getUIStep();
        EsimLog.iw(TAG, "onNextClicked() - step : " + step);
        switch (step) {
            case UI_ES_DISCLAIMER:
                mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
                runScenarioFlow();
                break;
            case UI_CONFIRM_DOWNLOAD_PROFILE:
                if (!PprType.NONE.equals(mMobileNetworksInfo.getPprRequireType()) && !mPprAgreed) {
                    return;
                }
                if (mMobileNetworksInfo.getCcRequireType() == MobileNetworksInfo.CcRequireType.REQUIRED) {
                    SetupWizardMobileNetworkDialog.showConfirmationCodeDialog(this);
                } else {
                    eSIMUtil.sendProfileAllowResponse(mDeviceID, "allow", null, "oobe".equals(mFrom));
                    mMobileNetworksInfo.setUIStep(UIStep.UI_DOWNLOAD_PROFILE);
                    runScenarioFlow();
                }
                break;
            case UI_MOBILE_NETWORKS_STEP_COMPLETED:
                finishSetup("done");
                break;
            case UI_MOBILE_NETWORKS_ERROR:
            case UI_MOBILE_NETWORKS_PROFILE_DOWNLOAD_TIMEOUT:
                mErrorCode = 0;
                mErrorCodeText = null;
                mShowRetryButton = true;
                mMobileNetworksInfo.clear();
                mMobileNetworksInfo.setUIStep(UIStep.UI_CHECK_PRECONDITION);
                runScenarioFlow();
                break;
            default:
                break;
        }
    }

    /** Leaves the set-up; in the set-up wizard the watch is told that the mobile plan was skipped. */
    private void cancelSetup() {
        EsimLog.iw(TAG, "cancelSetup() - from : " + mFrom + ", step : " + mMobileNetworksInfo.getUIStep());
        if (mMobileNetworksInfo.getUIStep() == UIStep.UI_CONFIRM_DOWNLOAD_PROFILE) {
            eSIMUtil.sendProfileAllowResponse(mDeviceID, "deny", null, "oobe".equals(mFrom));
        }
        finishSetup(mIsActivationCompleted ? "done" : "skip");
    }

    private void finishSetup(String result) {
        mHostManagerInterface.setESimActivationSetupListener(null);
        if ("oobe".equals(mFrom)) {
            eSIMUtil.sendFinishNetworkSetup(mDeviceID, result);
            ActivityLauncher.launchCompleteActivity(this, mDeviceID);
        } else {
            finish();
        }
    }

    private EsimContents showContents(UIStep step, Bundle bundle) {
        EsimContents contents = showContents(EsimContents.CONTENTS_UI_OFF);
        contents.replaceContentsInUiStep(step, bundle);
        return contents;
    }

    private EsimContents showContents(String contentsUi) {
        EsimContents contents = mContentsContainer.getContentsView(contentsUi);
        contents.setUiEventListener(this);
        return contents;
    }

    private void setNextButton(String text) {
        if (text == null) {
            mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.INVISIBLE);
        } else {
            mBottomLayout.setButtonText(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, text);
            mBottomLayout.setButtonVisibility(SetupwizardBottomLayout.BOTTOM_NEXT_BUTTON, View.VISIBLE);
        }
    }

    /** What the contents views show for a step (the keys they read). */
    private Bundle stepBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("mDeviceID", mDeviceID);
        bundle.putString("mFrom", mFrom);
        bundle.putString("operatorName", mMobileNetworksInfo.getOperatorName());
        bundle.putString("carrierName", mMobileNetworksInfo.getCarrierName());
        bundle.putBoolean("isOnlySupportOffline", mMobileNetworksInfo.isOnlySupportOffline());
        bundle.putString("getPprRequireTypeString", mMobileNetworksInfo.getPprRequireType().name());
        bundle.putInt("phoneScenarioType", mMobileNetworksInfo.getPhoneScenarioType());
        bundle.putInt("mErrorCode", mErrorCode);
        bundle.putString("mErrorCodeText", mErrorCodeText);
        bundle.putBoolean("callForkingStatus", mMobileNetworksInfo.getCallForkingStatus());
        bundle.putBoolean("mIsActivationCompleted", mIsActivationCompleted);
        bundle.putInt("issueCode", mMobileNetworksInfo.getUIStep() == UIStep.UI_MOBILE_NETWORKS_EXCEPTIONS
                ? mMobileNetworksInfo.getExceptionsType() : mErrorCode);
        return bundle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EsimLog.dw(TAG, "onActivityResult() - requestCode : " + requestCode + ", resultCode : " + resultCode);
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
        switch (requestCode) {
            case REQUEST_NETWORK_SUBSCRIPTION:
                handleSubscriptionResult(resultCode, data);
                break;
            case REQUEST_SMS_OTP:
                if (resultCode == RESULT_OK && data != null) {
                    mICHostManager.requestSMSOTPAuth(mDeviceID, data.getStringExtra("subscriptionType"), null,
                            data.getStringExtra("otp_code"));
                } else {
                    mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
                    runScenarioFlow();
                }
                break;
            case REQUEST_ACTIVATION_CODE:
                // The code screen has sent the download request ("activation_code") to the watch.
                if (resultCode == RESULT_OK) {
                    isResultFromQRCodeResponse = true;
                    mMobileNetworksInfo.setEsimActivationWay(2);
                    mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                }
                runScenarioFlow();
                break;
            case REQUEST_WIRELESS_SETTINGS:
                runScenarioFlow();
                break;
            default:
                break;
        }
    }

    private void handleSubscriptionResult(int resultCode, Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
        } else if (extras.containsKey("next_UI_step")) {
            mMobileNetworksInfo.setUIStep((UIStep) extras.getSerializable("next_UI_step"));
        } else if (extras.containsKey("openID_auth") || extras.containsKey("access_token") || extras.containsKey("authorization_code")) {
            // The carrier's sign-in went to the eSIM manager: its answer moves the set-up on.
            mMobileNetworksInfo.setUIStep(UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
            setShowWebviewTimer();
        } else if (extras.containsKey("esim_bt_disconnect")) {
            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_BT_DISCONNECTED);
        } else if (extras.containsKey("error_code")) {
            mErrorCode = extras.getInt("error_code");
            mErrorCodeText = Integer.toString(mErrorCode);
            mMobileNetworksInfo.setUIStep(UIStep.UI_MOBILE_NETWORKS_ERROR);
        } else {
            mMobileNetworksInfo.setUIStep(UIStep.UI_SELECT_ACTIVATION_METHOD);
        }
        runScenarioFlow();
    }

    @Override
    public void onCheckedChanged(View checkRadioButton, boolean isChecked) {
        // The PPR consent of the download step (the ES disclaimer's QR box only marks the choice).
        if (checkRadioButton.getId() == R.id.ppr_info_checkbox_layout) {
            mPprAgreed = isChecked;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_delta_sign_up || id == R.id.txtlink_delta_singup) {
            mMobileNetworksInfo.setEsimActivationWay(1);
            mMobileNetworksInfo.setUIStep(mMobileNetworksInfo.getESSupport() ? UIStep.UI_ES_DISCLAIMER : UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION);
            runScenarioFlow();
        } else if (id == R.id.btn_delta_usecode || id == R.id.btn_delta_vzw_usecode || id == R.id.btn_qr_code) {
            Navigator.startActivityFromResult(this, ActivationCodeActivity.class,
                    intent -> intent.putExtra("deviceid", mDeviceID), REQUEST_ACTIVATION_CODE);
        }
    }

    @Override
    public void setShowRetryButton(boolean show) {
        mShowRetryButton = show;
    }

    @Override
    public boolean isResultFromQRCodeResponse() {
        return isResultFromQRCodeResponse;
    }

    @Override
    public void setResultFromQRCodeResponse(boolean fromQRCodeResponse) {
        isResultFromQRCodeResponse = fromQRCodeResponse;
    }
}
