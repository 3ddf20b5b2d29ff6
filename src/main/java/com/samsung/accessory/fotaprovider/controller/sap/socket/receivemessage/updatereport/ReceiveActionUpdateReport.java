/*
 * Handles an update-result report from the accessory. It checks msgId, reads resultCode and builds
 * accessory details from the request. It rejects the request if AccessoryUtil judges the device
 * different, otherwise stores those details and reports the result with the stored status through
 * FotaProviderCaller. Device identity is judged from status, model, sales code and firmware rather
 * than a from field. The reply always reports resultCode 200.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.updatereport;

import com.welveza.db.file.AccessoryInfoAdapter;
import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.accessory.fotaprovider.controller.SAPConsumerInfo;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActionUpdateReport extends ReceiveAction {
    /**
     * The accessory's own result code from the request, distinct from the HTTP 200 sent back; it
     * is forwarded only when getContent returns true.
     */
    private int mUpdateResult;

    public ReceiveActionUpdateReport(String data) {
        mRequestData = data;
    }

    @Override
    protected void handleRequest() {
        if (getContent()) {
            requestReport();
        }
    }

    @Override
    protected String getSocketName() {
        return "fota-updateresult-rsp";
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

    private boolean getContent() {
        try {
            JSONObject mRequestJSON = new JSONObject(mRequestData);
            if (!"fota-updateresult-req".equals(mRequestJSON.getString("msgId"))) {
                Log.W("receive wrong message ID:" + mRequestJSON.getString("msgId"));
                return false;
            }

            // Read before the device check, so it may be set even when the request is later
            // rejected; that value is then never reported.
            mUpdateResult = mRequestJSON.getInt("resultCode");

            SAPConsumerInfo sapConsumerInfo = new SAPConsumerInfo();
            sapConsumerInfo.setStatus(mRequestJSON.getInt("status"));
            sapConsumerInfo.setModelNumber(mRequestJSON.getString("modelName"));
            sapConsumerInfo.setSalesCode(mRequestJSON.getString("customerCode"));
            sapConsumerInfo.setFirmwareVersion(mRequestJSON.getString("firmwareVersion"));

            // Rejected without a log here and without writing the database.
            if (AccessoryUtil.isDifferentDevice(sapConsumerInfo)) {
                return false;
            }

            // The database is updated before requestReport runs, so the status it then reads comes
            // after this write.
            new AccessoryInfoAdapter().updateAccessoryDB(sapConsumerInfo.getAccessoryInfo());
            Log.I("Success to get content of request");
            return true;
        } catch (JSONException e) {
            Log.E("JSONException : " + e.toString());
            return false;
        }
    }

    private void requestReport() {
        Log.I("Request Report");
        FotaProviderCaller.getInstance().reportUpdateResult(mUpdateResult, new AccessoryInfoAdapter().getStatus());
    }
}
