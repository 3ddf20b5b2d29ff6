package com.samsung.android.hostmanager.message;

import com.samsung.android.hostmanager.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a module message as JSONUtil builds the host manager's own: one flat object with "msgId"
 * and each argument under the message's key for its place; a null argument is left out.
 */
public class MsgUtil {
    private static final String TAG = "MsgUtil";

    public static JSONObject toJSON(Msg msg, Object... args) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgId", msg.getMsgId());
            for (int i = 0; i < args.length; i++) {
                obj.put(msg.getKey(i), args[i]);
            }
        } catch (JSONException e) {
            Log.e(TAG, "toJSON " + msg.getMsgId() + ": " + e);
        }
        return obj;
    }
}
