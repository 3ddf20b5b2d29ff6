/*
 * Collects the SAModel messages for settings and connection state that are exchanged as JSON, each
 * tagged with an action string from getAction. Most write a flat object of the action plus one or
 * two fields and read the same fields back with strict getters, which throw JSONException when a
 * key is missing. attachEventRequest nests a SupportFeature object. MssiChannelList and
 * MssiChannel are only parsed: their toJSON returns null, and MssiChannelList builds one
 * MssiChannel for each element of its channel_list array.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAGearMessageSettingModel
{
    /**
     * Reports two flags whose keys differ from the field names: status carries
     * mIsSyncSupportedAppDefault and androidMessageDefault carries mIsAndroidMessageDefault.
     */
    public static final class defaultSmsApplicationResponse implements SAModel
    {
        public static final String KEY_STATUS = "status";
        public static final String KEY_ANDROID_MESSAGE_DEFAULT = "androidMessageDefault";
        boolean mIsSyncSupportedAppDefault;
        boolean mIsAndroidMessageDefault;

        public defaultSmsApplicationResponse(final boolean isSyncSupportedAppDefault, final boolean isAndroidMessageDefault) {
            this.mIsSyncSupportedAppDefault = isSyncSupportedAppDefault;
            this.mIsAndroidMessageDefault = isAndroidMessageDefault;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", this.getAction());
            jsonobject.put("status", this.mIsSyncSupportedAppDefault);
            jsonobject.put("androidMessageDefault", this.mIsAndroidMessageDefault);
            return jsonobject;
        }

        /**
         * Both keys are required, and getBoolean throws JSONException for a value that is neither
         * a boolean nor the text true or false.
         */
        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            this.mIsSyncSupportedAppDefault = jsonobject.getBoolean("status");
            this.mIsAndroidMessageDefault = jsonobject.getBoolean("androidMessageDefault");
        }

        @Override
        public String getAction() {
            return "default_sms_application_response";
        }
    }

    public static final class changeDefaultSmsApplicationResponse implements SAModel
    {
        public static final String KEY_STATUS = "status";
        boolean mIsMessageAppDefault;

        public changeDefaultSmsApplicationResponse(final boolean isSetDefault) {
            this.mIsMessageAppDefault = false;
            this.mIsMessageAppDefault = isSetDefault;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", this.getAction());
            jsonobject.put("status", this.mIsMessageAppDefault);
            return jsonobject;
        }

        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            this.mIsMessageAppDefault = jsonobject.getBoolean("status");
        }

        @Override
        public String getAction() {
            return "change_sms_application_response";
        }
    }

    /**
     * Starts with status 1 and no feature list. Here status is an int, unlike the boolean status
     * in the other messages of this file.
     */
    public static final class attachEventRequest implements SAModel
    {
        public static final String KEY_STATUS = "status";
        public static final String KEY_FEATURE = "feature";
        int mIsAttached;
        SupportFeature mFeatures;

        public attachEventRequest() {
            this.mIsAttached = 1;
            this.mFeatures = null;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", this.getAction());
            jsonobject.put("status", this.mIsAttached);
            // org.json removes a key that is put with a null value, so with no features the output
            // has no feature key at all. Otherwise the key holds the nested SupportFeature object,
            // including that object's own action entry.
            jsonobject.put("feature", this.mFeatures == null ? null : this.mFeatures.toJSON());
            return jsonobject;
        }

        @Override
        public void fromJSON(final String strText) throws JSONException {
            JSONObject jsonobject = new JSONObject(strText);
            this.mIsAttached = jsonobject.getInt("status");
            // contains looks at the raw text, so any occurrence of the word, even inside a value,
            // takes this branch, which then needs a feature key holding an object or throws
            // JSONException. Without a match, mFeatures keeps its previous value.
            if (strText.contains("feature")) {
            	jsonobject = jsonobject.getJSONObject("feature");
            	this.mFeatures = new SupportFeature();
            	// The nested object is turned back into text because fromJSON takes a String.
            	this.mFeatures.fromJSON(jsonobject.toString());
            }
        }

        public int getAttachStatus() {
            return this.mIsAttached;
        }

        public SupportFeature getSupportFeature() {
            return this.mFeatures;
        }

        @Override
        public String getAction() {
            return "peer_attached";
        }
    }

    public static final class SupportFeature implements SAModel
    {
        private String FEATURE;
        private ArrayList<String> featureList;

        public SupportFeature() {
            this.FEATURE = "features";
            this.featureList = new ArrayList<String>();
        }

        /**
         * Stores the caller's list itself in place of the fresh list, so later changes to it show
         * up in toJSON; a null list makes toJSON leave out the features key.
         */
        public SupportFeature(final ArrayList<String> list) {
            this.FEATURE = "features";
            this.featureList = new ArrayList<String>();
            this.featureList = list;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            if(this.featureList != null) {
            	final JSONArray jsonarray = new JSONArray();

            	for (final String strFeature : this.featureList) {
            		jsonarray.put(strFeature);
            	}
            	jsonobject.put(FEATURE, jsonarray);
            }
            jsonobject.put("action", this.getAction());
            return jsonobject;
        }

        /**
         * Appends to the existing list instead of replacing it, so parsing twice repeats the
         * entries. The features array is required, and each element is read with getString.
         */
        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            final JSONArray jsonarray = jsonobject.getJSONArray(FEATURE);
            for (int i = 0; i < jsonarray.length(); ++i) {
                final String strFeature = jsonarray.getString(i);
                this.featureList.add(strFeature);
            }
        }

        public ArrayList<String> getSupportFeatureList() {
            return this.featureList;
        }

        @Override
        public String getAction() {
            return "support_features";
        }
    }

    public static final class MssiChannelList implements SAModel
    {
        private String CHANNEL_LIST;
        private String MDEC_SUPPORTED;
        ArrayList<MssiChannel> channel;
        String mdecSupported;

        /**
         * mdecSupported starts as NONE and keeps that value when the input has no mdecSupported
         * key.
         */
        public MssiChannelList() {
            this.CHANNEL_LIST = "channel_list";
            this.MDEC_SUPPORTED = "mdecSupported";
            channel = new ArrayList<>();
            mdecSupported = "NONE";
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            return null;
        }

        /**
         * channel_list is required and each of its elements must be an object, or JSONException is
         * thrown; the channels are appended to any parsed earlier.
         */
        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            final JSONArray jsonArray = jsonobject.getJSONArray(CHANNEL_LIST);
            for (int i = 0; i < jsonArray.length(); ++i) {
                final JSONObject channelObject = jsonArray.getJSONObject(i);
                this.channel.add(new MssiChannel(channelObject));
            }
            if (jsonobject.has(MDEC_SUPPORTED)) {
            	this.mdecSupported = jsonobject.getString(MDEC_SUPPORTED);
            }
        }

        public ArrayList<MssiChannel> getChannelList() {
            return this.channel;
        }

        public String getMdecSupported() {
            return this.mdecSupported;
        }

        @Override
        public String getAction() {
            return "enabled_channel";
        }
    }

    /**
     * Reads one channel entry that holds either a BT or an SCS boolean; channelName records which
     * key was found and Connection records its value.
     */
    public static final class MssiChannel implements SAModel
    {
        private JSONObject mObject;
        private String BT;
        private String SCS;
        private String channelName;
        private boolean Connection;

        /**
         * Parsing happens here, and a JSONException is only printed. For example, with {"BT": "x"}
         * channelName is already BT when getBoolean throws, so the object ends up with channel BT
         * and Connection false.
         */
        public MssiChannel(final JSONObject object) {
            this.BT = "BT";
            this.SCS = "SCS";
            this.Connection = false;
            this.mObject = object;
            try {
                this.fromJSON(object.toString());
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            return null;
        }

        /**
         * BT wins when both keys are present, so {"BT": true, "SCS": false} gives channel BT,
         * connected. With neither key, channelName stays null and Connection stays false.
         */
        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jo = new JSONObject(strText);
            if (jo.has(this.BT)) {
                this.channelName = this.BT;
                this.Connection = jo.getBoolean(this.channelName);
            }
            else if (jo.has(this.SCS)) {
                this.channelName = this.SCS;
                this.Connection = jo.getBoolean(this.channelName);
            }
        }

        public String getChannelName() {
            return this.channelName;
        }

        public boolean getConnection() {
            return this.Connection;
        }

        @Override
        public String getAction() {
            return "enabled_channel";
        }
    }

    public static final class InitialSyncTimeInd implements SAModel
    {
        public static final String KEY_TIME = "time";
        long mTime;

        public InitialSyncTimeInd(final long time) {
            this.mTime = time;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", this.getAction());
            jsonobject.put("time", this.mTime);
            return jsonobject;
        }

        /**
         * The time key is required, and a missing key throws JSONException.
         */
        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            this.mTime = jsonobject.getLong("time");
        }

        @Override
        public String getAction() {
            return "InitialSyncTimeInd";
        }
    }

    /**
     * Carries the group MMS setting as a boolean under status, the same key other messages here
     * use for different flags, so only the action string tells them apart.
     */
    public static final class ResponseGroupMmsEnable implements SAModel
    {
        public static final String KEY_STATUS = "status";
        boolean mEnableGroupMms;

        public ResponseGroupMmsEnable(final boolean enableGroupMms) {
            this.mEnableGroupMms = enableGroupMms;
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", this.getAction());
            jsonobject.put("status", this.mEnableGroupMms);
            return jsonobject;
        }

        @Override
        public void fromJSON(final String strText) throws JSONException {
            final JSONObject jsonobject = new JSONObject(strText);
            this.mEnableGroupMms = jsonobject.getBoolean("status");
        }

        @Override
        public String getAction() {
            return "ResponseGroupMessageEnable";
        }
    }
}
