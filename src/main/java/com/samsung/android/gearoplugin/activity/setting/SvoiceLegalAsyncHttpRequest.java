/*
 * Fetches a terms address from a remote server on a background thread and hands it to a callback
 * on the UI thread. doInBackground fills the request template with the caller's three codes,
 * issues a GET and reads the body through getResponseBody. On a 200 reply it takes the url of the
 * second entry in the body's "terms" array. Any failure leaves the result empty, and onPostExecute
 * still passes that result to the SvoiceAsyncResponse given at construction.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvoiceLegalAsyncHttpRequest extends AsyncTask<String, Void, String> {


    private static String TAG = "SvoiceLegalAsyncHttpRequest";
    /**
     * doInBackground overwrites this field while filling its three %s slots, so the template is
     * used up after one run.
     */
    private String SVOICE_SERVER_PATH = System.getProperty("svoice.terms.url", // the terms server (README "Servers")
            "https://terms.example/getTermsVersion?countryCode=%s&cultureCode=%s&deviceModel=%s&serviceCode=YOUR_SERVICE_CODE");

    private SvoiceAsyncResponse response;

    public SvoiceLegalAsyncHttpRequest(SvoiceAsyncResponse response) {
        this.response = response;
    }

    /**
     * Expects params as country code, culture code and device model, in that order.
     */
    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection conn = null;
        String result = "";

        try {
            String countryCode = params[0];
            String cultureCode = params[1];
            String deviceModel = params[2];


            // Each replaceFirst fills the leftmost remaining %s, so codes "US", "en", "X1" yield
            // countryCode=US&cultureCode=en&deviceModel=X1.
            SVOICE_SERVER_PATH = SVOICE_SERVER_PATH.replaceFirst("%s", countryCode);
            SVOICE_SERVER_PATH = SVOICE_SERVER_PATH.replaceFirst("%s", cultureCode);
            SVOICE_SERVER_PATH = SVOICE_SERVER_PATH.replaceFirst("%s", deviceModel);

            URL svoiceServerPath = new URL(SVOICE_SERVER_PATH);

            conn = (HttpURLConnection) svoiceServerPath.openConnection();
            conn.setRequestMethod("GET");

            Log.i(TAG, "countryCode: " + countryCode);
            Log.i(TAG, "cultureCode: " + cultureCode);
            Log.i(TAG, "deviceModel: " + deviceModel);
            Log.i(TAG, "path: " + SVOICE_SERVER_PATH);

            int respcode = conn.getResponseCode();
            Log.i(TAG, "respcode:" + respcode);
            Log.i(TAG, "respMessage:" + conn.getResponseMessage());
            // The body is read for every status so it can be logged, but only a 200 status goes on
            // to JSON parsing.
            String respBody = getResponseBody(conn);
            Log.i(TAG, "respBody:" + respBody);
            if(respcode== HttpURLConnection.HTTP_OK) {
                JSONObject jsonObject = new JSONObject(respBody);
                // A terms array with fewer than two entries makes get throw JSONException, which
                // is caught below and leaves result empty.
                JSONArray termArray = jsonObject.getJSONArray("terms");
                // the second entry of the terms list holds the wanted url
                JSONObject eachTerm = (JSONObject) termArray.get(1);
                result = (String) eachTerm.get("url");
                Log.d(TAG, "term url:"+ result);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The callback gets either the url or an empty string, and has to treat the empty string
        // as failure.
        response.processFinish(result);
    }

    /**
     * Reads the error stream for statuses other than 200 and 201 and the normal stream otherwise,
     * joining lines with no separator; an IOException returns whatever was read so far.
     */
    private String getResponseBody(HttpURLConnection conn) {

        String str = "";
        InputStream respBodyIn = null;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && conn.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
                respBodyIn = conn.getErrorStream();

            } else{
                str = "OK";
                respBodyIn = conn.getInputStream();
            }

            if(respBodyIn != null) {
                str = "";
                BufferedReader bufreader = new BufferedReader(new InputStreamReader(
                        respBodyIn));
                String line = "";
                while ((line = bufreader.readLine()) != null) {
                    str += line;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return str;

    }

}
