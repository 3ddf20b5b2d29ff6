package com.samsung.android.esimmanager.subscription.rest;

import android.os.Handler;

import com.samsung.android.esimmanager.subscription.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Builds the Retrofit service of an entitlement server for its base URL. Answers are handed to
 * their callbacks on the flow's thread, where the flow and the flow manager keep their state.
 * Cookies that the server sets are kept in the preferences (PreferenceHelper.clearCookie drops
 * them).
 */
public class HttpManager<T> {
    private static final int TIMEOUT_SEC = 30;
    private static final int INCREASED_TIMEOUT_SEC = 60;

    private final Class<T> mServiceClass;
    private final OkHttpClient mClient;
    private final Executor mCallbackExecutor;
    private HttpUrl mBaseUrl;
    private T mRestService;

    public HttpManager(Class<T> serviceClass, RestErrorControllerBase restErrorController,
            boolean increaseTimeout) {
        mServiceClass = serviceClass;
        final Handler flowHandler = restErrorController.mFlowHandler;
        mCallbackExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                flowHandler.post(command);
            }
        };
        int timeout = increaseTimeout ? INCREASED_TIMEOUT_SEC : TIMEOUT_SEC;
        mClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .cookieJar(new PreferenceCookieJar())
                .build();
    }

    /**
     * The service is rebuilt for the scheme, host and port of the URL; its path is kept apart
     * (getPath) because the calls pass it themselves. XML documents (simple-xml Root classes) are
     * read with simple-xml, everything else with Gson.
     */
    public void setBaseUrl(String baseUrl) {
        HttpUrl url = HttpUrl.get(baseUrl);
        mBaseUrl = url;
        mRestService = new Retrofit.Builder()
                .baseUrl(url.newBuilder().encodedPath("/").build())
                .client(mClient)
                .callbackExecutor(mCallbackExecutor)
                .addConverterFactory(new XmlConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(mServiceClass);
    }

    public String getHost() {
        return mBaseUrl.host();
    }

    public String getPath() {
        return mBaseUrl.encodedPath();
    }

    public T getRestService() {
        return mRestService;
    }

    private static class PreferenceCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            Set<String> stored = new HashSet<>(PreferenceHelper.getCookies());
            for (Cookie cookie : cookies) {
                Iterator<String> it = stored.iterator();
                while (it.hasNext()) {
                    Cookie old = Cookie.parse(url, it.next());
                    if (old != null && old.name().equals(cookie.name())
                            && old.domain().equals(cookie.domain())
                            && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    stored.add(cookie.hostOnly()
                            ? cookie.toString() + "; domain=" + cookie.domain()
                            : cookie.toString());
                }
            }
            PreferenceHelper.putCookies(stored);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            for (String value : PreferenceHelper.getCookies()) {
                Cookie cookie = Cookie.parse(url, value);
                if (cookie != null && cookie.matches(url)) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }
    }

    private static class XmlConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
                Annotation[] annotations, Retrofit retrofit) {
            if (!(type instanceof Class) || !((Class<?>) type).isAnnotationPresent(Root.class)) {
                return null;
            }
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody body) throws java.io.IOException {
                    try {
                        return new Persister().read((Class<?>) type, body.charStream(), false);
                    } catch (Exception e) {
                        throw new java.io.IOException(e);
                    } finally {
                        body.close();
                    }
                }
            };
        }
    }
}
