/*
 * Defines the JSON messages the call handler sends and receives, each a static nested class that
 * implements the JsonSerializable interface and round-trips its fields through an org.json
 * JSONObject. Every toJSON builds a new object whose "identifier" key carries the class's message
 * id, followed by that class's own keys. Every fromJSON takes the message as a String, parses it,
 * and overwrites the id and each field it reads from those keys. Callers fill an instance through
 * its constructor or setters before calling toJSON, or call fromJSON and then read the getters.
 * Instances share no state.
 */
package com.samsung.accessory.goproviders.sacallhandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own and only groups the nested message classes.
 */
public class SACallHandlerCallModelImpl {
    /**
     * JSON message carrying a caller image.
     *
     */
    public static final class ImageStructureJson implements SACallHandlerModel.JsonSerializable {
        /**
         * Key names used by both toJSON and fromJSON, so the two directions of the image message
         * always agree on spelling.
         */
        static final String PHONE_NUMBER = "phone_number";

        static final String CALLER_IMAGE_EXIST = "caller_image_exist";

        static final String HEIGHT = "height";

        static final String WIDTH = "width";

        static final String DATA = "data";

        /**
         * The identifier that toJSON sends; fromJSON replaces it with whatever identifier the
         * received message carries.
         */
        private String mMsgID = "get_caller_ID_response";

        private String mPhoneNumber;

        private int mWidth;

        private int mHeight;

        /**
         * The image payload as a string, passed through unchanged in both directions.
         */
        private String mData;

        private boolean mCallerImageExists;

        public String getMsgId() {
            return mMsgID;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        public String getData() {
            return mData;
        }

        ImageStructureJson(String phoneNumber, int width, int height, String data, boolean callerImageExists) {
            mPhoneNumber = phoneNumber;
            mWidth = width;
            mHeight = height;
            mData = data;
            mCallerImageExists = callerImageExists;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            // Because of the cast, json must be the raw message text; passing a JSONObject throws
            // ClassCastException. A missing key or a value of the wrong type makes its getter
            // throw JSONException, and fields assigned before that point keep their new values.
            // The other fromJSON methods here behave the same way.
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mPhoneNumber = jsonObject.getString(PHONE_NUMBER);
            mHeight = jsonObject.getInt(HEIGHT);
            mWidth = jsonObject.getInt(WIDTH);
            mData = jsonObject.getString(DATA);
            mCallerImageExists = jsonObject.getBoolean(CALLER_IMAGE_EXIST);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put(PHONE_NUMBER, mPhoneNumber);
            jsonObject.put(WIDTH, mWidth);
            jsonObject.put(HEIGHT, mHeight);
            jsonObject.put(DATA, mData);
            jsonObject.put(CALLER_IMAGE_EXIST, mCallerImageExists);
            return jsonObject;
        }

    } // ImageStructureJson

    /**
     * JSON message carrying a general command and its extra.
     *
     */
    public static final class GeneralCommandJson implements SACallHandlerModel.GeneralCommandTAG,
            SACallHandlerModel.JsonSerializable {

        /**
         * Package-private and null until a setter or fromJSON assigns them.
         */
        String command;
        String extra;
        String mMsgID = "general_command_id";

        GeneralCommandJson() {
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            command = jsonObject.getString("general_command");
            // Both keys are required, so an absent extra throws instead of defaulting to empty.
            extra = jsonObject.getString("general_command_extra");

        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            // If command or extra was never set, putting a null value leaves that key out of the
            // object, so a later fromJSON on the same text fails at getString.
            jsonObject.put("general_command", command);
            jsonObject.put("general_command_extra", extra);
            return jsonObject;
        }

        public String getCommand() {
            return command;
        }

        public String getExtra() {
            return extra;
        }

        public void setCommand(String value) {
            command = value;
        }

        public void setExtra(String value) {
            extra = value;

        }
    }

    /**
     * JSON message carrying the contact name for a phone number.
     *
     */
    public static final class ContactNameJson implements SACallHandlerModel.ContactNameTAG,
            SACallHandlerModel.JsonSerializable {

        String mContactName;

        /**
         * The identifier sent by toJSON until fromJSON overwrites it.
         */
        String mMsgID = "check_contact_name";

        String mPhoneNumber;

        ContactNameJson() {
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mPhoneNumber = jsonObject.getString("contact_name_phone_number");
            mContactName = jsonObject.getString("contact_name");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            // mContactName stays null until setContactName or fromJSON assigns it; with a null
            // value the contact_name key is left out of the output.
            jsonObject.put("contact_name_phone_number", mPhoneNumber);
            jsonObject.put("contact_name", mContactName);
            return jsonObject;
        }

        public String getNumber() {
            return mPhoneNumber;
        }

        public void setNumber(String number) {
            mPhoneNumber = number;
        }

        void setContactName(String data) {
            mContactName = data;
        }
    }

