/*
 * Message ids and a minimal JSON base type for voice memo messages. JsonSerializable writes and
 * reads only the "msgId" field, and the string constants are values for that field, several of
 * them paired as "-req" and "-rsp" names.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import org.json.JSONException;
import org.json.JSONObject;

public class SAVoiceRecorderJSONModel {

    public static class JsonSerializable {
        public String mMessageId;

        public JsonSerializable() {
            // Empty by default, so toJSON never writes a null id.
            mMessageId = "";
        }

        public Object toJSON() throws JSONException {
            JSONObject obj = new JSONObject();
            obj.put(MSG_ID, mMessageId);
            return obj;
        }

        public Object fromJSON(Object jsonObject) throws JSONException {
            // Throws ClassCastException for anything but a JSONObject. getString throws
            // JSONException when "msgId" is absent, leaving mMessageId unchanged.
            JSONObject obj = (JSONObject) jsonObject;
            mMessageId = obj.getString(MSG_ID);
            // Returns the same object so the caller can read further fields from it.
            return obj;
        }
    }

    public static final String MSG_ID = "msgId";

    public final static String VOICEMEMO_AUTOTRANSFER_RESP = "voicememo-autotransfer-rsp";
    public final static String VOICEMEMO_AUTOTRANSFER_RQST = "voicememo-autotransfer-req";
    public final static String VOICEMEMO_TRANSFERNOW_RQST = "voicememo-transfernow-req";
    public final static String VOICEMEMO_CANCELTRANSFER_RQST = "voicememo-cancel_transfer-req";
    public final static String VOICEMEMO_TRANSFERCNT_RESP = "voicememo-autotransfer_cnt-rsp";
    public final static String VOICEMEMO_TRANSFERFILESIZE_RQST = "voicememo-autotransfer_filesize-req";
    public final static String VOICEMEMO_TRANSFERFILESIZE_RESP = "voicememo-autotransfer_filesize-rsp";
    public final static String VOICEMEMO_TRANSFEROK_RQST = "voicememo-autotransfer_ok-req";
    public final static String VOICEMEMO_TRANSFER_NO_FILES = "voicememo-transfer_no_files-res";
    public final static String VOICEMEMO_VERSION_CHECK_RQST = "voicememo-version-check-req";
    public final static String VOICEMEMO_EMERGENCY_RQST = "voicememo-emergency-req";
    public final static String VOICEMEMO_EMERGENCY_RESP = "voicememo-emergency-rsp";
    public final static String VOICEMEMO_SEND_CONVERT_DATA_REQUEST  = "voicememo-send_convert_data-request";
    public final static String VOICEMEMO_SERVICE_STOP_RQST_RESP = "voicememo-service-stop-req-rsp";
}
