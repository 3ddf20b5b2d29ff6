/*
 * Defines the JSON message bodies for alert, location, setting and host-number requests and
 * replies, each a nested class implementing one payload interface from SAFindMyPhoneModel plus its
 * JsonSerializable. Fields are filled through setters or defaults; toJSON then writes them into a
 * new JSONObject under fixed keys, and fromJSON fills them back from a JSON string. toJSON returns
 * a JSONObject but fromJSON casts its argument to String, so a round trip needs toString() in
 * between. The classes share no state.
 */
package com.samsung.accessory.goproviders.safindmyphone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no members of its own; it only groups the payload classes, which are final and
 * package-private.
 */
public class SAFindMyPhonejSonDataModel {

    /**
     * Request body holding only a message id under msgId. fromJSON throws JSONException if msgId
     * is missing. A null id is dropped by put, so that output would not parse back.
     */
    final static class EasyFMPReqPayload implements SAFindMyPhoneModel.FMP_Req_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String payloadMsgId;

        /**
         * Returns a new JSONObject on each call, not a string; callers serialise it themselves.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", payloadMsgId);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            // Any argument that is not a String throws ClassCastException, and malformed text
            // throws JSONException.
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            payloadMsgId = jsonObj.getString("msgId");
        }

        @Override
        public void setMessageId(String msgId) {
            payloadMsgId = msgId;
        }
    }

    /**
     * Reply with string result and reason; all three keys are required when reading.
     */
    final static class EasyFMPRspPayload implements SAFindMyPhoneModel.FMP_Rsp_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId;
        private String msgResult;
        private String msgReason;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            jsonObj.put("reason", msgReason);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            // Keys are read in order, so if a later key is missing the JSONException leaves the
            // earlier fields already overwritten.
            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getString("result");
            msgReason = jsonObj.getString("reason");
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(String reason) {
            msgReason = reason;
        }
    }

    /**
     * Same three string keys and the same reading rules as EasyFMPRspPayload, as a separate type.
     */
    final static class LocationSettingSetResponse implements SAFindMyPhoneModel.FMP_Rsp_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId;
        private String msgResult;
        private String msgReason;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            jsonObj.put("reason", msgReason);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getString("result");
            msgReason = jsonObj.getString("reason");
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(String reason) {
            msgReason = reason;
        }
    }

    /**
     * Adds deviceMode to the three reply keys; fromJSON requires all four.
     */
    final static class EasyFMPGetModeRspPayload implements
            SAFindMyPhoneModel.FMP_GetMode_Rsp_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId;
        private String msgResult;
        private String msgReason;
        private String msgDeviceMode;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            jsonObj.put("reason", msgReason);
            jsonObj.put("deviceMode", msgDeviceMode);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getString("result");
            msgReason = jsonObj.getString("reason");
            msgDeviceMode = jsonObj.getString("deviceMode");
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(String result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(String reason) {
            msgReason = reason;
        }

        @Override
        public void setMessageDeviceMode(String mode) {
            msgDeviceMode = mode;
        }
    }

    /**
     * Alert request whose msgId starts as fmp-startalert-req and is replaced by whatever the
     * incoming JSON holds.
     */
    final static class EasyFMPAlertReqPayload implements
            SAFindMyPhoneModel.FMP_Alert_Req_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String payloadMsgId = "fmp-startalert-req";
        private String alertTime;
        private boolean callState = false;

        public EasyFMPAlertReqPayload() {
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", payloadMsgId);
            // alertTime is null until fromJSON runs, and put drops a null value, so a fresh object
            // writes no time key.
            jsonObj.put("time", alertTime);
            jsonObj.put("callstate", callState);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            payloadMsgId = jsonObj.getString("msgId");
            alertTime = jsonObj.getString("time");
            // callstate is optional: when it is absent, callState keeps its current value (false
            // on a new object), so a message with only msgId and time parses. getBoolean would
            // throw without this check.
            if (jsonObj.has("callstate")) {
                callState = jsonObj.getBoolean("callstate");
            }
        }

        @Override
        public String getMessageAlertTime() {
            return alertTime;
        }

        @Override
        public boolean getCallState() {
            return callState;
        }
    }

    /**
     * Location-setting reply carrying three int flags under highaccuracy, location and remote. The
     * fields are public as well as settable, and an unset flag is written as 0.
     */
    final static class FMDLocationSettingGetResponse implements SAFindMyPhoneModel.FMDLocationSettingGetResponsePayload,
            SAFindMyPhoneModel.JsonSerializable {

        /**
         * Default id; fromJSON overwrites it with the incoming msgId.
         */
        private String msgId = "mgr_location_setting_get_res";
        public  int highaccuracy;
        public  int location;
        public  int remote;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("highaccuracy", highaccuracy);
            jsonObj.put("location", location);
            jsonObj.put("remote", remote);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            // getInt accepts a number or a numeric string and throws JSONException for anything
            // else or a missing key.
            highaccuracy = jsonObj.getInt("highaccuracy");
            location = jsonObj.getInt("location");
            remote = jsonObj.getInt("remote");
        }

        @Override
        public void setLocationMode(int loc) {
            location = loc;
        }

        @Override
        public void setHighaccuracyMode(int hgh) {
            highaccuracy = hgh;
        }

        @Override
        public void setRemoteMode(int rmt) {
            remote = rmt;
        }
    }

    /**
     * Start-alert reply that writes result and reason as ints, where EasyFMPRspPayload writes
     * strings under the same keys; an unset value is written as 0.
     */
    final static class FMPStartAlertRspPayload implements SAFindMyPhoneModel.FMPStartAlertResponsePayload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId;
        private int msgResult;
        private int msgReason;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            jsonObj.put("reason", msgReason);

            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getInt("result");
            msgReason = jsonObj.getInt("reason");
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        @Override
        public void setMessageResult(int result) {
            msgResult = result;
        }

        @Override
        public void setMessageReason(int reason) {
            msgReason = reason;
        }
    }

    /**
     * Host-location reply with ten keys: ints for result and both settings, a long time, double
     * coordinates and three strings. address, city and country start as an empty string, so they
     * are written even if never set, unless a setter stores null. fromJSON requires all ten keys.
     */
    final static class FMPHostLocationResponse implements SAFindMyPhoneModel.FMPHostLocationResponsePayload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId = "mgr_host_location_res";
        private int msgResult;
        private int msgHMLocSetting;
        private int msgPhoneLocSetting;
        private long msgTime;
        private double latitude;
        private double longitude;
        private String address = "", city = "", country = "";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            jsonObj.put("hmlocsetting", msgHMLocSetting);
            jsonObj.put("phonelocsetting", msgPhoneLocSetting);
            // time is a long written as a number and read with getLong, so millisecond timestamps
            // beyond int range keep their value.
            jsonObj.put("time", msgTime);
            jsonObj.put("latitude", latitude);
            jsonObj.put("longitude", longitude);
            jsonObj.put("address", address);
            jsonObj.put("city", city);
            jsonObj.put("country", country);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getInt("result");
            msgHMLocSetting = jsonObj.getInt("hmlocsetting");
            msgPhoneLocSetting = jsonObj.getInt("phonelocsetting");
            msgTime = jsonObj.getLong("time");
            latitude = jsonObj.getDouble("latitude");
            longitude = jsonObj.getDouble("longitude");
            address = jsonObj.getString("address");
            city = jsonObj.getString("city");
            country = jsonObj.getString("country");
        }

        @Override
        public void setLatitude(double lati) {
            latitude = lati;
        }


        @Override
        public void setLongitude(double longi) {
            longitude = longi;

        }

        @Override
        public void setAddress(String addr) {
            address = addr;
        }


        @Override
        public void setCity(String cty) {
            city = cty;

        }

        @Override
        public void setCountry(String ctry) {
            country = ctry;
        }

        @Override
        public void setTime(long time) {
            msgTime = time;
        }

        @Override
        public void setResult(int result) {
            msgResult = result;
        }

        @Override
        public void setHMLocSetting(int hmlocsetting) {
            msgHMLocSetting = hmlocsetting;
        }

        @Override
        public void setPhoneLocSetting(int phonelocsetting) {
            msgPhoneLocSetting = phonelocsetting;
        }
    }

    /**
     * Location-sharing setting reply. Its one int value is written under the generic key data, not
     * hmlocsetting.
     */
    final static class FMPLocationSettingResoponse implements SAFindMyPhoneModel.FMPHostLocationShareSettingResponsePayload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId = "mgr_location_share_setting_res";
        private int msgHMLocSetting;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            // Readers must look under data; fromJSON reads it back with getInt.
            jsonObj.put("data", msgHMLocSetting);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgHMLocSetting = jsonObj.getInt("data");
        }

        @Override
        public void setHMLocSetting(int hmlocsetting) {
            msgHMLocSetting = hmlocsetting;
        }
    }

    /**
     * Found-device request with an int result. msgId starts as fmp-founddevice-req, and
     * setMessageId or fromJSON replace it.
     */
    final static class FMPFoundDeviceRequest implements SAFindMyPhoneModel.FMP_Req_Payload,
            SAFindMyPhoneModel.JsonSerializable {

        private String msgId = "fmp-founddevice-req";
        private int msgResult;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("result", msgResult);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            msgResult = jsonObj.getInt("result");
        }

        @Override
        public void setMessageId(String Id) {
            msgId = Id;
        }

        /**
         * Sets the int written under result; an unset result is written as 0.
         */
        public void setMessageResult(int result) {
            msgResult = result;
        }
    }

    /**
     * Host-number reply. The fields are package-private, and hostNumber starts as an empty string,
     * so the key is written unless it is set to null.
     */
    final static class FMPHostNumberResponse implements SAFindMyPhoneModel.FMPHostNumberResponsePayload,
            SAFindMyPhoneModel.JsonSerializable {

        String msgId = "mgr_fmd_host_number_res";
        String hostNumber = "";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", msgId);
            jsonObj.put("hostNumber", hostNumber);
            return jsonObj;
        }

        @Override
        public void fromJSON(Object unserializedJson) throws JSONException {
            JSONObject jsonObj = new JSONObject((String) unserializedJson);

            msgId = jsonObj.getString("msgId");
            // Both keys are required; a message without hostNumber throws JSONException after
            // msgId has already been replaced.
            hostNumber = jsonObj.getString("hostNumber");
        }

        @Override
        public void setHostNumber(String num) {
            hostNumber = num;
        }
    }
}
