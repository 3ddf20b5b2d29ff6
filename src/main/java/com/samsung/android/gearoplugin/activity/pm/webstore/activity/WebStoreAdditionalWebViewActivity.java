package com.samsung.android.gearoplugin.activity.pm.webstore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.gearoplugin.util.Log;

/**
 * A second web page that the web store opens over itself (extra "URL"), for instance terms or a
 * seller's page. Links stay in this view; the store closes it through getInstance().finish().
 */
public class WebStoreAdditionalWebViewActivity extends Activity {
    private static final String TAG = "PM:WebStoreAdditionalWebViewActivity";
    private static WebStoreAdditionalWebViewActivity sInstance;

    /** The page that is open now, or null. */
    public static WebStoreAdditionalWebViewActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL");
        if (TextUtils.isEmpty(url)) {
            Log.i(TAG, "no URL");
            finish();
            return;
        }
        sInstance = this;
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
