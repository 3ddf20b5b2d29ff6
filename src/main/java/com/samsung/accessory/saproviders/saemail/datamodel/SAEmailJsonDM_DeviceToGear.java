/*
 * Defines JSON message models that are each serialized as an object with a "msgId" string and a
 * "seqId" number. Two of them carry only those fields, one adds a "vipList" array of VIP entries,
 * and one adds an "accountId" array of account entries. Each account entry may nest a "policySet"
 * object holding twenty policy values. Every class turns its fields into JSON in toJSON and reads
 * them back in fromJSON, and parents delegate to the same methods of their children.
 * getLoggingString gives a log form that, for VIP and account entries, leaves out the address and
 * name fields.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder for the nested static message classes only; it has no fields or methods of its own.
 */
public class SAEmailJsonDM_DeviceToGear {

    /**
     * Remote-wipe message with no payload beyond the message id and sequence number.
     */
    public final static class EasRemoteWipeMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        /**
         * The initializer means a message built with a sequence number is ready to send; fromJSON
         * overwrites it, with "" if the key is absent.
         */
        private String m_msgId = "eas-remote-wipe";
        private int m_seqId;
        public EasRemoteWipeMessage(int seqId){
            m_seqId = seqId;
        }

        @Override
        public String getMsgId() {
            return m_msgId;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Returned as a JSONObject typed as Object; getLoggingString relies on its toString
            // for the text form.
            JSONObject json = new JSONObject();
            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);
            return json;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // Unlike the list-carrying messages, this expects raw JSON text, so passing an
            // already-parsed JSONObject fails the String cast with ClassCastException. A missing
            // "seqId" yields 0 here, not the -1 that EmailAckMessage uses.
            JSONObject json = new JSONObject((String)jsonObj);
            m_msgId = json.optString("msgId", "");
            m_seqId = json.optInt("seqId");
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The log form is the full serialized object, since both fields are harmless to print.
            return toJSON().toString();
        }

    }

    /**
     * Acknowledgement carrying a sequence number; the no-arg constructor leaves msgId null and
     * seqId 0 until fromJSON fills them.
     */
    public final static class EmailAckMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable {
        private String m_msgId;
        private int m_seqId;
        public EmailAckMessage() {}
        public EmailAckMessage(int seqId) {
            m_msgId = "email-ack";
            m_seqId = seqId;
        }
        @Override
        public String getMsgId() {
            return m_msgId;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

        @Override
        public Object toJSON() throws JSONException {
            final JSONObject json = new JSONObject();

            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);

            return json;
        }

        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // Also expects a JSON text String, not a JSONObject.
            JSONObject json = new JSONObject((String)jsonObj);
            m_msgId = json.optString("msgId", "");
            // The -1 default lets a reader tell a missing "seqId" apart from a real sequence
            // number 0.
            m_seqId = json.optInt("seqId", -1);
        }

        @Override
        public String getLoggingString() throws JSONException {
            return toJSON().toString();
        }

    }

    /**
     * Message carrying a list of VIP entries under the "vipList" key, along with the usual msgId
     * and seqId.
     */
    public static final class EmailVipListIndMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable {

        private final static String VIP_LIST = "vipList";
        private String m_msgId = "email-viplist-ind";
        private int m_seqId;
        private List<EmailVipListIndMessageParam> m_vip_list;

        /**
         * The list is stored by reference, not copied, so later changes by the caller show up in
         * toJSON; a null list makes toJSON and getLoggingString throw NullPointerException in
         * their loops.
         */
        public EmailVipListIndMessage(final List<EmailVipListIndMessageParam> vip_list, final int seqId) {
            m_vip_list = vip_list;
            m_seqId = seqId;
        }

        /*
         * {
         *      "msgId": "email-viplist-ind",
         *      "seqId": 4,
         *      "vipList": [
         *          {   "id": 0,
         *              "accountAddress": "vip1@mail.example",
         *              "displayName": "Example Team"
         *          },......
         *      ]
         * }
         */
        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // Expects an already-parsed JSONObject, unlike the two ack classes, which parse a
            // String.
            JSONObject json= (JSONObject)jsonObj;
            m_msgId = json.optString("msgId", "");
            m_seqId = json.optInt("seqId");

            // delivery vipList
            JSONArray vip_list = json.getJSONArray(VIP_LIST);

            // A fresh list on each call keeps a reused instance from appending the new entries to
            // ones from an earlier parse.
            m_vip_list = new ArrayList<EmailVipListIndMessageParam>();

            for(int i = 0; i < vip_list.length(); i++){
                // Throws JSONException if an array element is not an object.
                JSONObject obj = vip_list.getJSONObject(i);
                EmailVipListIndMessageParam param = new EmailVipListIndMessageParam();
                param.fromJSON(obj);
                m_vip_list.add(param);
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);

            JSONArray vip_list = new JSONArray();

            // Each entry serializes itself; an empty list produces "vipList": [] rather than
            // omitting the key.
            for(EmailVipListIndMessageParam param : m_vip_list){
                vip_list.put(param.toJSON());
            }

            json.put(VIP_LIST, vip_list);

            return json;
        }

        /**
         * Mirrors toJSON but puts each entry's log string into the array. Because that is a
         * String, each element appears as quoted text, for example
         * {"msgId":"email-viplist-ind","seqId":4,"vipList":["{\"id\":0}"]}.
         */
        @Override
        public String getLoggingString() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);

            JSONArray vip_list = new JSONArray();

            for(EmailVipListIndMessageParam param : m_vip_list){
                vip_list.put(param.getLoggingString());
            }

            json.put(VIP_LIST, vip_list);

            return json.toString();
        }

        @Override
        public String getMsgId() {
            return m_msgId;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

    }

    /**
     * One VIP entry: numeric id, address and display name, serialized under the keys "id",
     * "accountAddress" and "displayName".
     */
    public static final class EmailVipListIndMessageParam implements SAEmailJsonDataModel.JsonSerializable {
        private final static String ID = "id";
        private int m_id;
        private final static String ACCOUNT_ADDRESS = "accountAddress";
        private String m_account_address;
        private final static String DISPLAY_NAME = "displayName";
        private String m_display_name;

        /**
         * Used by EmailVipListIndMessage.fromJSON, which fills the fields afterwards.
         */
        public EmailVipListIndMessageParam() {}

        public EmailVipListIndMessageParam(final int id, final String account_address, final String display_name) {
            m_id = id;
            m_account_address = account_address;
            m_display_name = display_name;
        }

        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject)jsonObj;
            // Missing keys give id -1 and empty strings, so a parsed entry never holds a null
            // address or name.
            m_id = json.optInt(ID, -1);
            m_account_address = json.optString(ACCOUNT_ADDRESS, "");
            m_display_name = json.optString(DISPLAY_NAME, "");
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(ID, m_id);
            json.put(ACCOUNT_ADDRESS, m_account_address);
            json.put(DISPLAY_NAME, m_display_name);

            return json;
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The log form keeps only the id, leaving the address and display name out of logs.
            JSONObject json = new JSONObject();

            json.put(ID, m_id);

            return json.toString();
        }

    }

    /**
     * Message carrying account entries; despite the key name "accountId", each array element is a
     * full AccountInfo object, not a bare id.
     */
    public static final class EmailAccountInfoMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable {

        private final static String ACCOUNT_ID = "accountId";
        private String m_msgId = "email-account-info";
        private int m_seqId;

        private List<AccountInfo> m_accountId;

        /**
         * Stores the caller's list by reference; a null list makes toJSON and getLoggingString
         * throw NullPointerException.
         */
        public EmailAccountInfoMessage(final List<AccountInfo> acount_id, final int seqId) {
            m_accountId = acount_id;
            m_seqId = seqId;
        }

        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            JSONObject json= (JSONObject)jsonObj;
            m_msgId = json.optString("msgId", "");
            m_seqId = json.optInt("seqId");

            // delivery account list
            JSONArray accountIdList = json.getJSONArray(ACCOUNT_ID);

            // Rebuilt on every parse so repeated fromJSON calls replace rather than accumulate
            // entries.
            m_accountId = new ArrayList<AccountInfo>();

            for(int i = 0; i <accountIdList.length(); i++){
                JSONObject obj = accountIdList.getJSONObject(i);
                AccountInfo param = new AccountInfo();
                param.fromJSON(obj);
                m_accountId.add(param);
            }
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);

            JSONArray accountIdList = new JSONArray();

            // Each AccountInfo decides whether its policy set is included; see AccountInfo.toJSON.
            for(AccountInfo param : m_accountId){
                accountIdList.put(param.toJSON());
            }

            json.put(ACCOUNT_ID, accountIdList);

            return json;
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject json = new JSONObject();

            json.put("msgId", m_msgId);
            json.put("seqId", m_seqId);

            JSONArray accountIdList = new JSONArray();

            // As with the VIP list, each element is a log string, so the array holds quoted JSON
            // text rather than nested objects.
            for(AccountInfo param : m_accountId){
                accountIdList.put(param.getLoggingString());
            }

            json.put(ACCOUNT_ID, accountIdList);

            return json.toString();
        }

        @Override
        public String getMsgId() {
            return m_msgId;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

    }

    /**
     * One account: id, display name, account name, color, an optional PolicyDataSet and an EAS
     * flag. Instances come either from Builder.build() or from the no-arg constructor followed by
     * fromJSON.
     */
    public static final class AccountInfo implements SAEmailJsonDataModel.JsonSerializable {
        private final static String ID = "id";
        private int m_id;
        private final static String DISPLAY_NAME = "displayName";
        private String m_display_name;
        private final static String ACCOUNT_NAME = "accountName";
        private String m_account_name;
        private final static String ACCOUNT_COLOR = "accountColor";
        private int m_account_color;
        private final static String POLICY_DATA_SET = "policySet";
        private PolicyDataSet m_policy_set;
        private final static String IS_EAS_ACCOUNT = "isEASAccount";
        /**
         * Boxed; the Builder and fromJSON both set it, but a bare no-arg instance leaves it null.
         */
        private Boolean m_is_eas_account;

        public AccountInfo() {}
        /**
         * Set only by the Builder constructor; stays null for instances made with the no-arg
         * constructor and filled by fromJSON.
         */
        private Builder mBuilder;

        public Builder getBuilder() {
            return mBuilder;
        }

        /**
         * Fluent builder: id and display name are required in its constructor, and the rest
         * default to account name "", color -1, no policy set and non-EAS. For example, new
         * Builder(5, "Work").isEas(true).build() gives color -1 and no "policySet" key in toJSON.
         */
        public static class Builder {

            int mId;
            String mDisplayName;
            String mAccName = "";
            int mAccColor = -1;
            PolicyDataSet mPolicyDataSet = null;
            Boolean mIsEas = false;

            public Builder(int id, String displayName) {
                mId = id;
                mDisplayName = displayName;
            }

            public Builder accName(String name) {
                mAccName = name;
                return this;
            }

            public Builder accColor(int color) {
                mAccColor = color;
                return this;
            }

            public Builder policyDataSet(PolicyDataSet policy) {
                mPolicyDataSet = policy;
                return this;
            }

            public Builder isEas(boolean isEas) {
                mIsEas = isEas;
                return this;
            }

            public AccountInfo build() {
                return new AccountInfo(this);
            }
        }

        /**
         * Copies each builder field and keeps the builder itself; the PolicyDataSet is shared by
         * reference, not copied.
         */
        public AccountInfo(Builder builder) {
            mBuilder = builder;
            m_id = builder.mId;
            m_display_name = builder.mDisplayName;

            m_account_name = builder.mAccName;

            m_account_color = builder.mAccColor;
            m_policy_set = builder.mPolicyDataSet;

            m_is_eas_account = builder.mIsEas;
        }

        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            JSONObject json= (JSONObject)jsonObj;
            m_id = json.optInt(ID, -1);
            m_display_name = json.optString(DISPLAY_NAME, "");
            m_account_name = json.optString(ACCOUNT_NAME, "");
            // optJSONObject returns null when the key is absent or not an object. In that case
            // m_policy_set keeps whatever it held before, so a reused instance does not drop an
            // earlier policy set.
            JSONObject policyDataSet = json.optJSONObject(POLICY_DATA_SET);
            // toJSON omits the policy set when there is none
            if(policyDataSet != null){
                m_policy_set = new PolicyDataSet();
                m_policy_set.fromJSON(policyDataSet);
            }
            // A missing color yields 0, not the Builder's default of -1.
            m_account_color = json.optInt(ACCOUNT_COLOR);
            // A missing or non-boolean flag reads as false.
            m_is_eas_account = json.optBoolean(IS_EAS_ACCOUNT);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(ID, m_id);
            json.put(DISPLAY_NAME, m_display_name);
            json.put(ACCOUNT_NAME, m_account_name);
            // The key is written only when a policy set exists, which is why fromJSON treats it as
            // optional.
            if(m_policy_set != null){
                json.put(POLICY_DATA_SET, m_policy_set.toJSON());
            }
            json.put(ACCOUNT_COLOR, m_account_color);
            json.put(IS_EAS_ACCOUNT, m_is_eas_account);

            return json;
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The log form leaves out both name fields but keeps the policy set as a nested
            // object, since PolicyDataSet.toJSON returns a JSONObject rather than a string.
            JSONObject json = new JSONObject();

            json.put(ID, m_id);
            if(m_policy_set != null){
                json.put(POLICY_DATA_SET, m_policy_set.toJSON());
            }
            json.put(ACCOUNT_COLOR, m_account_color);
            json.put(IS_EAS_ACCOUNT, m_is_eas_account);

            return json.toString();
        }

        /**
         * Returns -1 for an entry parsed from JSON without an "id".
         */
        public int getAccountId() {
            return m_id;
        }
    }

    /**
     * Flat set of twenty device policy values: integers for the password mode, counts and times,
     * and booleans for the rest. Callers fill it through setters, and it travels as the
     * "policySet" object of an AccountInfo.
     */
    public final static class PolicyDataSet implements SAEmailJsonDataModel.JsonSerializable {

    	// policy names
    	public static final String POLICY_PASSWORD_MODE_ENABLED = "devicePasswordEnabled";
    	/**
    	 * These strings are the JSON keys used by both fromJSON and toJSON, so changing one
    	 * changes the format on both sides. The key for POLICY_PASSWORD_MODE_ENABLED maps to
    	 * mDevicePasswordEnabled, not to mPasswordMode.
    	 */
    	public static final String POLICY_PASSWORD_MODE = "PasswordMode";
    	public static final String POLICY_ALLOW_SIMPLE_PASSWORD = "allowSimplePassword";
    	public static final String POLICY_MIN_PASSWORD_COMPLEX_CHARS = "minDevicePasswordComplexCharacters";
    	public static final String POLICY_MIN_DEVICE_PASSWORD_LENGTH = "minDevicePasswordLength";
    	public static final String POLICY_MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS = "maxDevicePasswordFailedAttempts";
    	public static final String POLICY_MAX_INACTIVITY_TIME = "maxInactivityTimeDeviceLock";
    	public static final String POLICY_PASSWORD_RECOVERY_ENABLED = "passwordRecoveryEnabled";
    	public static final String POLICY_DEVICE_PASSWORD_EXPIRATION = "devicePasswordExpiration";
    	public static final String POLICY_DEVICE_PASSWORD_HISTORY = "devicePasswordHistory";
    	public static final String POLICY_REQUIRE_DEVICE_ENCRYPTION = "requireDeviceEncryption";
    	public static final String POLICY_ALLOW_BLUETOOTH = "allowBluetoothMode";
    	public static final String POLICY_ALLOW_BROWSER = "allowBrowser";
    	public static final String POLICY_ALLOW_CAMERA = "allowCamera";
    	public static final String POLICY_ALLOW_POPIMAP_EMAIL = "allowPOPIMAPEmail";
    	public static final String POLICY_ALLOW_DESKTOP_SYNC = "allowDesktopSync";
    	public static final String POLICY_ALLOW_INTERNET_SHARING = "allowInternetSharing";
    	public static final String POLICY_ALLOW_STORAGE_CARD = "allowStorageCard";
    	public static final String POLICY_ALLOW_TEXT_MESSAGING = "allowTextMessaging";
    	public static final String POLICY_ALLOW_WIFI = "allowWifi";

        /**
         * Lists all twenty key constants in the order they are declared.
         */
        private static final String[] POLICY_NAMES = {
                POLICY_PASSWORD_MODE_ENABLED,
                POLICY_PASSWORD_MODE,
                POLICY_ALLOW_SIMPLE_PASSWORD,
                POLICY_MIN_PASSWORD_COMPLEX_CHARS,
                POLICY_MIN_DEVICE_PASSWORD_LENGTH,
                POLICY_MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS,
                POLICY_MAX_INACTIVITY_TIME,
                POLICY_PASSWORD_RECOVERY_ENABLED,
                POLICY_DEVICE_PASSWORD_EXPIRATION,
                POLICY_DEVICE_PASSWORD_HISTORY,
                POLICY_REQUIRE_DEVICE_ENCRYPTION,
                POLICY_ALLOW_BLUETOOTH,
                POLICY_ALLOW_BROWSER,
                POLICY_ALLOW_CAMERA,
                POLICY_ALLOW_POPIMAP_EMAIL,
                POLICY_ALLOW_DESKTOP_SYNC,
                POLICY_ALLOW_INTERNET_SHARING,
                POLICY_ALLOW_STORAGE_CARD,
                POLICY_ALLOW_TEXT_MESSAGING,
                POLICY_ALLOW_WIFI
        };

        /**
         * Hands out the internal array itself, so a caller that writes into it changes the names
         * every later caller sees.
         */
        public static String[] getPolicyNames() {
            return POLICY_NAMES;
        }

    	/**
    	 * Fields default to 0 and false on a new instance, which matches what fromJSON reads for
    	 * any missing key.
    	 */
    	private int mPasswordMode;
        private boolean mAllowBluetoothMode;
        private boolean mAllowBrowser;
        private boolean mAllowCamera;
        private boolean mAllowPOPIMAPEmail;
        private boolean mAllowDesktopSync;
        private boolean mAllowInternetSharing;
        private boolean mAllowStorageCard;
        private boolean mAllowTextMessaging;
        private boolean mAllowWifi;
        private int mMaxInactivityTime;
        private boolean mDevicePasswordEnabled;
        private boolean mAllowSimpleDevicePassword;
        private int mMinPasswordComplexCharacters;
        private int mMinDevicePasswordLength;
        private int mMaxDevicePasswordFailedAttempts;
        private boolean mPasswordRecoveryEnabled;
        private int mDevicePasswordExpiration;
        private int mDevicePasswordHistory;
        private boolean mRequireDeviceEncryption;

    	/**
    	 * Resets only eight fields: three booleans to false and five integers to 0. The password
    	 * mode, the inactivity time, the simple-password flag and the nine allow flags are left
    	 * untouched. On a new instance it changes nothing, so it matters only after setters or
    	 * fromJSON have run.
    	 */
    	public void setDefaultValueForOptionals() {
            mDevicePasswordEnabled = false;
            mPasswordRecoveryEnabled = false;
            mRequireDeviceEncryption = false;
            mMinPasswordComplexCharacters = 0;
            mMinDevicePasswordLength = 0;
            mMaxDevicePasswordFailedAttempts = 0;
            mDevicePasswordExpiration = 0;
            mDevicePasswordHistory = 0;
        }

    	/**
    	 * Setters store values as given, with no range checks; for example, a negative length or
    	 * attempt count is serialized unchanged.
    	 */
    	public void setPolicyPasswordMode(int val) {
    		mPasswordMode = val;
    	}

    	public void setPolicyMaxInactivityTime(int val) {
    		mMaxInactivityTime = val;
    	}

    	public void setPolicyAllowSimpleDevicePassword(boolean val) {
    		mAllowSimpleDevicePassword = val;
    	}

    	public void setPolicyAllowBluetooth(boolean val) {
    	    mAllowBluetoothMode = val;
    	}

    	public void setPolicyAllowBrowser(boolean val) {
    	    mAllowBrowser = val;
    	}

    	public void setPolicyAllowCamera(boolean val) {
    	    mAllowCamera = val;
    	}

    	public void setPolicyAllowPopimapEmail(boolean val) {
    	    mAllowPOPIMAPEmail = val;
    	}

    	public void setPolicyAllowDesktopSync(boolean val) {
    	    mAllowDesktopSync = val;
    	}

    	public void setPolicyAllowInternetSharing(boolean val) {
    	    mAllowInternetSharing = val;
    	}

    	public void setPolicyAllowStorageCard(boolean val) {
    	    mAllowStorageCard = val;
    	}

    	public void setPolicyAllowTextMessaging(boolean val) {
    	    mAllowTextMessaging = val;
    	}

    	public void setPolicyAllowWifi(boolean val) {
    	    mAllowWifi = val;
    	}

    	public void setPolicyDevicePasswordEnabled(boolean val) {
    		mDevicePasswordEnabled = val;
    	}

    	public void setPolicyPasswordRecoveryEnabled(boolean val) {
    		mPasswordRecoveryEnabled = val;
    	}

    	public void setPolicyRequireDeviceEncryption(boolean val) {
    	    mRequireDeviceEncryption = val;
    	}

    	public void setPolicyMinPasswordComplexChars(int val) {
    	    mMinPasswordComplexCharacters = val;
    	}

    	public void setPolicyMinDevicePasswordLength(int val) {
    		mMinDevicePasswordLength = val;
    	}

    	public void setPolicyMaxDevicePasswordFailedAttempts(int val) {
    		mMaxDevicePasswordFailedAttempts = val;
    	}

    	public void setPolicyDevicePasswordExpiration(int val) {
    		mDevicePasswordExpiration = val;
    	}

    	public void setPolicyDevicePasswordHistory(int val) {
    		mDevicePasswordHistory = val;
    	}

    	/**
    	 * The only getter; the other values leave the object only through toJSON or
    	 * getLoggingString.
    	 */
    	public int getPolicyPasswordMode() {
    		return mPasswordMode;
    	}

        /**
         * Used by AccountInfo.fromJSON before filling the fields from the nested object.
         */
        public PolicyDataSet() {}

        /*
         * "policySet": {
         *      "PasswordMode": 1,
         *      "allowBluetoothMode": true,
         *      "allowBrowser": true,
         *      "allowCamera": true,
         *      "allowPOPIMAPEmail": true,
         *      "allowDesktopSync": true,
         *      "allowInternetSharing": true,
         *      "allowStorageCard": false,
         *      "allowTextMessaging": true,
         *      "allowWifi": true,
         *      "devicePasswordEnabled": true,
         *      "allowSimplePassword": false,
         *      "minDevicePasswordComplexCharacters": 0,
         *      "minDevicePasswordLength": 4,
         *      "maxDevicePasswordFailedAttempts": 8,
         *      "maxInactivityTimeDeviceLock": 10,
         *      "passwordRecoveryEnabled": true,
         *      "devicePasswordExpiration": 0,
         *      "devicePasswordHistory": 0,
         *      "requireDeviceEncryption": false
         * }
         */
        @Override
        public void fromJSON(final Object jsonObj) throws JSONException {
            // Every key is optional: optInt gives 0 and optBoolean gives false when a key is
            // missing or cannot be converted, so an empty "policySet" {} yields all-zero,
            // all-false values.
            JSONObject json = (JSONObject)jsonObj;

            mPasswordMode = json.optInt(POLICY_PASSWORD_MODE);
            mDevicePasswordEnabled = json.optBoolean(POLICY_PASSWORD_MODE_ENABLED);
            mAllowSimpleDevicePassword = json.optBoolean(POLICY_ALLOW_SIMPLE_PASSWORD);
            mMinPasswordComplexCharacters = json.optInt(POLICY_MIN_PASSWORD_COMPLEX_CHARS);
            mMinDevicePasswordLength = json.optInt(POLICY_MIN_DEVICE_PASSWORD_LENGTH);
            mMaxDevicePasswordFailedAttempts = json.optInt(POLICY_MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS);
            mMaxInactivityTime = json.optInt(POLICY_MAX_INACTIVITY_TIME);
            mPasswordRecoveryEnabled = json.optBoolean(POLICY_PASSWORD_RECOVERY_ENABLED);
            mDevicePasswordExpiration = json.optInt(POLICY_DEVICE_PASSWORD_EXPIRATION);
            mDevicePasswordHistory = json.optInt(POLICY_DEVICE_PASSWORD_HISTORY);
            mRequireDeviceEncryption = json.optBoolean(POLICY_REQUIRE_DEVICE_ENCRYPTION);

            mAllowBluetoothMode = json.optBoolean(POLICY_ALLOW_BLUETOOTH);
            mAllowBrowser = json.optBoolean(POLICY_ALLOW_BROWSER);
            mAllowCamera = json.optBoolean(POLICY_ALLOW_CAMERA);
            mAllowPOPIMAPEmail = json.optBoolean(POLICY_ALLOW_POPIMAP_EMAIL);
            mAllowDesktopSync = json.optBoolean(POLICY_ALLOW_DESKTOP_SYNC);
            mAllowInternetSharing = json.optBoolean(POLICY_ALLOW_INTERNET_SHARING);
            mAllowStorageCard = json.optBoolean(POLICY_ALLOW_STORAGE_CARD);
            mAllowTextMessaging = json.optBoolean(POLICY_ALLOW_TEXT_MESSAGING);
            mAllowWifi = json.optBoolean(POLICY_ALLOW_WIFI);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            // Always writes all twenty keys, in an order different from fromJSON; readers look
            // values up by key, so the order does not matter.
            json.put(POLICY_PASSWORD_MODE, mPasswordMode);
            json.put(POLICY_ALLOW_BLUETOOTH, mAllowBluetoothMode);
            json.put(POLICY_ALLOW_BROWSER, mAllowBrowser);
            json.put(POLICY_ALLOW_CAMERA, mAllowCamera);
            json.put(POLICY_ALLOW_POPIMAP_EMAIL, mAllowPOPIMAPEmail);
            json.put(POLICY_ALLOW_DESKTOP_SYNC, mAllowDesktopSync);
            json.put(POLICY_ALLOW_INTERNET_SHARING, mAllowInternetSharing);
            json.put(POLICY_ALLOW_STORAGE_CARD, mAllowStorageCard);
            json.put(POLICY_ALLOW_TEXT_MESSAGING, mAllowTextMessaging);
            json.put(POLICY_ALLOW_WIFI, mAllowWifi);
            json.put(POLICY_PASSWORD_MODE_ENABLED, mDevicePasswordEnabled);
            json.put(POLICY_ALLOW_SIMPLE_PASSWORD, mAllowSimpleDevicePassword);
            json.put(POLICY_MIN_PASSWORD_COMPLEX_CHARS, mMinPasswordComplexCharacters);
            json.put(POLICY_MIN_DEVICE_PASSWORD_LENGTH, mMinDevicePasswordLength);
            json.put(POLICY_MAX_DEVICE_PASSWORD_FAILED_ATTEMPTS, mMaxDevicePasswordFailedAttempts);
            json.put(POLICY_MAX_INACTIVITY_TIME, mMaxInactivityTime);
            json.put(POLICY_PASSWORD_RECOVERY_ENABLED, mPasswordRecoveryEnabled);
            json.put(POLICY_DEVICE_PASSWORD_EXPIRATION, mDevicePasswordExpiration);
            json.put(POLICY_DEVICE_PASSWORD_HISTORY, mDevicePasswordHistory);
            json.put(POLICY_REQUIRE_DEVICE_ENCRYPTION, mRequireDeviceEncryption);

            return json;
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full policy set, since it holds only numbers and flags.
            return toJSON().toString();
        }

    }

}
