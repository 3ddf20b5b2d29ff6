package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.SAPConsumerInfo;
import com.samsung.accessory.fotaprovider.controller.sap.SapEnvironments;
import com.samsung.android.fotaprovider.log.Log;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON command to the watch, {"msgId":"fota-NAME-req","from":phone id,...}, answered by
 * {"msgId":"fota-NAME-rsp","resultCode":200,...} with what the watch reports about itself.
 */
public abstract class CommandRequestAction extends RequestAction {
    private final String name;

    protected CommandRequestAction(String name) {
        this.name = name;
    }

    @Override
    public int getType() {
        return TYPE_COMMAND;
    }

    @Override
    public String getSocketName() {
        return "fota-" + name + "-req";
    }

    /** Adds the command's own fields. */
    protected void putContent(JSONObject request) throws JSONException {
    }

    @Override
    public byte[] getRequestData() {
        JSONObject request = new JSONObject();
        try {
            request.put("msgId", getSocketName());
            request.put("from", FotaProviderCaller.getInstance().getProviderDeviceId());
            putContent(request);
        } catch (JSONException e) {
            Log.E("JSONException : " + e);
        }
        return request.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getRequestFilePath() {
        return null;
    }

    /** Null when the text is not this command's reply. */
    @Override
    public RequestResult getCmdResult(String data) {
        JSONObject response;
        try {
            response = new JSONObject(data);
        } catch (JSONException e) {
            Log.E("JSONException : " + e);
            return null;
        }
        if (!("fota-" + name + "-rsp").equals(response.optString("msgId"))) {
            Log.W("not the reply of " + getSocketName());
            return null;
        }
        RequestResult result = new RequestResult();
        result.bSuccess = response.optInt("resultCode") == HttpURLConnection.HTTP_OK;
        if (!result.bSuccess) {
            result.mRequestError = RequestError.ERROR_COMMAND;
            return result;
        }
        SAPConsumerInfo info = new SAPConsumerInfo();
        info.setDeviceId(response.optString("deviceId"));
        info.setSalesCode(response.optString("customerCode"));
        info.setModelNumber(response.optString("modelName"));
        info.setFirmwareVersion(response.optString("firmwareVersion"));
        info.setUniqueNumber(response.optString("uniqueNumber"));
        info.setSerialNumber(response.optString("serialNumber"));
        info.setStatus(response.optInt("status"));
        info.setRunBgUpdate(response.optInt("runBgUpdate"));
        SAPConsumerInfo.setBatteryLevel(response.optInt("batteryLevel"));
        SAPConsumerInfo.setRemainedInternalMemory(response.optLong("freeSpace"));
        SapEnvironments.setSupportNotificationSync(response.optInt("notificationSync"));
        result.mConsumerInfo = info;
        return result;
    }

    @Override
    public RequestResult getFilTransResult(boolean success) {
        RequestResult result = new RequestResult();
        result.setSuccess(success);
        if (!success) {
            result.mRequestError = RequestError.ERROR_FILE_TRANSFER;
        }
        return result;
    }
}
