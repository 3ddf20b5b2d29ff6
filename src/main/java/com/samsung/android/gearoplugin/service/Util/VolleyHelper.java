/*
 * Wraps a Volley request queue that keeps no response cache and sends over HttpURLConnection,
 * letting callers queue GET requests whose reply text goes to their own listeners.
 */
package com.samsung.android.gearoplugin.service.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class VolleyHelper {
    RequestQueue mRequestQueue;
    public VolleyHelper() {
        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        // Started here, so requests added later are dispatched with no further setup.
        mRequestQueue = new RequestQueue(new NoCache(), basicNetwork);
        mRequestQueue.start();
    }
    public void addGetRequest(String url, final Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // getHeaders hands back the caller's map as given, so each entry in it is sent as a
        // request header.
        StringRequest mStringRequest = new StringRequest(Request.Method.GET, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        mRequestQueue.add(mStringRequest);
    }
}