    /**
     * JSON message carrying the missed call list.
     *
     */
    public static final class MissedCallJson implements SACallHandlerModel.MissedCallListTAG,
            SACallHandlerModel.JsonSerializable {

        private String mMsgID = "missed_call_request";

        /**
         * The count sent as missed_call_list_size. setList keeps it equal to the address list
         * length, but fromJSON takes it from the message and does not recount. For example, an
         * object with 2 addresses that parses a message with size 3 and 3 entries ends with 5
         * addresses and mSize 3.
         */
        private int mSize;

        /**
         * A single timestamp sent as missed_call_time, separate from the per-entry values in
         * mTimeList.
         */
        private long mTime;

        private ArrayList<String> mAddressList;

        private ArrayList<String> mNameList;

        /**
         * The time list and the ID list are only written by toJSON; fromJSON does not read
         * missed_call_timelist or missed_call_idlist, so they stay null unless set.
         */
        private ArrayList<Long> mTimeList;

        private ArrayList<Long> mIDList;

        /**
         * Sent as the string "true" or "false" under missed_call_blocked.
         */
        private boolean mIsBlocked;

        /**
         * Starts with an empty address list so that mSize is 0 and fromJSON has a list to append
         * to. The name, time and ID lists start null.
         */
        MissedCallJson() {
            mTime = 0;
            mAddressList = new ArrayList<>();
            mSize = mAddressList.size();
            mIsBlocked = false;
        }

        /**
         * Parsed entries are appended to the current lists rather than replacing them. A name
         * list that was never set is created here. For example, an object already holding 2 addresses
         * ends up with 2 plus the received count after parsing.
         */
        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            // Taken as sent, not derived from the length of the array below.
            mSize = jsonObject.getInt("missed_call_list_size");

            JSONArray array = jsonObject.getJSONArray("missed_call_list");
            String address;
            for (int i = 0; i < array.length(); i++) {
                address = array.getString(i);
                mAddressList.add(address);
            }

            JSONArray nameArray = jsonObject.getJSONArray("missed_call_namelist");
            if (mNameList == null) {
                mNameList = new ArrayList<>();
            }
            String name;
            for (int i = 0; i < nameArray.length(); i++) {
                name = nameArray.getString(i);
                mNameList.add(name);
            }

            // The blocked flag, the time list and the ID list are not read back, so after parsing
            // they keep the values they held before.
            mTime = jsonObject.getLong("missed_call_time");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            // Written as stored, with no check against the number of addresses actually sent.
            jsonObject.put("missed_call_list_size", mSize);
            jsonObject.put("missed_call_time", mTime);
            JSONArray missedCallList = new JSONArray();
            JSONArray missedCallNameList = new JSONArray();
            JSONArray missedCallTimeList = new JSONArray();
            JSONArray missedCallIDList = new JSONArray();

            // Null lists become empty arrays, so every list key is always present. A new object
            // therefore sends missed_call_list [] with size 0.
            if (mAddressList != null) {
                for (String address : mAddressList) {
                    missedCallList.put(address);
                }
            }

            String tempName;
            if (mNameList != null) {
                for (String name : mNameList) {
                    // Null names are sent as "", so each name in the list is written as a string.
                    if (name == null) {
                        tempName = "";
                    } else {
                        tempName = name;
                    }
                    missedCallNameList.put(tempName);
                }
            }

            if (mTimeList != null) {
                for (Long time : mTimeList) {
                    missedCallTimeList.put(time);
                }
            }

            if (mIDList != null) {
                for (Long id : mIDList) {
                    missedCallIDList.put(id);
                }
            }

            jsonObject.put("missed_call_list", missedCallList);
            jsonObject.put("missed_call_namelist", missedCallNameList);
            // A string rather than a JSON boolean, unlike the boolean flags in the other messages.
            jsonObject.put("missed_call_blocked", mIsBlocked ? "true" : "false");
            jsonObject.put("missed_call_timelist", missedCallTimeList);
            jsonObject.put("missed_call_idlist", missedCallIDList);
            return jsonObject;
        }

        /**
         * Returns the stored list itself, so changes made through it show up in the next toJSON.
         */
        public ArrayList<String> getList() {
            return mAddressList;
        }

        /**
         * Keeps a reference to the caller's list rather than a copy. The size is updated only for
         * a non-null list, so setList(null) after a 4-entry list leaves mSize at 4 while toJSON
         * sends an empty array.
         */
        public void setList(ArrayList<String> messageList) {

            if (mAddressList != null) {
                mAddressList = null;
            }
            mAddressList = messageList;
            if (messageList != null) {
                mSize = messageList.size();
            }
        }

