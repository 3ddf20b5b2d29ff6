package com.samsung.android.bixbywatch.data.repository;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SimpleUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP to the server that the provisioning end point setting names, one call at a time
 * off the main thread.
 */
abstract class RestClient {
    private static final String TAG = RestClient.class.getSimpleName();
    private final Context context;
    private final Gson gson = new Gson();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    RestClient(Context context) {
        this.context = context;
    }

    /**
     * Answers the callback with the body read as type (null for an empty body or no type).
     */
    <T> void call(String method, String path, Object body, Type type, BaseCallback.Callback<T> callback) {
        executor.execute(() -> {
            T value;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(SimpleUtil.getProvisioningEndPointUrl(context) + path).openConnection();
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException(method + " " + path + ": HTTP " + code);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    value = type == null ? null : gson.fromJson(reader, type);
                }
            } catch (Exception e) {
                PLog.e(TAG, "call", e.toString());
                if (callback != null) {
                    callback.onError(e);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(value);
            }
        });
    }

    /**
     * GETs path into target; a failure posts null.
     */
    <T> void load(String path, Type type, MutableLiveData<T> target) {
        call("GET", path, null, type, new BaseCallback.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                target.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                target.postValue(null);
            }
        });
    }

    /**
     * Sends a change, then runs next (a reload) whether it went through or not.
     */
    void change(String method, String path, Object body, Runnable next) {
        call(method, path, body, null, new BaseCallback.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                next.run();
            }

            @Override
            public void onError(Exception e) {
                next.run();
            }
        });
    }
}
