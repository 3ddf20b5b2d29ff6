/*
 * Handles a SysScope status request from the accessory. It validates msgId and the sender against
 * the stored device ID, reads the integer sysscopeStatus, and forwards it with the stored
 * accessory status to FotaProviderCaller. The reply always reports resultCode 200, even when
 * validation fails.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.sysscopestatus;

import com.welveza.db.file.AccessoryInfoAdapter;
import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionSysScopeStatus extends ReceiveAction {
    /**
     * Set only by getContent after both checks pass, and read by updateSysScopeStatus only in that
     * case, so a rejected request never forwards a stale or default value.
     */
    private int mSysScopeStatus;

    public ReceiveActionSysScopeStatus(String data) {
        mRequestData =data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()) {
            updateSysScopeStatus();
        }
    }

    @Override
    protected String getSocketName() {
        return "fota-sysscopestatus-rsp";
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
     * Any failure, including a missing or non-numeric sysscopeStatus, returns false. The ID and
     * sender checks run first, so a foreign message is rejected before the status is read.
     */
    private boolean getContent() {
        try {
            JSONObject mRequestJSON = new JSONObject(mRequestData);
            if (!"fota-sysscopestatus-req".equals(mRequestJSON.getString("msgId"))) {
                Log.W("receive wrong message ID:" + mRequestJSON.getString("msgId"));
                return false;
            }
            if (!new AccessoryInfoAdapter().getDeviceId().equals(mRequestJSON.getString("from"))) {
                Log.W("receive different device");
                return false;
            }

            mSysScopeStatus = mRequestJSON.getInt("sysscopeStatus");
            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    private void updateSysScopeStatus() {
        Log.I("Update SysScope status");
        FotaProviderCaller.getInstance()
                .updateSysScopeStatus(mSysScopeStatus, new AccessoryInfoAdapter().getStatus());
    }
}