        /**
         * Stores the given reference; if null is passed, fromJSON later creates a new list before
         * appending names.
         */
        void setNameList(ArrayList<String> nameList) {
            if (mNameList != null) {
                mNameList = null;
            }

            mNameList = nameList;
        }

        public int getSize() {
            return mSize;
        }

        public void setTime(long time) {
            mTime = time;
        }

        void setTimeList(ArrayList<Long> times) {
            mTimeList = times;

        }

        void setIDList(ArrayList<Long> ids) {
            mIDList = ids;
        }

        public long getTime() {
            return mTime;
        }

        /**
         * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
         */
        public void setBlock(Boolean blocked) {
            mIsBlocked = blocked;
        }

    }

    /**
     * JSON message carrying voicemail information.
     *
     */
    public static final class VoiceMailJson implements SACallHandlerModel.VoicemailTAG,
            SACallHandlerModel.JsonSerializable {

        /**
         * The identifier sent by toJSON until fromJSON overwrites it.
         */
        private String mMsgID = "voicemail_request";

        private String mNumber;

        private long mTime;

        private int mCount;

        /**
         * With these defaults, a toJSON call before any setter sends an empty number and zero time
         * and count instead of leaving keys out.
         */
        VoiceMailJson() {
            mNumber = "";
            mTime = 0;
            mCount = 0;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            // All three voicemail keys are required, and they are read in a different order from
            // the one toJSON writes them in, which JSON objects do not care about.
            mCount = jsonObject.getInt("voicemail_count");
            mTime = jsonObject.getLong("voicemail_time");
            mNumber = jsonObject.getString("voicemail_number");

        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("voicemail_number", mNumber);
            jsonObject.put("voicemail_time", mTime);
            jsonObject.put("voicemail_count", mCount);
            return jsonObject;

        }

        public void setNumber(String number) {
            mNumber = number;
        }

        public String getNumber() {
            return mNumber;
        }

        public void setCount(int count) {
            mCount = count;
        }

        public int getCount() {
            return mCount;
        }

        public void setTime(long time) {
            mTime = time;
        }

        public long getTime() {
            return mTime;
        }
    }

    /**
     * Carries three caller-name strings, one each for the incoming, active and background call.
     * The constructor sets each to "" so that every key is present in toJSON until a setter
     * replaces it.
     */
    public static final class CnapJson implements SACallHandlerModel.CnapTAG, SACallHandlerModel.JsonSerializable {

        private String mMsgID = "cnap_response";

        private String mCnapIncoming;

        private String mCnapActive;

        private String mCnapBackground;

        CnapJson() {
            mCnapIncoming = "";
            mCnapActive = "";
            mCnapBackground = "";
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mCnapIncoming = jsonObject.getString("cnap_incoming");
            mCnapActive = jsonObject.getString("cnap_active");
            mCnapBackground = jsonObject.getString("cnap_background");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("cnap_incoming", mCnapIncoming);
            jsonObject.put("cnap_active", mCnapActive);
            jsonObject.put("cnap_background", mCnapBackground);
            return jsonObject;

        }

        /**
         * A null name drops its key from the output, because put removes a key whose value is
         * null.
         */
        void setIncomingName(String name) {
            mCnapIncoming = name;
        }

        void setActiveName(String name) {
            mCnapActive = name;
        }

        void setBackgroundName(String name) {
            mCnapBackground = name;
        }
    }

