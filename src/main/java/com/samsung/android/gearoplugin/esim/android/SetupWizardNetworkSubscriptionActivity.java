/*
 * Hosts a WebView that loads a mobile-network subscription page described by the
 * MobileNetworksInfo passed in the launching intent, and reports the outcome to the caller through
 * setResult. onCreate reads the intent extras, prepares the URL data, registers
 * MobileNetworkSetupHandler with HostManagerInterface and then builds and loads the web view with
 * JavaScript bridges chosen by webview type. Page callbacks arrive through sendOpenIDData and
 * sendUrlData, which forward tokens to ICHostManager.requestOpenIDAuth under an API name picked by
 * the entry point. Host replies come back as messages to MobileNetworkSetupHandler, which can
 * reload the page with new URL data or close the screen. The shared isFinished flag marks
 * deliberate exits so onUserLeaveHint does not report them as the user sending the flow to the
 * background.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.BaseActivity;
import com.samsung.android.gearoplugin.commonui.CommonCircleProgress;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;
import com.samsung.android.gearoplugin.esim.utils.EsimOperatorUtil;
import com.samsung.android.hostmanager.aidl.WebviewDataCookies;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * <p>
 * Activity for Network Web Views (subscription manage and add)
 */
public class SetupWizardNetworkSubscriptionActivity extends BaseActivity implements LoadUrlListener {
    /**
     * These are the message codes ProgressBarHandler acts on; sendUrlData posts SHOW, while
     * MobileNetworkSetupHandler hides the spinner directly on every host message.
     */
    public static final int PROGRESSBAR_GONE = 1;
    public static final int PROGRESSBAR_SHOW = 0;

    private static final String TAG = "SetupWizardNetworkSubscriptionActivity";

    private CustomWebView mWebView;
    private String mFrom;
    private String mDeviceId;
    private String mUrl;
    private boolean mProfileBackgroundDownload;
    /**
     * Set to true just before the deliberate finish() calls, so onUserLeaveHint, which also runs
     * while leaving the foreground, skips its background notice.
     */
    private boolean isFinished = false;
    /**
     * Armed by the first back press in the double-press path and cleared again by a runnable
     * posted 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;

    private MobileNetworksInfo mMobileNetworksInfo;
    private HostManagerInterface mHostManagerInterface;

    /**
     * Both handlers keep only a WeakReference to the activity, so a queued message does not hold a
     * closed activity in memory; they must check for null on delivery.
     */
    private final ProgressBarHandler mProgressBarHandler = new ProgressBarHandler(this);
    private CommonCircleProgress mCircleProgress;
    private ActionBar mActionBar = null;
    private int mWebviewType;
    private int mWebviewEntryPoint;
    private CommonDialog commonDialog;

    /**
     * Registered with HostManagerInterface in onCreate, so host replies for this device are
     * delivered to this activity's handler.
     */
    private final MobileNetworkSetupHandler mMobileNetworkSetupHandler = new MobileNetworkSetupHandler(this);

