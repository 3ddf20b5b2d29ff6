package com.samsung.android.fotaagent.network.rest;

import com.samsung.android.fotaagent.network.action.NetworkAction;
import com.samsung.android.fotaagent.network.action.NetworkResult;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Sends the REST calls of the FOTA agent. Call off the main thread.
 */
public final class RestRequest {
    public enum HttpMethod {
        GET,
        POST
    }

    private static final int MAX_TRY = 3;
    private static final int TIMEOUT_MILLIS = 30000;

    private RestRequest() {
    }

    /**
     * Runs the action, again while its result asks for a retry, at most three times in all.
     */
    public static NetworkResult run(NetworkAction action) {
        NetworkResult result = null;
        for (int i = 0; i < MAX_TRY; i++) {
            result = action.getResult(send(action.getMethod(), action.getURI(), action.getBody()));
            if (!result.needToRetry()) {
                break;
            }
            Log.W("retry " + (i + 1));
        }
        return result;
    }

    static RestResponse send(HttpMethod method, String uri, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new RestResponse(status, in == null ? "" : read(in));
        } catch (IOException e) {
            Log.E("REST " + method + " failed: " + e);
            return new RestResponse(0, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves what a GET of the URI answers with 200 in the file; false on any failure. */
    public static boolean download(String uri, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.W("download answered " + connection.getResponseCode());
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (IOException e) {
            Log.E("download failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
