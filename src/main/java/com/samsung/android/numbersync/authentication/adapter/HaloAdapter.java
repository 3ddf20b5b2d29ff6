/*
 * Connects the app to the Halo authentication SDK and to the token endpoint. getHaloInstance
 * initializes the SDK singleton with a client id and an environment, and both come from the one
 * auth server mode that NumberSyncUtil stores in preferences. For example,
 * "NumberSyncServerModeStaging" yields XEnv.CT and the staging client id.
 * "NumberSyncServerModeDev" yields XEnv.DEV but still uses the staging client id.
 * updateRefreshTokenAPI skips the SDK and swaps a refresh token for new tokens over a plain HTTP
 * POST, returning the parsed JSON reply.
 */
package com.samsung.android.numbersync.authentication.adapter;

import android.content.Context;

import com.att.cso.numbersync.MKapp.halo.authentication.TokenAuthenticationListener;
import com.att.cso.numbersync.MKapp.halo.core.EAPAuthnSDK;
import com.att.halox.common.beans.XEnv;
import com.samsung.android.numbersync.authentication.model.NumberSyncAuthInfo;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.numbersync.common.NumberSyncUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class HaloAdapter {

    /**
     * Holds the fully qualified class name; NSLog later prefixes it with "NumberSync::".
     */
    private final String TAG = HaloAdapter.class.getName();
    public NumberSyncAuthInfo numberSyncAuthInfo;

    public HaloAdapter()
    {
        NSLog.i(TAG, "HaloAdapter", "HaloAdapter Constructor is called");
    }

    /**
     * this method is called to initialize the Halo SDK instance
     */
    public  EAPAuthnSDK  getHaloInstance(Context context, TokenAuthenticationListener tokenListner)
    {
        NSLog.i(TAG, "getHaloInstance", "getHaloInstance() method is called");

        try {
            // Initialization happens on the shared instance from getEAPAuthnInstance(), so the SDK
            // set up here is reached through that accessor, not through this method's return
            // value.
            EAPAuthnSDK.getEAPAuthnInstance().initialize(context, NumberSyncUtil.getClientId(context), getEnvironment(context), tokenListner);
        }
        catch (Exception e){
            NSLog.i(TAG, "getHaloInstance", "Exception in creating Halo SDK instance: " + e.getMessage());
        }

        NSLog.i(TAG, "getHaloInstance", "Successfully created Halo SDK instance");
        return null;
    }

    /**
     * this method is used to determine the Authorization server mode either it is PROD, DEV or STAGING
     * according to that, following values are used as environment variables for Halo SDK
     */
    private XEnv getEnvironment(Context context){
        XEnv environment;
        String authServerMode = NumberSyncUtil.getAuthServerMode(context);
        NSLog.i(TAG, "getEnvironment", "authServerMode: "+ authServerMode);
        // Any mode other than the two dev and staging strings falls to PROD, including
        // getAuthServerMode's default "NumberSyncServerModeProd".
        switch (authServerMode) {
            case "NumberSyncServerModeDev":
                environment = XEnv.DEV;
                NSLog.i(TAG, "getEnvironment", "returning dev mode as environment variable for Halo SDK");
                break;
            case "NumberSyncServerModeStaging":
                environment = XEnv.CT;
                NSLog.i(TAG, "getEnvironment", "returning staging mode as environment variable for Halo SDK");
                break;
            default:
                environment = XEnv.PROD;
                NSLog.i(TAG, "getEnvironment", "returning prod mode as environment variable for Halo SDK");
                break;
        }
        return environment;
    }


    /**
     * this method calls the refresh token API to get new tokens
     */
    public JSONObject updateRefreshTokenAPI(String refresh_token, String fqdnUrl,String tokenEndPoint, Context context) throws IOException {

        NSLog.i(TAG, "HaloAdapter.updateRefreshTokenAPI", "calling refresh token api");
        NSLog.i(TAG, "HaloAdapter.updateRefreshTokenAPI", "fqdnurl: "+ fqdnUrl +" tokenEndpoint: "+ tokenEndPoint);
        // Uses the same mode-based lookup as getEnvironment, so this request carries the same
        // client id that the SDK was initialized with.
        String clientID = NumberSyncUtil.getClientId(context);
        NSLog.i(TAG, "HaloAdapter.updateRefreshTokenAPI", "clientID: " + clientID);
        // Builds a form-encoded body whose values are joined as they are, e.g.
        // "grant_type=refresh_token&refresh_token=abc&client_id=<id>".
        String requestparameter = "grant_type=refresh_token&refresh_token=" + refresh_token +
                "&client_id=" + clientID;

        byte[] postData = requestparameter.getBytes( StandardCharsets.UTF_8 );
        // The request goes to tokenEndPoint as given.
        URL url = new URL(tokenEndPoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // setDoOutput must come before getOutputStream, or the connection will not accept a
        // request body.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        DataOutputStream dataOutputStream = null;
        try {
            // A write failure is only logged, and the code still goes on to read a response code.
            dataOutputStream = new DataOutputStream( connection.getOutputStream());
            dataOutputStream.write( postData);
        } catch (Exception e) {
            NSLog.i(TAG, "updateRefreshTokenAPI", "data write error: "+ e);
        }
        // Closing the stream ends the request body before getResponseCode is called.
        if(dataOutputStream != null)
            dataOutputStream.close();
        JSONObject jsonObject = null;

        // Only 200 counts as success; any other code reads the error stream. Both paths return
        // parsed JSON, or null if there is no body or it is not a JSON object.
        if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

            NSLog.i(TAG, "updateRefreshTokenAPI", "success case, response code: " + connection.getResponseCode());
            InputStream isSuccess = connection.getInputStream();
            jsonObject = NumberSyncUtil.parseInputStream(isSuccess);
            NSLog.s(TAG, "updateRefreshTokenAPI", "success case , jsonObject: " + jsonObject);

            isSuccess.close();
        }
        else{
            NSLog.i(TAG, "updateRefreshTokenAPI", "error case , response code: " + connection.getResponseCode());
            // getErrorStream can return null when the server sends no error body, so jsonObject
            // stays null in that case.
            InputStream isSuccess = connection.getErrorStream();
            if (isSuccess != null) {
                jsonObject = NumberSyncUtil.parseInputStream(isSuccess);
                NSLog.i(TAG, "updateRefreshTokenAPI", "error case , jsonObject: " + jsonObject);

                isSuccess.close();
            }
        }

        return jsonObject;
    }
}
