package com.samsung.android.gearoplugin.activity.pm.webstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.activity.pm.webstore.listener.WebStoreEventListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The mobile web store of phones without the vendor's app store. It is opened with a prepared
 * config (extra "bundle" / "config") or, on the watch's request, with the app or category to
 * show ("appID", "categoryID", "mBTAddress"). The config finds the store's domain and session,
 * then the page to open comes back through {@link WebStoreEventListener}; "javascript:" answers
 * run in the page. Links that the page opens with a scheme other than http(s) are the store's
 * commands to the app (MobileWebStoreUtils.getHostInfoInUri).
 */
public class WebStoreWebViewActivity extends Activity {
    private static final String TAG = "PM:WebStoreWebViewActivity";
    private static WebStoreWebViewActivity sInstance;

    protected WebView mWebView;
    protected MobileWebStoreConfig mConfig;

    /** The store that is open now, or null. */
    public static WebStoreWebViewActivity getInstance() {
        return sInstance;
    }

    private final WebStoreEventListener mWebStoreEventListener = new WebStoreEventListener() {
        @Override
        public void getMainURLEvent(final String strURL) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPageUrl(strURL);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                MobileWebStoreUtils.getHostInfoInUri(WebStoreWebViewActivity.this, request.getUrl());
                return true;
            }
        });
        setContentView(mWebView);

        mConfig = createConfig();
        String deviceId = getIntent().getStringExtra("mBTAddress");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = HostManagerUtils.getCurrentDeviceID(this);
        }
        mConfig.setContext(this);
        mConfig.setWebStoreEventListener(mWebStoreEventListener);
        mConfig.sendAppsinfoToWebserver(deviceId);
    }

    /** The config that the intent brings, or one for the app or category that it names. */
    protected MobileWebStoreConfig createConfig() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        MobileWebStoreConfig config = bundle == null ? null : (MobileWebStoreConfig) bundle.getParcelable("config");
        if (config == null) {
            config = new MobileWebStoreConfig(this, getIntent().getStringExtra("appID"), null, null);
            config.setCategoryID(getIntent().getStringExtra("categoryID"));
        }
        return config;
    }

    /** Opens the page (or runs the script) that the store hands back; "unknown" means none. */
    void onPageUrl(String url) {
        Log.i(TAG, "page " + (url != null && url.startsWith("javascript:") ? "script" : url));
        if (TextUtils.isEmpty(url) || "unknown".equals(url) || !MobileWebStoreUtils.isUrlValid(url)) {
            Toast.makeText(this, R.string.no_network_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
            if (MobileWebStoreUtils.getWebStoreEventListener() == mWebStoreEventListener) {
                MobileWebStoreUtils.setWebStoreEventListener(null);
            }
        }
        super.onDestroy();
    }
}
