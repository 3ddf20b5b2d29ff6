package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendpackage;

import com.samsung.accessory.fotaprovider.FotaProviderCaller;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Announces the package (name, size, MD5); once the watch accepts, the file itself follows.
 */
public class RequestActionSendPackage extends CommandRequestAction {
    private String filePath;

    public RequestActionSendPackage() {
        super("sendpackage");
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int getType() {
        return TYPE_FILE_TRANSFER;
    }

    @Override
    public String getRequestFilePath() {
        return filePath;
    }

    @Override
    protected void putContent(JSONObject request) throws JSONException {
        File file = new File(filePath);
        request.put("fileName", file.getName());
        request.put("fileSize", file.length());
        request.put("md5", FotaProviderCaller.getInstance().getDeltaMD5());
    }
}
