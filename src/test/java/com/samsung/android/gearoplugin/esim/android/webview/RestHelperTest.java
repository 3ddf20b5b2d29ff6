package com.samsung.android.gearoplugin.esim.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestHelperTest {

    /** The carrier page's POST goes to the page's own path with its headers and body; its cookies reach the web view. */
    @Test
    public void carrierPagePostKeepsPathHeadersBodyAndCookies() throws Exception {
        // the subscription screen's web view is open while it posts, so the cookie sync exists
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        try (MockWebServer carrier = new MockWebServer()) {
            carrier.enqueue(new MockResponse().setBody("<html>plan</html>").addHeader("Set-Cookie", "session=abc"));
            carrier.start();
            String url = carrier.url("/odsa/start").toString();
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Carrier", "demo");

            Response<ResponseBody> response = RestHelper.syncPostRequest(url, headers, "{\"imei\":\"1\"}");

            assertEquals("<html>plan</html>", response.body().string());
            RecordedRequest request = carrier.takeRequest();
            assertEquals("POST /odsa/start", request.getMethod() + " " + request.getPath());
            assertEquals("demo", request.getHeader("X-Carrier"));
            assertEquals("{\"imei\":\"1\"}", request.getBody().readUtf8());
            assertTrue(CookieManager.getInstance().getCookie(url).contains("session=abc"));
        }
    }

    /** A carrier page address with a query posts to that page with its query. */
    @Test
    public void carrierPagePostKeepsTheQuery() throws Exception {
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        try (MockWebServer carrier = new MockWebServer()) {
            carrier.enqueue(new MockResponse().setBody("<html>plan</html>"));
            carrier.start();

            RestHelper.syncPostRequest(carrier.url("/odsa/start?imei=1&lang=en").toString(), new HashMap<>(), "{}");

            assertEquals("/odsa/start?imei=1&lang=en", carrier.takeRequest().getPath());
        }
    }

    /** A later POST to a carrier's root address goes to the root, not to the path of the POST before. */
    @Test
    public void laterPostToTheRootGoesToTheRoot() throws Exception {
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        try (MockWebServer carrier = new MockWebServer()) {
            carrier.enqueue(new MockResponse().setBody("<html>plan</html>"));
            carrier.enqueue(new MockResponse().setBody("<html>home</html>"));
            carrier.start();

            RestHelper.syncPostRequest(carrier.url("/odsa/start").toString(), new HashMap<>(), "{}");
            RestHelper.syncPostRequest(carrier.url("/").toString(), new HashMap<>(), "{}");

            carrier.takeRequest();
            assertEquals("/", carrier.takeRequest().getPath());
        }
    }
}