    /**
     * Reports a call state together with a number and whether the call can be accepted. The state
     * is passed in through the constructor and is not checked against the constants below.
     */
    public static final class JsonCallStateChange implements SACallHandlerModel.TAGCallStateChange,
            SACallHandlerModel.JsonSerializable {

        /**
         * String values intended for the call_state_change key.
         */
        public static final String CALL_STATE_IDLE = "idle";

        public static final String CALL_STATE_RINGING = "ringing";

        public static final String CALL_STATE_OFFHOOK = "offhook";

        public static final String CALL_STATE_WAITING = "waiting";

        private String mCallState;

        private String mNumber;

        /**
         * Written by toJSON as a JSON boolean but not read by fromJSON, so it keeps its
         * constructor value after parsing.
         */
        private boolean mAcceptable;

        private String mMsgID = "identifier_call_state_change";

        public JsonCallStateChange(String callState, String number, boolean acceptable) {
            mCallState = callState;
            mNumber = number;
            mAcceptable = acceptable;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mCallState = jsonObject.getString("call_state_change");
            mNumber = jsonObject.getString("call_state_change_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("call_state_change", mCallState);
            jsonObject.put("call_state_change_number", mNumber);
            jsonObject.put("acceptable", mAcceptable);
            return jsonObject;
        }

    }

    /**
     * Has no setter, so the number can only come from fromJSON; a newly built instance sends an
     * empty reject_call_number.
     */
    public static final class JsonRejectCall implements SACallHandlerModel.TAGRejectCall,
            SACallHandlerModel.JsonSerializable {

        private String number;

        private String mMsgID = "identifier_reject_call";

        public JsonRejectCall() {
            number = "";
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            number = jsonObject.getString("reject_call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("reject_call_number", number);
            return jsonObject;
        }

    }

    /**
     * Carries the number under request_call_number; the constructor starts it as "" so the key is
     * present even before setNumber is called.
     */
    public static final class JsonRequestCall implements SACallHandlerModel.TAGRequestCall,
            SACallHandlerModel.JsonSerializable {

        private String mMsgID = "identifier_request_call";

        private String number;

        public JsonRequestCall() {
            number = "";
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            number = jsonObject.getString("request_call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("request_call_number", number);
            return jsonObject;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

    }

    public static final class JsonCallControlCommand implements SACallHandlerModel.TAGCallControlCommand,
            SACallHandlerModel.JsonSerializable {

        /**
         * Command strings for call_control_command. setCommand accepts any string, not only these
         * two.
         */
        public static final String ANSWER_CALL = "answer_call";

        public static final String ANSWER_AS_VOICE_CALL = "answer_as_voice_call";

        private String mMsgID = "identifier_call_control_command";

        private String command;

        public JsonCallControlCommand() {
            command = "";
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            command = jsonObject.getString("call_control_command");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("call_control_command", command);
            return jsonObject;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

    }

    public static final class SmartCallItemJson implements SACallHandlerModel.TAGSmartCallItem,
            SACallHandlerModel.JsonSerializable {

        private String name;

        private String number;

        private String mMsgID = "identifier_smartcall_item";

        /**
         * Empty defaults keep both call_name and call_number in the output before the setters run.
         */
        SmartCallItemJson() {
            name = "";
            number = "";
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            name = jsonObject.getString("call_name");
            number = jsonObject.getString("call_number");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("call_name", name);
            jsonObject.put("call_number", number);
            return jsonObject;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Sends a single RTT flag as a JSON boolean under is_rtt_state; fromJSON requires that key to
     * hold a boolean.
     */
    public static final class RttStateJson implements SACallHandlerModel.TAGRttState,
            SACallHandlerModel.JsonSerializable {

        private String mMsgID = "identifier_rtt_state";

        private boolean mIsRttState;

        RttStateJson(boolean state) {
            mIsRttState = state;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mIsRttState = jsonObject.getBoolean("is_rtt_state");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("is_rtt_state", mIsRttState);
            return jsonObject;
        }
    }

    /**
     * Describes a calling application by package name, label and icon. The icon is kept as a
     * string, and its width and height are sent alongside it.
     */
    public static final class CallConnectionServiceJSon implements SACallHandlerModel.TAGCallConnectionService,
            SACallHandlerModel.JsonSerializable {

        private String mMsgID = "identifier_call_connection_service";

        private String mPackageName;

        private String mApplicationLabel;

        private String mApplicationIcon;

        private int mApplicationIconWidth;

        private int mApplicationIconHeight;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("identifier", mMsgID);
            jsonObject.put("package_name", mPackageName);
            jsonObject.put("application_label", mApplicationLabel);
            jsonObject.put("application_icon", mApplicationIcon);
            jsonObject.put("application_icon_width", mApplicationIconWidth);
            jsonObject.put("application_icon_height", mApplicationIconHeight);
            return jsonObject;
        }

        @Override
        public void fromJSON(Object json) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) json);
            mMsgID = jsonObject.getString("identifier");
            mPackageName = jsonObject.getString("package_name");
            mApplicationLabel = jsonObject.getString("application_label");
            mApplicationIcon = jsonObject.getString("application_icon");
            mApplicationIconWidth = jsonObject.getInt("application_icon_width");
            mApplicationIconHeight = jsonObject.getInt("application_icon_height");
        }

        /**
         * The only way to set these fields other than fromJSON; the class has no setters.
         */
        CallConnectionServiceJSon(String packageName, String applicationLabel, String applicationIcon,
                                int applicationIconWidth, int applicationIconHeight) {
            mPackageName = packageName;
            mApplicationLabel = applicationLabel;
            mApplicationIcon = applicationIcon;
            mApplicationIconWidth = applicationIconWidth;
            mApplicationIconHeight = applicationIconHeight;

        }
    }
}
