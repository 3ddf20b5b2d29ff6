package com.samsung.android.gearoplugin.activity.backuprestore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored copy of a backup item: its cloud id and when it was made. Read from and written to a
 * "cid_list" entry of the form {"cid": ..., "timestamp": ...}.
 */
public class BackupInstance {
    public String _id;
    public long timeStamp;

    public JSONObject convertToJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("cid", _id);
            obj.put("timestamp", timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
