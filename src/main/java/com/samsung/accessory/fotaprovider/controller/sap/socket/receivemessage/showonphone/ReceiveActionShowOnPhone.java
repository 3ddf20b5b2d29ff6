/*
 * Handles a show-on-phone request from the accessory. It parses the JSON text and accepts it only
 * if msgId is the show-on-phone request and from matches the stored accessory device ID. It then
 * asks FotaProviderCaller to show on phone. The reply always carries resultCode 200, whether the
 * request was accepted or not.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.showonphone;

import com.welveza.db.file.AccessoryInfoAdapter;
import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionShowOnPhone extends ReceiveAction {

    public ReceiveActionShowOnPhone(String data) {
        mRequestData =data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()){
            showOnPhone();
        }
    }

    @Override
    protected String getSocketName() {
        return "fota-showonphone-rsp";
    }

    @Override
    protected byte[] setResponseData() {
        JSONObject responseJSON = new JSONObject();
        String strJSON = "";

        try {
            responseJSON.put("msgId", getSocketName());
            responseJSON.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            responseJSON.put("resultCode", HttpURLConnection.HTTP_OK);
            strJSON = responseJSON.toString();
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
        }

        return strJSON.getBytes(Charset.defaultCharset());
    }

    /**
     * Returns false, without acting, on malformed JSON, a missing msgId or from key, a wrong
     * msgId, or a sender ID different from the stored one. getString throws JSONException for
     * absent keys, which lands in the catch.
     */
    private boolean getContent() {
        try {
            JSONObject mRequestJSON = new JSONObject(mRequestData);
            if (!"fota-showonphone-req".equals(mRequestJSON.getString("msgId"))) {
                Log.W("receive wrong message ID:" + mRequestJSON.getString("msgId"));
                return false;
            }
            if (!new AccessoryInfoAdapter().getDeviceId().equals(mRequestJSON.getString("from"))) {
                Log.W("receive different device");
                return false;
            }
            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    private void showOnPhone() {
        Log.I("Show on phone");
        FotaProviderCaller.getInstance()
                .showOnPhoneIfAvailable();
    }

}
