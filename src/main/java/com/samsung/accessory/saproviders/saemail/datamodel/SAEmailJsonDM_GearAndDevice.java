/*
 * Defines the JSON message models for email features. Most exchanges pair a Param class, which
 * holds the payload fields, with a Message class that wraps it in an envelope of msgId, seqId and
 * a "param" value. Outgoing messages are built through constructors that preset the msgId and are
 * turned into JSON by toJSON. Incoming ones are filled by fromJSON, which parses the raw JSON text
 * of the envelope and hands the nested param object to the Param's own fromJSON. getLoggingString
 * builds a separate string for logs, and several Param classes leave fields out of it. Request
 * envelopes that declare no constructor can only be filled by fromJSON, so their toJSON, logging
 * and getters depend on that call succeeding first.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own. Each class nested in it is declared static, so any of them can be
 * created without an instance of this outer class.
 */
public class SAEmailJsonDM_GearAndDevice {

    /**
     * One entry of the IT policy indication: an integer account id, a PolicyDataSet and an account
     * name. Unlike the other Param classes in this file, its fromJSON takes JSON text rather than
     * an already parsed JSONObject.
     */
    public static final class ITPolicyIndMessageParam implements SAEmailJsonDataModel.JsonSerializable {
        private static final String ACCOUNT_ID = "accountId";
        private static final String POLICY_DATA_SET = "policySet";
        private static final String ACCOUNT_NAME = "accountName";

        private int m_account_id;
        private SAEmailJsonDM_DeviceToGear.PolicyDataSet m_policy_set;//policySet
        private String m_account_name;

        /**
         * Leaves the id at 0 and both references null for fromJSON to fill. toJSON and
         * getLoggingString both call m_policy_set.toJSON(), so neither can run on an instance that
         * was never filled.
         */
        public ITPolicyIndMessageParam(){}

        /**
         * Keeps the given policy set by reference. The policy set must be non-null, because toJSON
         * and getLoggingString call into it.
         */
        public ITPolicyIndMessageParam(int account_id, SAEmailJsonDM_DeviceToGear.PolicyDataSet policy_set, String account_name) {
            this.m_account_id = account_id;
            this.m_policy_set = policy_set;
            this.m_account_name = account_name;
        }

        /**
         * Writes accountId, the policy set's own JSON object and accountName. With org.json,
         * putting a null name removes the accountName key rather than writing a JSON null.
         */
        @Override public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put(ACCOUNT_ID, m_account_id);
            jobj.put(POLICY_DATA_SET, m_policy_set.toJSON());
            jobj.put(ACCOUNT_NAME, m_account_name);
            return jobj;
        }

        /**
         * Expects a String of JSON text; passing a JSONObject fails the cast with
         * ClassCastException. A missing accountName becomes an empty string, and a missing
         * accountId becomes 0 through optInt.
         */
        @Override public void fromJSON(Object json_object) throws JSONException {
            JSONObject jobj = new JSONObject((String) json_object);
            m_account_name = jobj.optString(ACCOUNT_NAME, "");
            m_account_id = jobj.optInt(ACCOUNT_ID);

            // optJSONObject returns null when policySet is absent or is not an object, and that
            // null is passed to PolicyDataSet.fromJSON unchanged.
            JSONObject policy_data_jobj = jobj.optJSONObject(POLICY_DATA_SET);
            // A new PolicyDataSet replaces any earlier one, so calling fromJSON again does not
            // merge with the previous policy set.
            m_policy_set = new SAEmailJsonDM_DeviceToGear.PolicyDataSet();
            m_policy_set.fromJSON(policy_data_jobj);
        }

