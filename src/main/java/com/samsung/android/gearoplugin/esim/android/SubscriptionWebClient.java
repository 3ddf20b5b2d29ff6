/*
 * Drives a WebView through a subscription page described by a MobileNetworksInfo. When that info
 * asks for a POST, the WebView request for its url is replaced by one sent through RestHelper, and
 * the response is loaded into the WebView on the main thread. For webview type 2 with extended
 * auth support, each navigation is checked against the redirect_uri taken from the starting url.
 * OpenID results or OAuth tokens in that navigation's query are handed to the hosting activity
 * through its listener methods. Urls that are not http or https are handed to other apps.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.MobileNetworksInfo;
import com.samsung.android.gearoplugin.esim.android.webview.RestHelper;
import com.samsung.android.gearoplugin.esim.android.webview.model.PostData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class SubscriptionWebClient extends WebViewClient {
    public static final String TAG = SubscriptionWebClient.class.getSimpleName();
    private WebView mWebView;
    /**
     * POST makes shouldInterceptRequest take over the request for mUrl; it is cleared after a
     * successful send and set back to POST after an IOException.
     */
    private String mMethodType;
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private String mBody;
    private HashSet<String> mCookie = new HashSet<>();
    /**
     * Bound to the main looper so the interception callback, which WebView can run off the main
     * thread, can load data into the view.
     */
    private Handler mHandler;
    private Activity mParent;
    private Context mContext;
    private MobileNetworksInfo mMobileNetworksInfo;
    private int mWebviewType;
    /**
     * The redirect_uri parameter of the decoded starting url, or null if it has none;
     * reDirectVerification compares pages against it.
     */
    private String redirectUrl;
    private String mUrl;
    private LoadUrlListener listener;

    public SubscriptionWebClient(Context context, WebView webView,
                                 MobileNetworksInfo mobileNetworksInfo) {
        mWebView = webView;
        // The context must be a SetupWizardNetworkSubscriptionActivity, or this cast throws
        // ClassCastException; the same object is the Activity finished on connection failure.
        listener = (SetupWizardNetworkSubscriptionActivity) context;
        mMobileNetworksInfo = mobileNetworksInfo;
        mMethodType = mobileNetworksInfo.getMethodType();
        mHeaders = mMobileNetworksInfo.getHeaders();
        mBody = mMobileNetworksInfo.getBody();
        mHandler = new Handler(context.getMainLooper());
        mContext = context;
        mParent = (Activity) context;
        mWebviewType = mMobileNetworksInfo.getWebviewType();
        try {
            mUrl = mMobileNetworksInfo.getUrl();
            // The url is decoded before its query is parsed; if decoding fails, redirectUrl stays
            // null and no page can pass reDirectVerification.
            redirectUrl = getRedirectUrl(URLDecoder.decode(mUrl, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        EsimLog.dw(TAG, "SubscriptionWebClient() -  mMobileNetworksInfo.getExtendedAuthSupport() : "
                + mMobileNetworksInfo.getExtendedAuthSupport() + ", mWebviewType : " + mWebviewType
                + ", redirectUrl : " + redirectUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String originUrl) {
        boolean isNetworkUrl;
        URL url = null;
        EsimLog.dw(TAG, "shouldOverrideUrlLoading() - host : " + Uri.parse(originUrl).getHost());
        isNetworkUrl = URLUtil.isNetworkUrl(originUrl);
        // Non-http(s) urls go to whichever app handles them as a browsable view intent. Returning
        // true keeps the WebView from loading them, and a missing handler is only logged.
        if (!isNetworkUrl) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(originUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                EsimLog.dw(TAG, "shouldOverrideUrlLoading() - no activity : " + e.toString());
            }
            return true;
        } else if (mMobileNetworksInfo.getWebviewType() == 2) {
            // If extendedAuthSupport is true, view client
            // will perform OAuth verification.
            if (mMobileNetworksInfo.getExtendedAuthSupport()) {
                String query = null;
                try {
                    // The whole url is decoded before parsing, so percent-encoded parts of the
                    // query are already decoded when queryToMap splits it.
                    String decodeUrl = URLDecoder.decode(originUrl, "UTF-8");
                    url = new URL(decodeUrl);
                    query = url.getQuery();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                Map<String, String> responseParam = queryToMap(query);

                //re direct page verification process
                if (!reDirectVerification(url)) {
                    return false;
                }
                //pass the redirect result to the listener
                if (sendRedirectUrl(responseParam, originUrl)) {
                    return true;
                }
                //OAuth server's response message process
                String tokenType = responseParam.get("access_token");
                String responseType = responseParam.get("authorization_code");
                if (!TextUtils.isEmpty(tokenType)) {
                    EsimLog.dw(TAG, "success access_token");
                    listener.sendUrlData("access_token", tokenType);
                } else if (!TextUtils.isEmpty(responseType)) {
                    EsimLog.dw(TAG, "success authorization_code");
                    listener.sendUrlData("authorization_code", responseType);
                }
                return super.shouldOverrideUrlLoading(view, originUrl);
            } else {
                return super.shouldOverrideUrlLoading(view, originUrl);
            }
        }
        return super.shouldOverrideUrlLoading(view, originUrl);
    }
    //Get re direct page's URL form original URL.
    private String getRedirectUrl(String url){
        String redirectUrl = null;
        Map<String, String> urlRedirectParam = queryToMap(Uri.parse(url).getEncodedQuery());
        redirectUrl = urlRedirectParam.get("redirect_uri");
        return redirectUrl;
    }
    //re direct page verification process
    private boolean reDirectVerification(URL url) {
        int port = url.getPort();
        String portData = (port == -1) ? "" : ":" + String.valueOf(port);
        String urlData = url.getProtocol() + "://" + url.getHost() + portData + url.getPath();
        String queryData = url.getQuery();
        boolean isNotQuery = false;
        boolean isCheckUrlData = false;
        if (queryData == null)
            isNotQuery = true;
        EsimLog.dw(TAG, "reDirectVerification()> isNotQuery : " + isNotQuery +
                ", redirectUrl : " + redirectUrl + ", urlData : " + urlData);
        if (isNotQuery || !TextUtils.equals(urlData, redirectUrl)) {
            return isCheckUrlData;
        } else {
            isCheckUrlData = true;
            return isCheckUrlData;
        }
    }

    //pass the redirect result to the listener
    private boolean sendRedirectUrl(Map<String, String> responseParam, String originUrl) {
        // Returns true when state is present together with a code, or with no code but an error or
        // error_description. In that case code, state and the full url go to the listener first.
        // Example: state=S&error=E passes with no code, while code=C without state does not.
        String code = responseParam.get("code");
        String state = responseParam.get("state");
        String error = responseParam.get("error");
        String errorDesc = responseParam.get("error_description");
        boolean value = true;

        if ((!TextUtils.isEmpty(code) && !TextUtils.isEmpty(state)) ||
                (TextUtils.isEmpty(code) && !TextUtils.isEmpty(state) &&
                        (!TextUtils.isEmpty(error) || !TextUtils.isEmpty(errorDesc)))) {
            value = true;
        } else {
            value = false;
        }
        // The code is printed only when empty and masked otherwise.
        EsimLog.dw(TAG, "sendRedirectUrl > code : " + (TextUtils.isEmpty(code) ? code : "***")
                + ", state : " + state +
                ", value : " + value + ", error : " + error + ", errorDesc : " + errorDesc);
        if (value) {
            listener.sendOpenIDData(code, state, originUrl);
        }
        return value;
    }

    /**
     * Splits on & and then on = without decoding. Example: "a=1&b" maps a to "1" and b to an empty
     * string, and "a=1=2" keeps only "1". A repeated key keeps its last value, and a null query
     * gives an empty map.
     */
    public static Map<String, String> queryToMap(String query) {
        Map<String, String> result = new HashMap<String, String>();
        if (query == null) {
            return result;
        }
        for (String param : query.split("&")) {
            String pair[] = param.split("=");
            if (pair.length > 1) {
                result.put(pair[0], pair[1]);
            } else {
                result.put(pair[0], "");
            }
        }
        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        EsimLog.dw(TAG, "onPageStarted() - host : " + Uri.parse(url).getHost());
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        EsimLog.dw(TAG, "onPageFinished() - host : " + Uri.parse(url).getHost());
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String data = "";
        Response<ResponseBody> response = null;
        String url = request.getUrl().toString();
        String method = request.getMethod();
        String encoding = null;
        EsimLog.dw(TAG, "shouldInterceptRequest - method : " + method + ", host : " + request.getUrl().getHost());
        // The configured POST url is fetched here and its response is loaded into the WebView.
        if ("POST".equals(mMethodType) && mUrl.equals(url)) {

            try {
                // Runs synchronously on the callback's thread; the response body is read once into
                // data.
                response = RestHelper.syncPostRequest(url, mHeaders, mBody);
                data = response.body().string();
                HttpUrl finalUrl = response.raw().request().url();
                EsimLog.dw(TAG, "shouldInterceptRequest: finalUrl " + finalUrl);
                EsimLog.dw(TAG, "shouldInterceptRequest: data " + data);
                // Only the media type before any ';' is kept, so "text/html; charset=utf-8" gives
                // "text/html"; a missing header counts as text/html.
                String mimeType = response.raw().header("Content-Type", "text/html").split(";")[0].trim();
                EsimLog.dw(TAG, "shouldInterceptRequest: mimeType " + mimeType);
                // The content-encoding header, or utf-8 when absent, is what loadDataWithBaseURL
                // receives as the encoding.
                encoding = response.raw().header("content-encoding", "utf-8");
                EsimLog.dw(TAG, "shouldInterceptRequest: encoding " + encoding);
                PostData postData = new PostData(finalUrl.toString(), data, mimeType, encoding);
                // The load is posted because WebView methods must run on the main thread; the url
                // of the final request after redirects becomes the base url for relative links.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadDataWithBaseURL(postData.getUrl(), postData.getData(),
                                postData.getMimeType(), postData.getEncoding(), null);
                    }
                });

                // Reset the method type
                mMethodType = "";
                // Returning null lets the WebView go on with the request by itself.
                return null;
            } catch (ConnectException e) {
                // A connection failure ends the activity with RESULT_CANCELED and a
                // connection_timeout extra for its caller.
                EsimLog.dw(TAG, "ConnectException: "+e.toString());
                Log.e(TAG, "Exception : " + e.toString());
                Intent intent = new Intent();
                intent.putExtra("connection_timeout", "");
                mParent.setResult(Activity.RESULT_CANCELED, intent);
                mParent.finish();
            } catch (MalformedURLException | ProtocolException e) {
                EsimLog.dw(TAG, "MalformedURLException | ProtocolException: "+e.toString());
                Log.e(TAG, "Exception : " + e.toString());
            } catch (IOException e) {
                EsimLog.dw(TAG, "Fail send post method on WebView");
                Log.e(TAG, "Exception : " + e.toString());
                // Restoring POST lets the next request for mUrl try the send again.
                mMethodType="POST";
            }
            catch (Exception e) {
                EsimLog.dw(TAG, "Exception "+e.toString());
            }
        }
        // Every request not handled above, and every failed send, falls through to the default
        // handling.
        return super.shouldInterceptRequest(view, request);
    }
}
