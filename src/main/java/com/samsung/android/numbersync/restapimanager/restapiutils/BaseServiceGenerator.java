/*
 * Builds Retrofit service proxies that share one OkHttp client with 220-unit timeouts, a
 * request-logging interceptor and an HttpLoggingInterceptor that pretty-prints JSON lines. The
 * field initializers set up a Retrofit builder with a lenient Gson converter and a first Retrofit
 * that has no custom client. The first createService call finishes the client and rebuilds
 * mRetrofit, so the client and its state belong to each generator instance.
 */
package com.samsung.android.numbersync.restapimanager.restapiutils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.samsung.android.numbersync.restapimanager.commonconstants.RestApiConfig;
import com.samsung.android.numbersync.restapimanager.restapiinterfaces.RestServiceGeneratorInterface;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseServiceGenerator implements RestServiceGeneratorInterface {
    private static final String TAG = BaseServiceGenerator.class.getName();
    /**
     * Read once per instance, when the field initializers below run, so each generator keeps the
     * base URL that was current when it was constructed.
     */
    private final String BASE_URL = RestApiConfig.getBaseUrl();
    private final Retrofit.Builder mBuilder = new Retrofit.Builder().baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient()
            .excludeFieldsWithoutExposeAnnotation()
            .create()));
    /**
     * Receives every line the interceptor emits at RestApiConfig's log level, and writes it both
     * to the OkHttp platform log and to the Android log.
     */
    private final HttpLoggingInterceptor mLogging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.i(TAG, "HttpLoggingInterceptor log called");
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json;
            String trimmedMessage = message.trim();
            // A line that starts and ends with matching braces or brackets is treated as JSON and
            // re-printed with indentation, so {"a":1} comes out over several lines; if parsing
            // fails, the raw line is logged at WARN instead.
            if ((trimmedMessage.startsWith("{") && trimmedMessage.endsWith("}")) || (trimmedMessage.startsWith("[")
                && trimmedMessage.endsWith("]"))) {
                try {
                    json = gson.toJson(JsonParser.parseString(message));
                    Platform.get().log(json, Platform.INFO, null);
                    Log.i(TAG, json + "");
                } catch (Exception e) {
                    Platform.get().log(message, Platform.WARN, e);
                    Log.i(TAG, "error: " + e.getMessage());
                }
            } else {
                Platform.get().log(message, Platform.INFO, null);
                Log.i(TAG, message);
            }
        }
    }).setLevel(RestApiConfig.getLogLevel());
    /**
     * Uses Retrofit's default client until createService replaces it with one built from
     * mHttpClient.
     */
    private Retrofit mRetrofit = mBuilder.build();
    /**
     * All four timeouts are 220 in the unit that RestApiConfig.TIME_UNIT gives.
     */
    private final OkHttpClient.Builder mHttpClient = new OkHttpClient.Builder()
        .readTimeout(220, RestApiConfig.TIME_UNIT)
        .writeTimeout(220, RestApiConfig.TIME_UNIT)
        .connectTimeout(220, RestApiConfig.TIME_UNIT)
        .callTimeout(220, RestApiConfig.TIME_UNIT);

    @Override
    public <Service> Service createService(Class<Service> serviceClass) {
        // The logging interceptor marks that the client is built. Only the call that adds it adds
        // the interceptors, builds the client and rebuilds mRetrofit; later calls reuse mRetrofit.
        if (!mHttpClient.interceptors().contains(mLogging)) {
            mHttpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();
                    // Copies the request without changes before logging its URL and header names.
                    Request request = original.newBuilder()
                                                                .build();
                    Log.i(TAG, "network interceptor: url" + request.url() + " headers: " + request.headers().names());
                    return chain.proceed(request);
                }
            });
            // Application interceptors run in the order they are added, so the URL and header-name
            // line is logged before mLogging sees the request.
            mHttpClient.addInterceptor(mLogging);
            // The client is built only after both interceptors are added; changes made to
            // mHttpClient later would not reach this client.
            mBuilder.client(mHttpClient.build());
            mRetrofit = mBuilder.build();
        }
        return mRetrofit.create(serviceClass);
    }
}