        /**
         * Same content as toJSON except accountName, so the account name never appears in the log
         * string.
         */
        @Override public String getLoggingString() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put(ACCOUNT_ID, m_account_id);
            jobj.put(POLICY_DATA_SET, m_policy_set.toJSON());
            return jobj.toString();
        }

    }
    /**
     * Indication envelope whose param is a JSON array with one object per account, in list order,
     * rather than the single nested object used by the other envelopes in this file.
     */
    public static final class ITPolicyIndMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable {
        private static final String MSG_PARAM = "param";
        private int m_seqId;
        /**
         * Set by the field initializer rather than the constructor. fromJSON overwrites it with
         * the msgId found in the input, or with an empty string when the input has none.
         */
        private String m_msgId = "email-itpolicy-ind";
        private List<ITPolicyIndMessageParam> m_param;

        /**
         * Keeps the list by reference. toJSON and getLoggingString iterate over it, so it must be
         * non-null; an empty list serializes as "param": [].
         */
        public ITPolicyIndMessage(int seq_id, List<ITPolicyIndMessageParam> param) {
            this.m_seqId = seq_id;
            this.m_param = param;
        }

        /**
         * Produces {msgId, seqId, param: [...]}. For example, params for accounts 3 and 7, in that
         * order, give a two-element array with account 3 first.
         */
        @Override public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            JSONArray ja = new JSONArray();
            for (ITPolicyIndMessageParam p : m_param) {
                ja.put(p.toJSON());
            }
            jobj.put(MSG_PARAM, ja);
            return jobj;
        }

        /**
         * Parses the envelope from JSON text. msgId falls back to an empty string and seqId to 0,
         * but param is read with getJSONArray, so a missing or non-array param throws
         * JSONException instead of yielding null.
         */
        @Override public void fromJSON(Object json_object) throws JSONException {
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");

            JSONArray data_array = jobj.getJSONArray(MSG_PARAM);

            // A fresh list replaces the old one, so parsing twice does not append the second
            // message's entries to the first.
            m_param = new ArrayList<>();
            for (int i = 0; i < data_array.length(); i++) {
                // getJSONObject throws when an element is not an object. That stops the parse with
                // msgId, seqId and the entries before that element already stored.
                JSONObject data_jobj = data_array.getJSONObject(i);
                ITPolicyIndMessageParam param = new ITPolicyIndMessageParam();
                // the parameter parses its input from a string
                param.fromJSON(data_jobj.toString());
                m_param.add(param);
            }
        }

        /**
         * Each array element is the param's log string, so the log holds quoted JSON strings
         * rather than nested objects, and each of them leaves out the account name.
         */
        @Override public String getLoggingString() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            JSONArray ja = new JSONArray();
            for (ITPolicyIndMessageParam p : m_param) {
                ja.put(p.getLoggingString());
            }
            jobj.put(MSG_PARAM, ja);
            return jobj.toString();
        }

        @Override public String getMsgId() {
            return m_msgId;
        }

        @Override public int getSeqId() {
            return m_seqId;
        }
    }

    /**
     *  MultiMsgResponse message parameter ( [input param] to local class structure)
     */
    public static final class MultiMsgResponseParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String IS_DELETED = "isDeleted";
        private static final String IRM_FLAG = "irm";

        /**
         * false is also the result after fromJSON when isDeleted is missing, because optBoolean
         * returns false for an absent key.
         */
        private boolean m_is_deleted = false;
        /**
         * A long, written with put(String, long), so message ids beyond the int range keep their
         * exact value in the JSON.
         */
        private long m_original_msg_id;
        private int m_irm;

        public MultiMsgResponseParam(){}

        /**
         * The argument order is (is_delete, irm, original_msg_id). It differs from the field order
         * and from IRMMessageParam's (irm, original_msg_id), so callers must follow this signature
         * exactly.
         */
        public MultiMsgResponseParam(boolean is_delete, int irm, long original_msg_id) {
            this.m_is_deleted = is_delete;
            this.m_original_msg_id = original_msg_id;
            this.m_irm = irm;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes all three keys every time; none of them is optional in the output.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(IS_DELETED, m_is_deleted);
            jobj.put(IRM_FLAG, m_irm);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Takes an already parsed JSONObject, not text. originalMsgId and irm are required and
            // throw JSONException when missing; isDeleted is optional.
            JSONObject jobj = (JSONObject) json_object;
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_is_deleted = jobj.optBoolean(IS_DELETED);
            m_irm = jobj.getInt(IRM_FLAG);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs exactly what toJSON produces; no field is withheld.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }
    }
    /**   Multimsg response Message **/

    public static final class MultiMsgResponseMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * The constructor fixes this to email-multi-res; only fromJSON can change it afterwards.
         */
        private String m_msgId;
        private int m_seqId;
        private MultiMsgResponseParam m_multi_msg_res_param;

        /**
         * Keeps the param by reference. It must be non-null, because toJSON and getLoggingString
         * call into it.
         */
        public MultiMsgResponseMessage(MultiMsgResponseParam param, int seq_id) {
            m_msgId = "email-multi-res";
            m_multi_msg_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the param as an object, giving {msgId, seqId, param: {originalMsgId,
            // isDeleted, irm}}.
            jobj.put(MSG_PARAM, m_multi_msg_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; a missing msgId becomes an empty string and a missing seqId
            // becomes 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // optJSONObject returns null when param is absent or not an object. The param's
            // fromJSON needs an object that holds its required keys, so usable input must carry
            // one.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_multi_msg_res_param = new MultiMsgResponseParam();
            m_multi_msg_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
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

	/*
		Following is for IRM option
	*/

    /**
     *  IRMMessage parameter ( [input param] to local class structure)
     */
    public static final class IRMMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String IRM_FLAG = "irm";

        /**
         * Read with getInt, so the value has to fit in an int, unlike the long message id beside
         * it.
         */
        private int m_irm;
        private long m_original_msg_id;

        public IRMMessageParam(){}

        /**
         * The irm flag comes first here, then the message id; MultiMsgResponseParam takes these
         * two values in the reverse order and adds a deletion flag.
         */
        public IRMMessageParam(int irm, long original_msg_id) {
            this.m_irm = irm;
            this.m_original_msg_id = original_msg_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes only the message id and the irm flag, and carries no deletion state, unlike
            // MultiMsgResponseParam.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(IRM_FLAG, m_irm);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Both keys are required; getLong and getInt throw JSONException when either one is
            // missing or cannot be read as a number.
            JSONObject jobj = (JSONObject) json_object;
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_irm = jobj.getInt(IRM_FLAG);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output, since neither field is withheld.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }
    }

    /**
     * Envelope for email-irm-res. It serializes, parses and logs a single IRMMessageParam in the
     * same way as the multi-message response envelope.
     */
    public static final class IRMMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        private String m_msgId;
        private int m_seqId;
        //Local data structure to hold the message parameter
        private IRMMessageParam m_irm_res_param;

        /**
         * The param must be non-null for toJSON and getLoggingString to work; it is stored by
         * reference.
         */
        public IRMMessage(IRMMessageParam param, int seq_id) {
            m_msgId = "email-irm-res";
            m_irm_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // The param's JSON is nested under param, next to msgId and seqId.
            jobj.put(MSG_PARAM, m_irm_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // Null when param is missing or not an object. IRMMessageParam.fromJSON then needs
            // originalMsgId and irm from it, so usable input must carry a param object.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_irm_res_param = new IRMMessageParam();
            m_irm_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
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

	/*
		Following is for delete options
	*/
    /**
     *  Original message response parameter with its deletion state ( [input param] to local class structure)
     */
    public static final class OriginalMsgResponseParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String IS_DELETED = "isDeleted";

        /**
         * Stays false unless the constructor or an isDeleted key in the input sets it.
         */
        private boolean m_is_deleted = false;
        private long m_original_msg_id;

        public OriginalMsgResponseParam(){}

        /**
         * Keeps a deletion flag and the message id; there is no irm value in this variant.
         */
        public OriginalMsgResponseParam(boolean is_delete, long original_msg_id) {
            this.m_is_deleted = is_delete;
            this.m_original_msg_id = original_msg_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Always writes both keys, originalMsgId as a long.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(IS_DELETED, m_is_deleted);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // originalMsgId is required, while isDeleted falls back to false. A message that lacks
            // the flag therefore reads as not deleted.
            JSONObject jobj = (JSONObject) json_object;
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_is_deleted = jobj.optBoolean(IS_DELETED);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }
    }

    /**
     * Create original message response message ( [class structure] to JSON object )
     */

    public static final class OriginalMsgResponseMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-originalmsg-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private OriginalMsgResponseParam m_orig_msg_res_param;

        /**
         * The param is stored by reference and must be non-null before toJSON or getLoggingString
         * is called.
         */
        public OriginalMsgResponseMessage(OriginalMsgResponseParam param, int seq_id) {
            m_msgId = "email-originalmsg-res";
            m_orig_msg_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_orig_msg_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null here, and OriginalMsgResponseParam.fromJSON
            // needs an object with originalMsgId, so usable input must carry one.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_orig_msg_res_param = new OriginalMsgResponseParam();
            m_orig_msg_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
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
     * Recipients response message parameter
     */
    public static final class RecipientsResponseMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String TO_LIST_ARRAY = "toList";
        private static final String CC_LIST_ARRAY = "ccList";

        /**
         * The recipient lists are kept as raw JSONArrays; this class does not check the type of
         * their elements.
         */
        private long m_original_msg_id;
        private JSONArray m_to_list_array;
        private JSONArray m_cc_list_array;

        public RecipientsResponseMessageParam(){}

        /**
         * Stores the caller's arrays by reference, and toJSON places those same instances in its
         * output. A null array makes put drop that key.
         */
        public RecipientsResponseMessageParam(JSONArray to_list_array, JSONArray cc_list_array, long original_msg_id) {
            this.m_to_list_array = to_list_array;
            this.m_cc_list_array = cc_list_array;
            this.m_original_msg_id = original_msg_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes originalMsgId, toList and ccList. For example, one To address and no Cc
            // addresses gives toList with one element and ccList as [], as long as an empty array
            // was passed rather than null.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(TO_LIST_ARRAY, m_to_list_array);
            jobj.put(CC_LIST_ARRAY, m_cc_list_array);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // All three keys are required, and toList and ccList must be arrays. An empty
            // recipient list therefore has to arrive as [] rather than be left out.
            JSONObject jobj = (JSONObject) json_object;
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_to_list_array = jobj.getJSONArray(TO_LIST_ARRAY);
            m_cc_list_array = jobj.getJSONArray(CC_LIST_ARRAY);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Only the original message id is logged; both recipient lists are left out.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj.toString();
        }
    }

    /**
     * Create Recipients response message ( [class structure] to JSON object )
     */

    public static final class RecipientsResponseMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-recipients-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private RecipientsResponseMessageParam m_recipients_res_param;

        /**
         * Stores the param by reference; it must be non-null for serialization and logging.
         */
        public RecipientsResponseMessage(RecipientsResponseMessageParam param, int seq_id) {
            m_msgId = "email-recipients-res";
            m_recipients_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the full param, including both recipient arrays, so the sent JSON carries the
            // lists that the log string omits.
            jobj.put(MSG_PARAM, m_recipients_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // Null when param is missing or not an object. The param's fromJSON then requires
            // originalMsgId, toList and ccList from it.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_recipients_res_param = new RecipientsResponseMessageParam();
            m_recipients_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Puts the param's log string under param, so in the log the param shows up as an
            // escaped JSON string inside the envelope rather than as a nested object.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_recipients_res_param.getLoggingString());
            return jobj.toString();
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

    /*
                Following is for send option
            */
    /**
     *  Mail sending status parameter ( [input param] to local class structure)
     */
    public static final class SendResponseMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ACTION = "action";
        private static final String RESULT = "result";
        private static final String ACCOUNT_ADDRESS = "accountAddress";
        private static final String ORIGINAL_MSG_ID = "originalMsgId";

        /**
         * Written under the key action; its allowed values are not checked here.
         */
        private String m_action;
        private boolean m_result;
        private String m_account_address;
        private long m_original_msg_id;

        public SendResponseMessageParam(){}

        /**
         * Keeps all four values as given. A null action or account address makes toJSON drop that
         * key.
         */
        public SendResponseMessageParam(String action, boolean result, String account_address, long original_msg_id) {
            this.m_action = action;
            this.m_result = result;
            this.m_account_address = account_address;
            this.m_original_msg_id = original_msg_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes all four keys. Any key dropped because its value was null cannot be read
            // back, because fromJSON requires every key.
            JSONObject jobj = new JSONObject();
            jobj.put(ACTION, m_action);
            jobj.put(RESULT, m_result);
            jobj.put(ACCOUNT_ADDRESS, m_account_address);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Every key is required; getString, getBoolean and getLong throw JSONException when a
            // key is missing or has the wrong type.
            JSONObject jobj = (JSONObject) json_object;
            m_action = jobj.getString(ACTION);
            m_result = jobj.getBoolean(RESULT);
            m_account_address = jobj.getString(ACCOUNT_ADDRESS);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Leaves out accountAddress; only action, result and originalMsgId reach the log.
            JSONObject jobj = new JSONObject();
            jobj.put(ACTION, m_action);
            jobj.put(RESULT, m_result);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj.toString();
        }
    }

    /**
     * Create send response message ( [class structure] to JSON object )
     */

    public static final class SendResponseMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-send-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private SendResponseMessageParam m_send_res_param;

        /**
         * Stores the param by reference; it must be non-null before toJSON or getLoggingString is
         * called.
         */
        public SendResponseMessage(SendResponseMessageParam param, int seq_id) {
            m_msgId = "email-send-res";
            m_send_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the complete param, including the account address that the log string leaves
            // out.
            jobj.put(MSG_PARAM, m_send_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null, and SendResponseMessageParam.fromJSON
            // needs all four of its keys, so usable input must carry a full param object.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_send_res_param = new SendResponseMessageParam();
            m_send_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The param appears as its log string, an escaped JSON string without accountAddress,
            // instead of as a nested object.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_send_res_param.getLoggingString());
            return jobj.toString();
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
    /*********************************************************************************************************************************
                                             Moreover request
     ********************************************************************************************************************************/
    public static final class MoreoverReqMessageParam implements SAEmailJsonDataModel.JsonSerializable {
        /** account ID */
        private static final String ACCOUNT_ID = "account-id";
        /**
         * The keys of this class are hyphenated (account-id, more-message, original-msg-id) while
         * ImageData is capitalized. The other side must use exactly these spellings, which differ
         * from the camelCase keys of most other params.
         */
        private static final String MORE_MESSAGE = "more-message";
        private static final String ORIGINAL_MSG_ID = "original-msg-id";
        private static final String IMAGE_DATA = "ImageData";

        /**
         * The account id is a String here, while ITPolicyIndMessageParam holds its account id as
         * an int.
         */
        private String m_account_id;
        private String m_more_message;
        private long m_original_msg_id;
        /**
         * May be null or empty when built by the constructor. After fromJSON it is never null.
         */
        private List<SAEmailJsonDM_FullSync.ImageDataList> m_imagelist;

        public MoreoverReqMessageParam(){}

        /**
         * Keeps the image list by reference, so changes made to it before toJSON runs show up in
         * the output.
         */
        public MoreoverReqMessageParam(String account_id, String more_message, long original_msg_id, List<SAEmailJsonDM_FullSync.ImageDataList> imagelist) {
            this.m_account_id = account_id;
            this.m_more_message = more_message;
            this.m_original_msg_id = original_msg_id;
            this.m_imagelist = imagelist;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes the three scalar keys first; a null account id or message makes put drop that
            // key.
            JSONObject jobj = new JSONObject();
            jobj.put(ACCOUNT_ID, m_account_id);
            jobj.put(MORE_MESSAGE, m_more_message);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            // Both null and an empty list skip ImageData. For example, a list of two images gives
            // an ImageData array with two objects, while no images gives no ImageData key at all.
            if (m_imagelist != null && m_imagelist.size() != 0) {
                JSONArray image_array = new JSONArray();
                for (SAEmailJsonDM_FullSync.ImageDataList image : m_imagelist) {
                    image_array.put(image.toJSON());
                }
                jobj.put(IMAGE_DATA, image_array);
            }
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // account-id, more-message and original-msg-id are required and throw JSONException
            // when absent; ImageData is optional.
            JSONObject jobj = (JSONObject) json_object;

            m_account_id = jobj.getString(ACCOUNT_ID);
            m_more_message = jobj.getString(MORE_MESSAGE);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);

            // image data is left out when there are no images
            JSONArray imagearray = jobj.optJSONArray(IMAGE_DATA);
            // A fresh list is assigned even when ImageData is absent, so m_imagelist ends up empty
            // rather than null.
            m_imagelist = new ArrayList<>();
            if (imagearray != null) {
                for (int i = 0; i < imagearray.length(); i++) {
                    // Each element must be an object; getJSONObject throws otherwise, and the list
                    // keeps only the images parsed before that element.
                    JSONObject data_jobj = imagearray.getJSONObject(i);
                    SAEmailJsonDM_FullSync.ImageDataList image_data_class = new SAEmailJsonDM_FullSync.ImageDataList();
                    image_data_class.fromJSON(data_jobj);
                    m_imagelist.add(image_data_class);
                }
            }
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Omits more-message. Image entries are their own log strings, so ImageData in the log
            // holds strings rather than objects, and the key is skipped for a null or empty list,
            // as in toJSON.
            JSONObject jobj = new JSONObject();
            jobj.put(ACCOUNT_ID, m_account_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            if (m_imagelist != null && m_imagelist.size() != 0) {
                JSONArray image_array = new JSONArray();
                for (SAEmailJsonDM_FullSync.ImageDataList image : m_imagelist) {
                    image_array.put(image.getLoggingString());
                }
                jobj.put(IMAGE_DATA, image_array);
            }
            return jobj.toString();
        }
    }

    public static final class MoreoverReqMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-moreover-req by the constructor, even though this envelope, like the
         * response envelopes, is built through a constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private MoreoverReqMessageParam m_moreover_param;

        /**
         * Stores the param by reference; it must be non-null for toJSON and getLoggingString.
         */
        public MoreoverReqMessage(MoreoverReqMessageParam param, int seq_id) {
            m_msgId = "email-moreover-req";
            m_moreover_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the param object, including more-message and any ImageData array.
            jobj.put(MSG_PARAM, m_moreover_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null. MoreoverReqMessageParam.fromJSON then
            // requires its three scalar keys, so usable input must carry a param object.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_moreover_param = new MoreoverReqMessageParam();
            m_moreover_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The param appears as its log string, without more-message and with image entries as
            // strings.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_moreover_param.getLoggingString());
            return jobj.toString();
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
    /*********************************************************************************************************************************
                                             Attachments Check
     ********************************************************************************************************************************/
    /**
     *  Get attachment parameter [extract json to json object]
     */
    public static final class EmailAttachmentCheckReqMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        /** attachment ID */
        private static final String ATTACHMENT_ID = "attachmentId";
        private static final String ORIGINAL_MSG_ID = "originalMsgId";

        /**
         * Both ids stay 0 until fromJSON sets them, because this class declares only the empty
         * constructor.
         */
        private long m_attachment_id;
        private long m_original_msg_id;

        public EmailAttachmentCheckReqMessageParam(){}

        @Override
        public Object toJSON() throws JSONException {
            // Writes both ids as longs; used for logging and for re-serializing a parsed request.
            JSONObject jobj = new JSONObject();
            jobj.put(ATTACHMENT_ID, m_attachment_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Both keys are required. If attachmentId is read but originalMsgId is missing, the
            // exception leaves the new attachment id paired with the old message id.
            JSONObject jobj = (JSONObject) json_object;
            m_attachment_id  = jobj.getLong(ATTACHMENT_ID);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        /**
         * Return 0 when fromJSON was never called or failed before reaching that key.
         */
        public long getAttachmentId(){ return m_attachment_id;}

        public long getOriginalMsgId(){ return m_original_msg_id; }
    }

    /**
     *  Receive msg parameter (Parse [msg] to [param])
     *  Create attachment request message ( [class structure] to JSON object )
     */

    public static final class EmailAttachmentCheckReqMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * No constructor is declared, so the implicit one leaves msgId null, seqId 0 and the param
         * null. fromJSON is the only way this class gets its data.
         */
        private String m_msgId;
        private int m_seqId;
        private EmailAttachmentCheckReqMessageParam m_attach_check_param;

        /**
         * Calls into m_attach_check_param, so it requires an earlier successful fromJSON.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_attach_check_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; a missing msgId becomes an empty string and a missing seqId
            // becomes 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // Null when param is missing or not an object. The param's fromJSON then needs
            // attachmentId and originalMsgId from it, so usable input must carry a param object.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_attach_check_param = new EmailAttachmentCheckReqMessageParam();
            m_attach_check_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full envelope through toJSON, so the same fromJSON precondition applies.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        @Override
        public String getMsgId() {
            return m_msgId;
        }

        /**
         * Returns the param typed as Object. Callers must cast it to
         * EmailAttachmentCheckReqMessageParam to reach its getters, and they get null before
         * fromJSON has run.
         */
        public Object getAttachmentCheckReqMessageParam() {
            return m_attach_check_param;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

    }

    /**
     * Answer to an attachment check: the two ids from the request plus a boolean result. fromJSON
     * requires all three.
     */
    public static final class EmailAttachmentCheckResMessageParam implements SAEmailJsonDataModel.JsonSerializable {
        /** attachment ID */
        private static final String ATTACHMENT_ID = "attachmentId";
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String RESULT = "result";

        private long m_attachment_id;
        private long m_original_msg_id;
        private boolean m_result;

        public EmailAttachmentCheckResMessageParam(){}

        /**
         * Keeps the values as given, so the response can echo the ids taken from the matching
         * request param.
         */
        public EmailAttachmentCheckResMessageParam(long attachment_id, long original_msg_id, boolean result) {
            this.m_attachment_id = attachment_id;
            this.m_original_msg_id = original_msg_id;
            this.m_result = result;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Always writes all three keys; there are no null-valued fields to drop.
            JSONObject jobj = new JSONObject();
            jobj.put(ATTACHMENT_ID, m_attachment_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(RESULT, m_result);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Takes a parsed JSONObject; attachmentId, originalMsgId and result are required and
            // throw JSONException when missing.
            JSONObject jobj = (JSONObject) json_object;
            m_attachment_id = jobj.getLong(ATTACHMENT_ID);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_result = jobj.getBoolean(RESULT);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }
    }

    public static final class EmailAttachmentCheckResMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-attachment-check-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private EmailAttachmentCheckResMessageParam m_attach_check_param;

        /**
         * Stores the param by reference; it must be non-null for serialization and logging.
         */
        public EmailAttachmentCheckResMessage(EmailAttachmentCheckResMessageParam param, int seq_id) {
            m_msgId = "email-attachment-check-res";
            m_attach_check_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the param, giving {msgId, seqId, param: {attachmentId, originalMsgId,
            // result}}.
            jobj.put(MSG_PARAM, m_attach_check_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null, and the param's fromJSON needs all three
            // of its keys from it.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_attach_check_param = new EmailAttachmentCheckResMessageParam();
            m_attach_check_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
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


    /*********************************************************************************************************************************
     Attachments Download
     ********************************************************************************************************************************/
    /**
     *  Get attachment parameter [extract json to json object]
     */
    public static final class EmailAttachmentDownloadReqMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        private static final String ATTACHMENT_ID = "attachmentId";
        private static final String ORIGINAL_MSG_ID = "originalMsgId";

        /**
         * Both ids stay 0 until fromJSON sets them; the class has only the empty constructor.
         */
        private long m_attachment_id;
        private long m_original_msg_id;

        public EmailAttachmentDownloadReqMessageParam(){}

        @Override
        public Object toJSON() throws JSONException {
            // Writes both ids as longs with the same keys that fromJSON reads.
            JSONObject jobj = new JSONObject();
            jobj.put(ATTACHMENT_ID, m_attachment_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Both keys are required; a JSONException on originalMsgId comes after attachmentId
            // has already been overwritten.
            JSONObject jobj = (JSONObject) json_object;
            m_attachment_id  =  jobj.getLong(ATTACHMENT_ID);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        /**
         * Return 0 when fromJSON was never called or did not reach that key.
         */
        public long getAttachmentId(){ return m_attachment_id;}

        public long getOriginalMsgId(){ return m_original_msg_id; }
    }

    /**
     *  Receive msg parameter (Parse [msg] to [param])
     *  Create attachment request message ( [class structure] to JSON object )
     */

    public static final class EmailAttachmentDownloadReqMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * No constructor is declared, so msgId and the param start null and seqId starts at 0
         * until fromJSON fills them.
         */
        private String m_msgId;
        private int m_seqId;
        private EmailAttachmentDownloadReqMessageParam m_attach_download_param;

        /**
         * Calls into m_attach_download_param, so it only works after a successful fromJSON.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_attach_download_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // Null when param is missing or not an object. The param's fromJSON needs both ids
            // from it, so usable input must carry a param object.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_attach_download_param = new EmailAttachmentDownloadReqMessageParam();
            m_attach_download_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Goes through toJSON, so logging has the same fromJSON precondition.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        @Override
        public String getMsgId() {
            return m_msgId;
        }

        /**
         * Returns the param typed as Object, so callers cast it to
         * EmailAttachmentDownloadReqMessageParam. It returns null before fromJSON has run.
         */
        public Object getAttachmentDownloadReqMessageParam() {
            return m_attach_download_param;
        }

        @Override
        public int getSeqId() {
            return m_seqId;
        }

    }

    public static final class EmailAttachmentDownloadResMessageParam implements SAEmailJsonDataModel.JsonSerializable {
        private static final String ATTACHMENT_ID = "attachmentId";
        private static final String ORIGINAL_MSG_ID = "originalMsgId";
        private static final String DEVICE_PATH = "devicePath";
        private static final String RESULT = "result";
        /** Attachments Enabled */
        private static final String ATTACHMENTS_ENABLED = "AttachmentsEnabled";
        /** Max attachment size */
        private static final String MAX_ATTACHMENT_SIZE = "MaxAttachmentSize";

        /**
         * Besides the two ids, the response carries a device path, a result flag and two
         * attachment settings.
         */
        private long m_attachment_id;
        private long m_original_msg_id;
        private String m_device_path;
        private boolean m_result;
        /**
         * true and -1 are kept when the constructor cannot read the settings from setting_param.
         * fromJSON, by contrast, requires both keys.
         */
        private boolean m_attachments_enabled = true;
        private int m_max_attachment_size = -1;

        public EmailAttachmentDownloadResMessageParam(){}

        /**
         * setting_param must be non-null: only JSONException is caught, so a null argument escapes
         * the constructor as a NullPointerException.
         */
        public EmailAttachmentDownloadResMessageParam(long attachment_id, long original_msg_id, String device_path, boolean result, JSONObject setting_param) {
            this.m_attachment_id = attachment_id;
            this.m_original_msg_id = original_msg_id;
            this.m_device_path = device_path;
            this.m_result = result;
            // Both reads share one try block, so their order matters. If AttachmentsEnabled is
            // missing, both fields keep their defaults (true, -1). If it holds false but
            // MaxAttachmentSize is missing, the result is enabled false with size -1. In each case
            // the stack trace is printed and construction still succeeds.
            try {
                this.m_attachments_enabled = setting_param.getBoolean(ATTACHMENTS_ENABLED);
                this.m_max_attachment_size = setting_param.getInt(MAX_ATTACHMENT_SIZE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes all six keys; a null device path makes put drop devicePath, which fromJSON
            // then fails to find.
            JSONObject jobj = new JSONObject();
            jobj.put(ATTACHMENT_ID, m_attachment_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(DEVICE_PATH, m_device_path);
            jobj.put(RESULT, m_result);
            jobj.put(ATTACHMENTS_ENABLED, m_attachments_enabled);
            jobj.put(MAX_ATTACHMENT_SIZE, m_max_attachment_size);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // All six keys are required, including AttachmentsEnabled and MaxAttachmentSize; any
            // missing one throws JSONException, leaving the earlier fields already overwritten.
            JSONObject jobj = (JSONObject) json_object;
            m_attachment_id = jobj.getLong(ATTACHMENT_ID);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            m_device_path = jobj.getString(DEVICE_PATH);
            m_result = jobj.getBoolean(RESULT);
            m_attachments_enabled = jobj.getBoolean(ATTACHMENTS_ENABLED);
            m_max_attachment_size = jobj.getInt(MAX_ATTACHMENT_SIZE);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Leaves out devicePath; the ids, result and both settings are logged.
            JSONObject jobj = new JSONObject();
            jobj.put(ATTACHMENT_ID, m_attachment_id);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            jobj.put(RESULT, m_result);
            jobj.put(ATTACHMENTS_ENABLED, m_attachments_enabled);
            jobj.put(MAX_ATTACHMENT_SIZE, m_max_attachment_size);
            return jobj.toString();
        }
    }

    public static final class EmailAttachmentDownloadResMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-attachment-download-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private EmailAttachmentDownloadResMessageParam m_attach_download_param;

        /**
         * Stores the param by reference; it must be non-null for toJSON and getLoggingString.
         */
        public EmailAttachmentDownloadResMessage(EmailAttachmentDownloadResMessageParam param, int seq_id) {
            m_msgId = "email-attachment-download-res";
            m_attach_download_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the full param, device path included.
            jobj.put(MSG_PARAM, m_attach_download_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null, and the param's fromJSON then needs all
            // six of its keys from it.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_attach_download_param = new EmailAttachmentDownloadResMessageParam();
            m_attach_download_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // The param appears as its log string, an escaped JSON string without devicePath.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            jobj.put(MSG_PARAM, m_attach_download_param.getLoggingString());
            return jobj.toString();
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
    /**********************************************************************************************************
                                           INLINE IMAGE IMPLEMENTATION OF DOWNLOAD
    ***********************************************************************************************************/

        /***************************************************
                        Inline image download request message
        ****************************************************/
        public static final class InlineImageDownloadReqMessageParam implements SAEmailJsonDataModel.JsonSerializable {
            private static final String IMAGE_CIDS = "imageCids";
            private static final String ORIGINAL_MSG_ID = "originalMsgId";

            /**
             * The content ids are kept as the raw JSONArray that was received; their element types
             * are not checked.
             */
            private JSONArray m_image_cids;
            private long m_original_msg_id;

            @Override
            public Object toJSON() throws JSONException {
                // Writes the cid array back by reference, together with the message id.
                JSONObject jobj = new JSONObject();
                jobj.put(IMAGE_CIDS, m_image_cids);
                jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
                return jobj;
            }

            @Override
            public void fromJSON(Object json_object) throws JSONException {
                // imageCids must be present and be an array, and originalMsgId must be present;
                // either failure throws JSONException.
                JSONObject jobj = (JSONObject) json_object;
                m_image_cids  = jobj.getJSONArray(IMAGE_CIDS);
                m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
            }

            @Override
            public String getLoggingString() throws JSONException {
                // Logs the full toJSON output, including every content id.
                JSONObject jobj = (JSONObject) this.toJSON();
                return jobj.toString();
            }

            /**
             * Only the message id has a getter; the cid array is reachable only through toJSON and
             * getLoggingString.
             */
            public long getOriginalMsgId(){ return m_original_msg_id; }
        }

        /**
         *  Receive inline image download parameter ( Parse [msg] to [param])
         *  Create inline image download request message ( [class structure] to JSON object )
         */
        public static final class InlineImageDownloadReqMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
            private static final String MSG_PARAM = "param";

            /**
             * No constructor is declared, so msgId and the param stay null until fromJSON fills
             * them.
             */
            private String m_msgId;
            private int m_seqId;
            private InlineImageDownloadReqMessageParam m_inline_image_download_param;

            /**
             * Requires m_inline_image_download_param to have been set by fromJSON.
             */
            @Override
            public Object toJSON() throws JSONException {
                JSONObject jobj = new JSONObject();
                jobj.put("msgId", m_msgId);
                jobj.put("seqId", m_seqId);
                jobj.put(MSG_PARAM, m_inline_image_download_param.toJSON());
                return jobj;
            }

            @Override
            public void fromJSON(Object json_object) throws JSONException {
                // Parses JSON text; absent msgId and seqId become an empty string and 0.
                JSONObject jobj = new JSONObject((String) json_object);
                m_msgId = jobj.optString("msgId", "");
                m_seqId = jobj.optInt("seqId");
                // Null when param is missing or not an object. The param's fromJSON needs
                // imageCids and originalMsgId from it, so usable input must carry a param object.
                JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
                m_inline_image_download_param = new InlineImageDownloadReqMessageParam();
                m_inline_image_download_param.fromJSON(param_jobj);
            }

            @Override
            public String getLoggingString() throws JSONException {
                JSONObject jobj = (JSONObject) this.toJSON();
                return jobj.toString();
            }

            @Override
            public String getMsgId() {
                return m_msgId;
            }

            /**
             * Returns the param typed as Object; callers cast it to
             * InlineImageDownloadReqMessageParam, and get null before fromJSON.
             */
            public Object getInlineImageDownloadReqMessageParam() {
                return m_inline_image_download_param;
            }

            @Override
            public int getSeqId() {
                return m_seqId;
            }
        }

        /***************************************************
                Inline image download response message
        ****************************************************/
        public static final class InlineImageDownloadResMessageParam implements SAEmailJsonDataModel.JsonSerializable {
            private static final String ORIGINAL_MSG_ID = "originalMsgId";
            private static final String RESULT = "result";
            private static final String IMAGE_DATA = "ImageData";

            /**
             * Starts true, and neither constructor changes it, so only fromJSON can make it false.
             */
            private boolean m_result = true;
            private long m_original_msg_id;
            private List<SAEmailJsonDM_FullSync.ImageDataList> m_imagelist;

            public InlineImageDownloadResMessageParam(){}

            /**
             * imagelist must be non-null, because toJSON and getLoggingString loop over it without
             * checking for null.
             */
            public InlineImageDownloadResMessageParam(long original_msg_id, List<SAEmailJsonDM_FullSync.ImageDataList> imagelist) {
                this.m_original_msg_id = original_msg_id;
                this.m_imagelist = imagelist;
            }

            @Override
            public Object toJSON() throws JSONException {
                // Writes the id and result, then the images in list order.
                JSONObject jobj = new JSONObject();
                jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
                jobj.put(RESULT, m_result);
                JSONArray image_array = new JSONArray();
                for (SAEmailJsonDM_FullSync.ImageDataList image : m_imagelist) {
                    image_array.put(image.toJSON());
                }
                // Unlike MoreoverReqMessageParam, ImageData is always written, as [] when the list
                // is empty.
                jobj.put(IMAGE_DATA, image_array);
                return jobj;
            }

            @Override
            public void fromJSON(Object json_object) throws JSONException {
                // Takes a parsed JSONObject; originalMsgId and result are required.
                JSONObject jobj = (JSONObject) json_object;
                m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
                m_result = jobj.getBoolean(RESULT);

                // Required here through getJSONArray, matching toJSON, which always writes the
                // key.
                JSONArray imagearray = jobj.getJSONArray(IMAGE_DATA);
                m_imagelist = new ArrayList<>();
                for (int i = 0; i < imagearray.length(); i++) {
                    // A non-object element throws and ends the parse, with the list holding only
                    // the images before it.
                    JSONObject data_jobj = imagearray.getJSONObject(i);
                    SAEmailJsonDM_FullSync.ImageDataList image_data_class = new SAEmailJsonDM_FullSync.ImageDataList();
                    image_data_class.fromJSON(data_jobj);
                    m_imagelist.add(image_data_class);
                }
            }

            @Override
            public String getLoggingString() throws JSONException {
                // Logs each image as its log string, so ImageData in the log is an array of
                // strings rather than objects.
                JSONObject jobj = new JSONObject();
                jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
                jobj.put(RESULT, m_result);
                JSONArray image_array = new JSONArray();
                for (SAEmailJsonDM_FullSync.ImageDataList image : m_imagelist) {
                    image_array.put(image.getLoggingString());
                }
                jobj.put(IMAGE_DATA, image_array);
                return jobj.toString();
            }
        }

        public static final class InlineImageDownloadResMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
            private static final String MSG_PARAM = "param";

            /**
             * Fixed to email-inline-image-download-res by the constructor.
             */
            private String m_msgId;
            private int m_seqId;
            private InlineImageDownloadResMessageParam m_inline_image_download_param;

            /**
             * Stores the param by reference; it must be non-null for serialization and logging.
             */
            public InlineImageDownloadResMessage(InlineImageDownloadResMessageParam param, int seq_id) {
                m_msgId = "email-inline-image-download-res";
                m_inline_image_download_param = param;
                m_seqId = seq_id;
            }

            @Override
            public Object toJSON() throws JSONException {
                JSONObject jobj = new JSONObject();
                jobj.put("msgId", m_msgId);
                jobj.put("seqId", m_seqId);
                // Nests the param with its full image array.
                jobj.put(MSG_PARAM, m_inline_image_download_param.toJSON());
                return jobj;
            }

            @Override
            public void fromJSON(Object json_object) throws JSONException {
                // Parses JSON text; absent msgId and seqId become an empty string and 0.
                JSONObject jobj = new JSONObject((String) json_object);
                m_msgId = jobj.optString("msgId", "");
                m_seqId = jobj.optInt("seqId");
                // A missing or non-object param gives null, and the param's fromJSON needs
                // originalMsgId, result and ImageData from it.
                JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
                m_inline_image_download_param = new InlineImageDownloadResMessageParam();
                m_inline_image_download_param.fromJSON(param_jobj);
            }

            @Override
            public String getLoggingString() throws JSONException {
                // The param appears as an escaped log string, with each image as its own log
                // string.
                JSONObject jobj = new JSONObject();
                jobj.put("msgId", m_msgId);
                jobj.put("seqId", m_seqId);
                jobj.put(MSG_PARAM, m_inline_image_download_param.getLoggingString());
                return jobj.toString();
            }

            @Override
            public String getMsgId() {
                return m_msgId;
            }

            @Override
            public int getSeqId(){ return m_seqId; }

        }

    /**
     *  Sync data Message parameter ( [input param] to local class structure)
     */

    public static final class InitSyncMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        /**
         * The key spellings vary: ack-support is hyphenated, supportreply is all lower case, and
         * accountId is camelCase. Each must be matched exactly.
         */
        private static final String ACK_SUPPORT = "ack-support";
        private static final String SUPPORT_REPLY = "supportreply";
        private static final String ACCOUNT_ID = "accountId";
        private static final String SUPPORT = "support";


        private boolean m_ackSupport;
        private boolean m_supportReply;
        /**
         * Both accountId and support are JSON arrays, kept as received.
         */
        private JSONArray m_accountId;
        private JSONArray m_support;

        public InitSyncMessageParam(){}

        /**
         * Keeps the two arrays by reference; toJSON places those same instances in its output.
         */
        public InitSyncMessageParam(boolean ack_support, boolean support_reply, JSONArray account_id, JSONArray support) {
            this.m_ackSupport = ack_support;
            this.m_supportReply = support_reply;
            this.m_accountId = account_id;
            this.m_support = support;
        }

        /**
         * Leaves m_support null, so toJSON drops the support key. fromJSON requires support, so it
         * reads back only JSON that carries that array.
         */
        public InitSyncMessageParam(boolean ack_support, boolean support_reply, JSONArray account_id) {
            this.m_ackSupport = ack_support;
            this.m_supportReply = support_reply;
            this.m_accountId = account_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes all four keys; a null array makes put remove that key.
            JSONObject jobj = new JSONObject();
            jobj.put(ACK_SUPPORT, m_ackSupport);
            jobj.put(SUPPORT_REPLY, m_supportReply);
            jobj.put(ACCOUNT_ID, m_accountId);
            jobj.put(SUPPORT, m_support);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // All four keys are required: both booleans and both arrays throw JSONException when
            // they are missing or have the wrong type.
            JSONObject jobj = (JSONObject) json_object;
            m_ackSupport = jobj.getBoolean(ACK_SUPPORT);
            m_supportReply = jobj.getBoolean(SUPPORT_REPLY);
            m_accountId = jobj.getJSONArray(ACCOUNT_ID);
            m_support = jobj.getJSONArray(SUPPORT);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output, including both arrays.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }
    }

    /**
     * Create sync Message ( [class structure] to JSON object )
     */

    public static final class InitSyncMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        private String m_msgId;
        private int m_seqId;
        private InitSyncMessageParam m_msgInitParam;

        /**
         * Unlike the other envelopes here, the msgId comes from the caller, so this one class
         * serves whichever id it is given.
         */
        public InitSyncMessage(String msg_id, InitSyncMessageParam param, int seq_id) {
            m_msgId = msg_id;
            m_msgInitParam = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the param object; the param must be non-null.
            jobj.put(MSG_PARAM, m_msgInitParam.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null, and InitSyncMessageParam.fromJSON then
            // needs all four of its keys from it.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_msgInitParam = new InitSyncMessageParam();
            m_msgInitParam.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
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
     *  Reply result param (Parse [msg] to [param])
     */
    public static final class ReplyResponseMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        /**
         * The keys are snake_case (account_address, original_msg_id), not the originalMsgId used
         * by the other params, so readers must use these spellings.
         */
        private static final String ACCOUNT_ADDRESS = "account_address";
        private static final String ORIGINAL_MSG_ID = "original_msg_id";

        private String m_account_address;
        private long m_original_msg_id;

        public ReplyResponseMessageParam(){}

        /**
         * A null address makes toJSON drop account_address, which fromJSON requires.
         */
        public ReplyResponseMessageParam(String account_address, long original_msg_id) {
            this.m_account_address = account_address;
            this.m_original_msg_id = original_msg_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes both keys, the message id as a long.
            JSONObject jobj = new JSONObject();
            jobj.put(ACCOUNT_ADDRESS, m_account_address);
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Both keys are required; getString and getLong throw JSONException when either one is
            // missing.
            JSONObject jobj = (JSONObject) json_object;
            m_account_address = jobj.getString(ACCOUNT_ADDRESS);
            m_original_msg_id = jobj.getLong(ORIGINAL_MSG_ID);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs only original_msg_id; the account address is left out.
            JSONObject jobj = new JSONObject();
            jobj.put(ORIGINAL_MSG_ID, m_original_msg_id);
            return jobj.toString();
        }
    }
    /**
     * Create Reply response message ( [class structure] to JSON object )
     */

    public static final class ReplyResponseMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable{
        private static final String MSG_PARAM = "param";

        /**
         * Fixed to email-reply-res by the constructor.
         */
        private String m_msgId;
        private int m_seqId;
        private ReplyResponseMessageParam m_reply_res_param;

        /**
         * Stores the param by reference; it must be non-null for toJSON and getLoggingString.
         */
        public ReplyResponseMessage(ReplyResponseMessageParam param, int seq_id) {
            m_msgId = "email-reply-res";
            m_reply_res_param = param;
            m_seqId = seq_id;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // Nests the param, including the account address that the log string leaves out.
            jobj.put(MSG_PARAM, m_reply_res_param.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; absent msgId and seqId become an empty string and 0.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_seqId = jobj.optInt("seqId");
            // A missing or non-object param gives null, and ReplyResponseMessageParam.fromJSON
            // needs both of its keys from it.
            JSONObject param_jobj = jobj.optJSONObject(MSG_PARAM);
            m_reply_res_param = new ReplyResponseMessageParam();
            m_reply_res_param.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put("seqId", m_seqId);
            // The param appears as its log string, holding only the message id.
            jobj.put(MSG_PARAM, m_reply_res_param.getLoggingString());
            return jobj.toString();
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

    /** Email launch request message parameter */
    public static final class EmailLaunchReqMessageParam implements SAEmailJsonDataModel.JsonSerializable{
        /**
         * The package name travels under the key application.
         */
        private static final String PKG_NAME = "application";
        private String m_Pkg;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jobj = new JSONObject();
            // Writes the package name; while m_Pkg is still null, put drops the key.
            jobj.put(PKG_NAME, m_Pkg);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            JSONObject jobj = (JSONObject) json_object;
            // optString gives an empty string when application is missing. getPkgName therefore
            // returns "" after fromJSON, but null if fromJSON never ran.
            m_Pkg = jobj.optString(PKG_NAME, "");
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output, which is just the package name.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        public String getPkgName(){
            return m_Pkg;
        }
    }

    /**
     * Implements Accessory_Message rather than Accessory_AckMessage and carries no seqId, so its
     * JSON is only msgId and param. It declares no constructor and is filled only by fromJSON.
     */
    public static final class EmailLaunchReqMessage implements SAEmailJsonDataModel.Accessory_Message, SAEmailJsonDataModel.JsonSerializable {
        private static final String MSG_PARAM = "param";
        private String m_msgId;
        private EmailLaunchReqMessageParam m_msgLaunchParam;

        @Override
        public Object toJSON() throws JSONException {
            // Requires m_msgLaunchParam to have been set by fromJSON.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put(MSG_PARAM, m_msgLaunchParam.toJSON());
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // Parses JSON text; a missing msgId becomes an empty string.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            // Uses getJSONObject, so unlike the ack envelopes a missing or non-object param throws
            // JSONException here instead of passing null on.
            JSONObject param_jobj = jobj.getJSONObject(MSG_PARAM);
            m_msgLaunchParam = new EmailLaunchReqMessageParam();
            m_msgLaunchParam.fromJSON(param_jobj);
        }

        @Override
        public String getLoggingString() throws JSONException {
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        @Override
        public String getMsgId() { return m_msgId; }

        /**
         * Returns the param typed as Object; callers cast it to EmailLaunchReqMessageParam to call
         * getPkgName, and get null before fromJSON.
         */
        public Object getMsgLaunchParam() {
            return m_msgLaunchParam;
        }

    }

    /**
     * Package-private mapping from the two launch outcomes to the strings written into launch
     * responses.
     */
    enum ResultCode{
        SUCCESS("success"),
        FAILURE("failure");

        private String type;
        ResultCode(String type) { this.type = type; }
        /**
         * Returns the string stored for the constant: success or failure.
         */
        public String getResult() { return this.type; }
    }

    /**
     * Launch response without a param object: the result string and an integer reason sit at the
     * top level next to msgId, and there is no seqId.
     */
    public static final class EmailLaunchRspMessage implements SAEmailJsonDataModel.Accessory_Message, SAEmailJsonDataModel.JsonSerializable {
        private static final String MSG_RESULT = "result";
        private static final String MSG_REASON = "reason";
        private String m_msgId;
        private String m_msgResult;
        private int m_msgReason;

        /**
         * Maps the integer result: 0 gives failure, 1 gives success, and any other value, for
         * example 2 or -1, gives the literal Invalid.
         */
        public EmailLaunchRspMessage(int result){
            m_msgId = "email-launch-rsp";

            switch(result){
                case 0:
            m_msgResult = ResultCode.FAILURE.getResult();
                    break;
                case 1:
                    m_msgResult = ResultCode.SUCCESS.getResult();
                    break;
                default:
                    m_msgResult = "Invalid";
                    break;
            }
            // This constructor always sets the reason to 0.
            m_msgReason = 0;
        }

        @Override
        public Object toJSON() throws JSONException {
            // Writes msgId, result and reason at the top level; the result string is never null
            // after the constructor, so the key is always present.
            JSONObject jobj = new JSONObject();
            jobj.put("msgId", m_msgId);
            jobj.put(MSG_RESULT, m_msgResult);
            jobj.put(MSG_REASON, m_msgReason);
            return jobj;
        }

        @Override
        public void fromJSON(Object json_object) throws JSONException {
            // result is optional and becomes an empty string when absent, but reason is required
            // and is read with getInt, so a response without it throws JSONException.
            JSONObject jobj = new JSONObject((String) json_object);
            m_msgId = jobj.optString("msgId", "");
            m_msgResult = jobj.optString(MSG_RESULT, "");
            m_msgReason = jobj.getInt(MSG_REASON);
        }

        @Override
        public String getLoggingString() throws JSONException {
            // Logs the full toJSON output.
            JSONObject jobj = (JSONObject) this.toJSON();
            return jobj.toString();
        }

        @Override
        public String getMsgId() { return m_msgId; }
    }

}
