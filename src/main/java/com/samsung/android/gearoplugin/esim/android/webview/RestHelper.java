package com.samsung.android.gearoplugin.esim.android.webview;

import com.samsung.android.gearoplugin.esim.android.webview.rest.HttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class RestHelper {
    private static final String TAG = "RestHelper";

    public static Response<ResponseBody> syncPostRequest(String url, Map<String, String> headers,
                                                         String requestBodyString) throws IOException {
        HttpManager.setUrl(url);

        ApiService service = HttpManager.createServiceSupportedRedirect(ApiService.class);
        RequestBody signUpJsonBody = RequestBody.create(MediaType.parse("application/json"), requestBodyString);

        // Runs synchronously, so it must not be called on the Android main thread. A non-2xx
        // status still returns a Response; only transport failures throw IOException.
        return service.sendPostRequest(HttpManager.getPath(), headers, signUpJsonBody).execute();
    }

    private interface ApiService {
        /**
         * The path is resolved against the base URL as given, so its slashes stay separators and
         * its query stays a query instead of becoming %2F and %3F.
         */
        @POST
        Call<ResponseBody> sendPostRequest(@Url String path, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }
}