    /**
     * Gear disconnect check
     */
    private ConnectionManager.IEvents mConnectionEvents = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents connected");
        }

        // Used only outside the OOBE flows; those flows learn of the disconnect from mReceiver
        // instead, and both routes end in disConnectedBT.
        @Override
        public void onDisconnected() {
            EsimLog.dw(TAG, "onReceive() - mConnectionEvents disconnected");
            disConnectedBT();
        }

        @Override
        public void onReceived(Intent intent) {
            HostManagerInterface.getInstance().HMlogging(TAG, "ESIM::onReceived()" + "action = " + intent.getAction());
        }
    };

    /**
     * During a background download, a disconnect after handleProfileDownloadResponse has stored a
     * profile id sets an OK result that points the caller to UI_SET_UP_SERVICES but leaves the
     * screen open. In every other case it cancels with the "esim_bt_disconnect" marker and closes.
     * For example, with a background download and an empty profile id, the else branch runs and
     * the activity finishes.
     */
    private void disConnectedBT() {
        Intent intent = new Intent();
        if (mProfileBackgroundDownload) {
            String profileId = mMobileNetworksInfo.getProfileId();
            EsimLog.dw(TAG, "oReceive() - profileID : " + profileId);
            if (!TextUtils.isEmpty(profileId)) {
                Bundle extras = new Bundle();
                extras.putSerializable("next_UI_step", UIStep.UI_SET_UP_SERVICES);
                intent.putExtras(extras);
                setResult(Activity.RESULT_OK, intent);
            } else {
                intent.putExtra("esim_bt_disconnect", "");
                setResult(Activity.RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            }
        } else {
            intent.putExtra("esim_bt_disconnect", "");
            setResult(Activity.RESULT_CANCELED, intent);
            isFinished = true;
            finish();
        }
    }

    /**
     * Registered only when mFrom is "oobe" or "oobe_manageprofile", and only for senders that hold
     * the permission passed at registration.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT".equals(intent.getAction())) {
                EsimLog.dw(TAG, "onReceive() - gear disconnected");
                disConnectedBT();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent, none of the setup below runs and no content view is set.
        if (getIntent() == null) {
            EsimLog.e(TAG, "onCreate() - intent is null");
            return;
        }

        mDeviceId = getIntent().getStringExtra("deviceid");
        mFrom = getIntent().getStringExtra("from");
        mMobileNetworksInfo = (MobileNetworksInfo) getIntent().getSerializableExtra("object");
        // The caller must put the MobileNetworksInfo under "object"; its webview type and entry
        // point decide the bridges, the back-key behaviour and the OpenID branches.
        mWebviewType = mMobileNetworksInfo.getWebviewType();
        mWebviewEntryPoint = mMobileNetworksInfo.getWebviewEntryPoint();
        isFinished = false;
        // Must run after mDeviceId is read, because the test-mode check needs it, and before
        // initWebview, which loads the mUrl this step fills in.
        initMobileNetworksInfo();
        mHostManagerInterface = HostManagerInterface.getInstance();
        mHostManagerInterface.setESimActivationSetupListener(mMobileNetworkSetupHandler);
        setContentView(R.layout.mobile_network_subscription);
        initActionBar();
        mWebView = findViewById(R.id.web_view);
        // Fling gestures on the page go to CustomeGestureDetector, which hides or shows the action
        // bar.
        mWebView.setGestureDetector(new GestureDetector(new CustomeGestureDetector()));
        mCircleProgress = findViewById(R.id.loading_progressbar);
        // The spinner starts hidden and appears only when sendUrlData posts PROGRESSBAR_SHOW.
        mCircleProgress.setVisibility(View.GONE);

        // Needs both mWebView and mUrl, so it has to come after findViewById and
        // initMobileNetworksInfo.
        initWebview();

        // The same mFrom test decides what onDestroy undoes, so the registration and the cleanup
        // always match.
        if ("oobe".equals(mFrom) || "oobe_manageprofile".equals(mFrom)) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.android.app.watchmanager.widget.SAPDISCONNECT");
            registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);
        } else {
            ConnectionManager.getInstance().subscribe(mConnectionEvents);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button cancels with the "cancelled_by_user" marker, the same result as confirming
        // the back-key popup.
        switch (item.getItemId()) {
            case android.R.id.home:
                EsimLog.i(TAG, "ActionBar() - up btn click ");
                Intent intent = new Intent();
                intent.putExtra("cancelled_by_user", "");
                setResult(Activity.RESULT_CANCELED, intent);
                isFinished = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void initActionBar() {
        // Assumes the theme supplies a support action bar; the title is cleared so only the up
        // arrow shows over the app background colour.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.app_background)));
        mActionBar.setTitle("");
    }

    private void initMobileNetworksInfo() {
        // In automatic test mode the URL data is replaced by a bundled page fetched with GET and
        // no headers, body or cookies, before mUrl is copied from it.
        if (eSIMUtil.isAutomaticTestModeOn(mDeviceId)) {
            EsimLog.dw(TAG, "initMobileNetworksInfo() - automatic test mode is on");
            mMobileNetworksInfo.setWebviewURLData(
                    "GET", "file:android_asset/eSIM/testWebview.html", null, null, null);
        }
        mUrl = mMobileNetworksInfo.getUrl();
        mProfileBackgroundDownload = mMobileNetworksInfo.getProfileBackgroundDownload();
        EsimLog.dw(TAG, "initMobileNetworksInfo() - mUrl : " + mUrl + ", mProfileBackgroundDownload : " + mProfileBackgroundDownload);
    }

    private void initWebview() {
        EsimLog.dw(TAG, "initWebview() - mUrl : " + mUrl + " mFrom: " + mFrom);
        mMobileNetworksInfo.setUrl(mUrl);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //Web Content to be read from the web instead of disk Cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        //Enable cross origin popups
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //Allow webview to access to the databases of the device
        webSettings.setDatabaseEnabled(true);
        //Disable the Zoom controls
        webSettings.setSupportZoom(false);
        //No webview access to the file system or content providers of the device (bundled assets stay reachable)
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        mWebView.setWebViewClient(new SubscriptionWebClient(this, mWebView, mMobileNetworksInfo));

        CookieManager cookieManager = CookieManager.getInstance();
        // Existing cookies are removed, with no completion callback, and flushed before new ones
        // are accepted, so an earlier session's cookies do not carry into this page; the OpenID
        // cookies are added only after this clearing.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);

        // Open ID web view
        if (2 == mWebviewType) {
            EsimLog.dw(TAG, "web view type is open id");
            // Each stored cookie string is set against mUrl before the page loads. Any exception
            // is only logged, and the page still loads without the remaining cookies.
            try {
                HashSet<String> cookies = mMobileNetworksInfo.getCookies();
                EsimLog.dw(TAG, "cookies set : " + (cookies != null) + ", url = " + mUrl);
                if (cookies != null) {
                    for (String cookieString : cookies) {
                        EsimLog.dw(TAG, "setting cookie");
                        cookieManager.setCookie(mUrl, cookieString);
                    }
                }
                EsimLog.dw(TAG, "setting cookies done. url = " + mUrl);
            } catch (Exception e) {
                EsimLog.dw(TAG, e.toString());
            }
        }

        //Log javascript alerts
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Alerts are only logged, then left to the default WebChromeClient handling.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                EsimLog.dw(TAG, "onJsAlert()");
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.loadUrl(mUrl);

        // Remote content debugging is turned on only for debuggable builds; the setting is static
        // and so applies to every WebView in the process.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            CustomWebView.setWebContentsDebuggingEnabled(true);
        }

        // Types 4 and 3 get AndroidManageSubscriptionCallback, and any other type gets
        // AndroidSubscriptionManager plus ODSAServiceFlow. In both cases the page script reaches
        // its main bridge under the same name, "AndroidSubscriptionManager".
        if (4 == mWebviewType) {
            EsimLog.dw(TAG, "initWebview() - carrier's error page");
            mWebView.addJavascriptInterface(new AndroidManageSubscriptionCallback(this, mWebviewType),
                    "AndroidSubscriptionManager");
        } else if (3 == mWebviewType) {
            mWebView.addJavascriptInterface(new AndroidManageSubscriptionCallback(this, mWebviewType),
                    "AndroidSubscriptionManager");
        } else {
            mWebView.addJavascriptInterface(new AndroidSubscriptionManager(this, mDeviceId, mProfileBackgroundDownload),
                    "AndroidSubscriptionManager");
            mWebView.addJavascriptInterface(
                    new ODSAServiceFlow(this, mDeviceId, mWebviewType, mProfileBackgroundDownload),
                    "ODSAServiceFlow");
        }
    }

    @Override
    protected void onStart() {
        EsimLog.iw(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        EsimLog.iw(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EsimLog.iw(TAG, "onDestroy()");
        super.onDestroy();
        if ("oobe".equals(mFrom) || "oobe_manageprofile".equals(mFrom)) {
            // The try guards unregisterReceiver, which throws when the receiver is not currently
            // registered.
            try {
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ConnectionManager.getInstance().unsubscribe(mConnectionEvents);
        }
    }

    @Override
    public void sendOpenIDData(String code, String state, String redirectURL) {
        EsimLog.dw(TAG, "sendOpenIDData() - state : " + state);
        ICHostManager icHostManager = ICHostManager.getInstance();

        if (mWebviewEntryPoint == 1) {
            icHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", code, null, state, redirectURL);
            Intent intent = new Intent();
            intent.putExtra("openID_auth", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mWebviewEntryPoint == 2) {
            icHostManager.requestOpenIDAuth(mDeviceId, "CHECK_SERVICE_STATUS", code, null, state, redirectURL);
            Intent intent = new Intent();
            intent.putExtra("openID_auth", true);
            setResult(Activity.RESULT_OK, intent);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 3) {
            icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", code, null, state, redirectURL);
            Intent intent = new Intent();
            intent.putExtra("openID_auth", true);
            setResult(Activity.RESULT_OK, intent);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 4) {
            icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", code, null, state, redirectURL);
            Intent intent = new Intent();
            intent.putExtra("openID_auth", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (mWebviewEntryPoint == 0) {
            String uiMediatorAPI = mMobileNetworksInfo.getNextWorkingAPI();
            EsimLog.dw(TAG, "sendOpenIDData() - uiMediatorAPI : " + uiMediatorAPI);
            if (!TextUtils.isEmpty(uiMediatorAPI)) {
                icHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, code, null, state, redirectURL);
            }
            finish();
        }
    }

    @Override
    public void sendUrlData(String tokenType, String openIDToken) {
        EsimLog.dw(TAG, "sendUrlData() - tokenType : " + tokenType);
        if (mWebviewEntryPoint == 1) {
            // Entry point 1 shows the spinner and stays open after a valid request; the spinner is
            // hidden and the screen closed later by the MobileNetworkSetupHandler messages that
            // answer it.
            mProgressBarHandler.sendEmptyMessage(PROGRESSBAR_SHOW);
            ICHostManager icHostManager = ICHostManager.getInstance();

            if ("access_token".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "START_SUBSCRIPTION", openIDToken, null, null, null);
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
                isFinished = true;
                finish();
            }
        } else if (mWebviewEntryPoint == 2) {
            Intent intent = new Intent();
            if ("access_token".equals(tokenType)) {
                intent.putExtra("access_token", openIDToken);
            } else if ("authorization_code".equals(tokenType)) {
                intent.putExtra("authorization_code", openIDToken);
            }
            setResult(Activity.RESULT_OK, intent);
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 3) {
            ICHostManager icHostManager = ICHostManager.getInstance();

            if ("access_token".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_MANAGE", openIDToken, null, null, null);
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
                isFinished = true;
                finish();
            }
            isFinished = true;
            finish();
        } else if (mWebviewEntryPoint == 4) {
            ICHostManager icHostManager = ICHostManager.getInstance();

            if ("access_token".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", null, openIDToken, null, null);
            } else if ("authorization_code".equals(tokenType)) {
                icHostManager.requestOpenIDAuth(mDeviceId, "CHANGE_SUBSCRIPTION_FOR_UNSUBSCRIBE", openIDToken, null, null, null);
            } else {
                setResult(Activity.RESULT_CANCELED, new Intent());
            }
            finish();
        } else if (mWebviewEntryPoint == 0) {
            String uiMediatorAPI = mMobileNetworksInfo.getNextWorkingAPI();
            EsimLog.dw(TAG, "sendOpenIDData() - uiMediatorAPI : " + uiMediatorAPI);
            if (!TextUtils.isEmpty(uiMediatorAPI)) {
                ICHostManager icHostManager = ICHostManager.getInstance();

                if ("access_token".equals(tokenType)) {
                    icHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, null, openIDToken, null, null);
                } else if ("authorization_code".equals(tokenType)) {
                    icHostManager.requestOpenIDAuth(mDeviceId, uiMediatorAPI, openIDToken, null, null, null);
                }
            }
            finish();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The background notice goes out only for plain "oobe", only when no deliberate exit is
        // under way, and only for operators that EsimOperatorUtil does not flag.
        if ("oobe".equals(mFrom) && !isFinished && !EsimOperatorUtil.getInstance().isVerizonOperatorCarrier(mMobileNetworksInfo.getOperatorName())) {
            EsimLog.iw(TAG, "onUserLeaveHint()");
            eSIMUtil.sendESIMBackground(mDeviceId);
        }
    }

    private void showBackButtonPopup() {
        EsimLog.dw(TAG, "showBackButtonPopup()");
        commonDialog = new CommonDialog(this, 0, 0, 3);
        commonDialog.createDialog();
        commonDialog.setMessage(getString(R.string.webview_backkey_popup_msg1));
        // Confirming cancels with the "cancelled_by_user" marker, like the up button; the cancel
        // button only dismisses the dialog and the page stays as it is.
        commonDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("cancelled_by_user", "");
                setResult(Activity.RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            }
        });

        commonDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        EsimLog.dw(TAG, "onBackPressed() - mWebviewEntryPoint : " + mWebviewEntryPoint);
        // Carrier's error page
        if (4 == mWebviewType) {
            if ("oobe".equals(mFrom)) {
                eSIMUtil.sendFinishNetworkSetup(mDeviceId, "skip");
            }
            isFinished = true;
            finish();
            return;
        }
        // Entry points 1 and 2 need confirmation through the popup instead of a double press.
        if (mWebviewEntryPoint == 1 || mWebviewEntryPoint == 2) {
            showBackButtonPopup();
            return;
        }
        // Two presses within 2000 ms cancel the flow. For example, presses at 0 ms and 1500 ms
        // exit, while presses at 0 ms and 2500 ms only show the toast again and re-arm the flag.
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent();
            intent.putExtra("cancelled_by_user", "");
            setResult(Activity.RESULT_CANCELED, intent);
            isFinished = true;
            finish();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.webview_backkey_popup_msg2, Toast.LENGTH_SHORT).show();

            // This Handler is bound to the looper of the thread calling onBackPressed, so the
            // reset runs on the UI thread and needs no locking.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Set Url & header & cookieset data to web engine
     *
     * @param data Bundle
     */
    private void setWebviewData(Bundle data) {
        // The result code is only logged; the stored data does not depend on it.
        int resultCode = data.getInt("result_code");
        EsimLog.dw(TAG, "setWebviewData() - resultCode : " + resultCode);

        String methodType = data.getString("methodType");
        String url = data.getString("url");
        ArrayList<WebviewDataHeaders> webviewDataHeaders = data.getParcelableArrayList("headers");
        HashMap<String, String> headerMap = new HashMap<>();
        // Headers are flattened into a map, so when a key repeats the last value wins. A missing
        // list leaves an empty map rather than null.
        if (webviewDataHeaders != null) {
            for (WebviewDataHeaders header : webviewDataHeaders) {
                headerMap.put(header.getKey(), header.getValue());
            }
        }
        String body = data.getString("body");
        ArrayList<WebviewDataCookies> webviewDataCookies = data.getParcelableArrayList("cookies");
        HashSet<String> cookies = new HashSet<>();
        // Only each cookie's value string is kept, and duplicate values collapse in the set.
        if (webviewDataCookies != null) {
            for (WebviewDataCookies cookie : webviewDataCookies) {
                cookies.add(cookie.getValue());
            }
        }

        // The caller, the 6103 message case, loads getUrl() straight after this, so the new URL
        // must be stored here first.
        mMobileNetworksInfo
                .setWebviewURLData(methodType, url, headerMap, body, cookies);
    }

    private void handleProfileDownloadResponse(String deviceID, Bundle data) {
        // Any result other than "success" (case ignored) is treated as a failure, and its "reason"
        // is parsed as the integer error code; for example, "fail" with reason "5" returns
        // error_code 5. A success without a profile id returns error_code -1. A success with an id
        // only stores it, keeping the screen open, and disConnectedBT later reads it.
        String result = data.getString("result");
        EsimLog.iw(TAG, "handleProfileDownloadResponse() - result : " + result);
        if (!"success".equalsIgnoreCase(result)) {
            String reason = data.getString("reason");
            int errorStatus = Integer.parseInt(reason);
            Intent intent = new Intent();
            intent.putExtra("error_code", errorStatus);
            setResult(Activity.RESULT_CANCELED, intent);
            isFinished = true;
            finish();
        } else {
            String profileId = data.getString("profileId");
            if (profileId == null) {
                EsimLog.dw(TAG, "handleProfileDownloadResponse() - profileId is NULL!");
                Intent intent = new Intent();
                intent.putExtra("error_code", -1);
                setResult(Activity.RESULT_CANCELED, intent);
                isFinished = true;
                finish();
            } else {
                mMobileNetworksInfo.setProfileId(profileId);
            }
        }
    }

    /**
     * To hide ActionBar if webview scrollable
     */
    class CustomeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Always returns false, so the web view still handles the fling itself. Multi-touch and
         * incomplete events are ignored. On a scrollable page a vertical move of more than 20 px
         * decides the action: e1.y=500 and e2.y=450 gives 50, which hides the bar, while the
         * reverse shows it. On a page that cannot scroll the bar is always shown.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // The action bar is fetched again here in case it was not set during initActionBar.
            if (null == mActionBar) {
                mActionBar = getSupportActionBar();
            }

            if (null == e1 || null == e2) {
                return false;
            }
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }

            boolean canScroll = (mWebView.canScrollVertically(0) || mWebView.canScrollVertically(-1));

            EsimLog.dw(TAG, "canScroll " + canScroll);
            if (canScroll) {
                try {
                    if ((e1.getY() - e2.getY()) > 20) {
                        EsimLog.dw(TAG, "scroll up");
                        mActionBar.hide();
                        mWebView.invalidate();
                    } else if ((e2.getY() - e1.getY()) > 20) {
                        EsimLog.dw(TAG, "scroll down");
                        mActionBar.show();
                        mWebView.invalidate();
                    }
                } catch (Exception e) {
                    EsimLog.dw(TAG, e.toString());
                    mWebView.invalidate();
                }
            } else {
                mActionBar.show();
                mWebView.invalidate();
            }
            return false;
        }
    }

    private static class MobileNetworkSetupHandler extends Handler {
        private final WeakReference<SetupWizardNetworkSubscriptionActivity> mActivity;

        public MobileNetworkSetupHandler(SetupWizardNetworkSubscriptionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            SetupWizardNetworkSubscriptionActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "MobileNetworkSetupHandler() - activity is null.");
                return;
            }
            // The spinner is hidden before any dispatch, which ends the wait started by
            // sendUrlData whichever message answers it.
            activity.mCircleProgress.setVisibility(View.GONE);
            Bundle data = msg.getData();
            EsimLog.dw(TAG, "MobileNetworkSetupHandler() - " + msg.what);
            // Codes 6136 and 6102 close without setting a result. For 6118, a background download
            // replies "allow", flagged with whether the flow is OOBE; otherwise it stores the
            // carrier name, or "" when none is sent. Code 6104 cancels with an "error" marker and
            // marks the URL as "error". Code 6103 stores new URL data and reloads the page. Any
            // other code is ignored apart from the spinner.
            switch (msg.what) {
                case 6111:
                    activity.handleProfileDownloadResponse(activity.mDeviceId, msg.getData());
                    break;
                case 6136:
                    activity.isFinished = true;
                    activity.finish();
                    break;
                case 6102:
                    activity.isFinished = true;
                    activity.finish();
                    break;
                case 6118:
                    if (activity.mProfileBackgroundDownload) {
                        eSIMUtil.sendProfileAllowResponse(activity.mDeviceId, "allow", null, "oobe".equals(activity.mFrom));
                    } else {
                        String carrierName = data.getString("carrier");
                        if (null != carrierName) {
                            activity.mMobileNetworksInfo.setCarrierName(carrierName);
                        } else {
                            activity.mMobileNetworksInfo.setCarrierName("");
                        }
                    }
                    break;
                case 6104:
                    String resultCode = data.getString("result_code");
                    EsimLog.ew(TAG, "MobileNetworkSetupHandler()::MESSAGE_SUBSCRIPTION_FAILED - resultCode : " + resultCode);
                    Intent intent = new Intent();
                    intent.putExtra("error", "");
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                    activity.mMobileNetworksInfo.setUrl("error");
                    activity.isFinished = true;
                    activity.finish();
                    break;
                case 6103:
                    activity.setWebviewData(data);
                    // setWebviewData must run first so that getUrl() returns the URL just
                    // received.
                    activity.mWebView.loadUrl(activity.mMobileNetworksInfo.getUrl());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handle Message: Progress Bar Show/Hide
     */
    private static class ProgressBarHandler extends Handler {
        private final WeakReference<SetupWizardNetworkSubscriptionActivity> mActivity;

        public ProgressBarHandler(SetupWizardNetworkSubscriptionActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            SetupWizardNetworkSubscriptionActivity activity = mActivity.get();
            if (activity == null) {
                EsimLog.ew(TAG, "mProgressBarHandler() - activity is null.");
                return;
            }
            EsimLog.dw(TAG, "mProgressBarHandler() - " + msg.what);
            switch (msg.what) {
                case PROGRESSBAR_SHOW:
                    activity.mCircleProgress.setVisibility(View.VISIBLE);
                    break;
                case PROGRESSBAR_GONE:
                    activity.mCircleProgress.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
