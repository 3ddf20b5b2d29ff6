/*
 * Holds one process-wide Retrofit setup for REST calls whose target URL is only known at run time.
 * setUrl splits the URL into a base URL and a relative path, then builds a Retrofit.Builder with
 * Gson and SimpleXML converters; createServiceSupportedRedirect attaches an OkHttp client with
 * logging, 30-second timeouts, redirect following and a cookie jar, and returns a service proxy.
 * Callers read getPath afterwards to get the relative path for the request. All of this lives in
 * static fields, so each setUrl call replaces the base URL, path and builder for every later
 * caller.
 */
package com.samsung.android.gearoplugin.esim.android.webview.rest;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class HttpManager {
    private static final String TAG = "HttpManager";

    /**
     * Null until setUrl runs, so setUrl must come before createServiceSupportedRedirect or
     * builder.client throws NullPointerException.
     */
    private static Retrofit.Builder builder;
    private static String mBaseUrl;
    private static String mPath;
    private static Retrofit retrofit;
    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    /**
     * Shared builder that every service is built from; later calls add their own settings to it.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(30l, TimeUnit.SECONDS)
            .writeTimeout(30l, TimeUnit.SECONDS)
            .readTimeout(30l, TimeUnit.SECONDS);

    public static String getPath() {
        return mPath;
    }

    public static void setPath(String mPath) {
        HttpManager.mPath = mPath;
    }

    public static void setUrl(String url) {
        // set url
        extractBaseUrlAndPath(url);
        // Gson writes dates as yyyy-MM-dd HH:mm:ss and leaves characters such as < and & unescaped
        // in JSON bodies.
        Gson gson = new GsonBuilder().setDateFormat( "yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create();
        builder =
                new Retrofit.Builder()
                        .addConverterFactory(new MixedConverter(GsonConverterFactory.create(gson), SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy()))))
                        .baseUrl(mBaseUrl);
    }

    public static <S> S createServiceSupportedRedirect(Class<S> serviceClass) {
        // The interceptor is already added when the field is first set up, so this check only
        // keeps a second copy from being added across calls.
        if (!httpClient.interceptors().contains(logging)) {
            httpClient.addInterceptor(logging);
        }

        // Each call installs a new jar with an empty cookieStore, so cookies saved by one returned
        // service are not visible to a service from a later call.
        httpClient.cookieJar(new CookieJar() {
            private HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
            private CookieManager cookieManager = CookieManager.getInstance();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                Log.i(TAG,"saveFromResponse url: " + url.toString());
                Log.i(TAG,"saveFromResponse : " + cookies.size() + " cookies");
                Map<String, Cookie> hashmap = new HashMap<>();
                //Iterating through current cookies and placing them in the hashmap
                if(cookieStore.get(url.host()) != null) {
                    for (Cookie cookie : cookieStore.get(url.host())) {
                        hashmap.put(cookie.name(), cookie);
                    }
                }

                //Iterating through new cookies that will replace existing cookies
                for (Cookie cookie : cookies) {
                    hashmap.put(cookie.name(), cookie);
                }

                //Converting the hashmap back to a list
                List<Cookie> updatedCookies = new ArrayList<>(hashmap.values());

                //Adding to current cookies that will persist
                cookieStore.put(url.host(), updatedCookies);
                for(Cookie cookie : updatedCookies) {
                    EsimLog.iw(TAG,"saving cookie [" + cookie.name() + "]");
                    cookieManager.setCookie(url.toString(), cookie.toString());
                }
                CookieSyncManager.getInstance().sync();
            }


            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = null;
                try {
                    if (cookieStore.get(url.host()) != null) {
                        cookies = cookieStore.get(url.host());
                        Log.i(TAG,"loadForRequest url: " + url.toString());
                        Log.i(TAG,"loadForRequest cookies: " + cookies.size());
                    }
                    if (cookies == null)
                        cookies = new ArrayList<>();
                } catch (Exception e) {
                    EsimLog.e(TAG, "Exception: " + e.getMessage());
                    cookies = new ArrayList<>();
                }
                return cookies;

            }
        });
        // Cookies set by intermediate redirect responses also pass through saveFromResponse.
        httpClient.followRedirects(true);

        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }

    /**
     * Splits the URL and keeps the query with the path, because URL.getFile returns both. Example:
     * authority h:8443 and file /a/b?x=1 give base URL <protocol>://h:8443/ and path a/b?x=1. The
     * leading slash is removed so Retrofit resolves the path under the base URL. On a malformed
     * URL all three static fields are cleared and the error is rethrown unchecked.
     */
    private static void extractBaseUrlAndPath(String urlFromServer) {
        // set mBaseUrl
        // set mPath
        try {
            URL url = new URL(urlFromServer);
            // get base url
            mBaseUrl = url.getProtocol() + "://" + url.getAuthority() + "/";

            // get path
            String path = url.getFile();
            mPath = path.startsWith("/") ? path.substring(1) : path;
            if (mPath == null)
                mPath = "";
        } catch (MalformedURLException e) {
            Log.i(TAG,"MalformedURLException : " + e);
            mBaseUrl = null;
            mPath = null;
            builder = null;
            throw new IllegalArgumentException(e);
        }
        Log.i(TAG,"mBaseUrl : " + mBaseUrl);
        Log.i(TAG,"mPath : " + mPath);
        return;
    }
}
