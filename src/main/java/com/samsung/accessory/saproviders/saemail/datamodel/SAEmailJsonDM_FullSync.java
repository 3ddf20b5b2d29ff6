/*
 * Defines the JSON data models that carry email full-sync traffic, with each nested class turning
 * its fields into a JSONObject and back through toJSON and fromJSON. EmailItem is the central
 * record: it nests lists of PhoneNumberList, ImageDataList and AttachDataList, and
 * EmailReceivedIndAndFetchedMailsResMessage wraps many EmailItems into one message. The other
 * message classes carry a msgId and seqId exposed through Accessory_AckMessage. Item classes take
 * a ready JSONObject in fromJSON, while message classes take the raw String and parse it
 * themselves. getLoggingString builds a reduced or masked copy of the same JSON for logs.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.Accessory_AckMessage;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel.JsonSerializable;

/**
 * Holder for the full-sync model classes; it has no state of its own, and every type is a static
 * nested class so each can be created without an outer instance.
 */
public class SAEmailJsonDM_FullSync {

	/**
	 * One phone number entry of an EmailItem, serialized as {"number": ..., "type": ...}.
	 */
	public static final class PhoneNumberList implements JsonSerializable {
		/// Json Message Tag definitions
		private static final String NUMBER = "number";
		private static final String TYPE = "type";
		/// Json Message Content definitions
		private String m_number;
		private String m_type;

		public void setMsgNumber(String MsgNumber) {
			m_number = MsgNumber;
		}

		public void setMsgType(String type) {
			m_type = type;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = (JSONObject) jsonObj;
			// Missing keys become empty strings rather than null, so a later toJSON writes "" back
			// instead of dropping the key.
			m_number = jsonObject.optString(NUMBER, "");
			m_type = jsonObject.optString(TYPE, "");
		}

		/**
		 * Writes the fixed text "**" in place of the real number and keeps only the type, so
		 * {"number":"5551234","type":"mobile"} is logged as {"number":"**","type":"mobile"}.
		 */
		@Override
		public String getLoggingString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(NUMBER, "**");
			jsonObject.put(TYPE, m_type);
			return jsonObject.toString();
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(NUMBER, m_number);
			jsonObject.put(TYPE, m_type);
			return jsonObject;
		}

	}

	/**
	 * One inline image of an EmailItem, with a string content id under "cid" and the payload as a
	 * string under "data".
	 */
	public static final class ImageDataList implements JsonSerializable {

		// Json Message Tag definitions
		private static final String CONTENT_ID = "cid";
		private static final String CONTENT_TYPE = "contentType";
		private static final String CONTENT_SIZE = "size";
		private static final String CONTENT_NAME = "name";
		private static final String CONTENT_DATA = "data";

		// Json Message Content definitions
		private String m_cid;
		private String m_type;
		private int m_size;
		private String m_name;
		private String m_data;

		public void setContentId(String cid) {
			m_cid = cid;
		}

		public void setContentType(String type) {
			m_type = type;
		}

		public void setContentName(String name) {
			m_name = name;
		}

		public void setContentSize(int size) {
			m_size = size;
		}

		public void setContentData(String data) {
			m_data = data;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = (JSONObject) jsonObj;
			m_cid = jsonObject.optString(CONTENT_ID, "");
			m_type = jsonObject.optString(CONTENT_TYPE, "");
			m_name = jsonObject.optString(CONTENT_NAME, "");
			// optInt yields 0 when "size" is absent or not numeric, so a zero size can mean either
			// a zero-byte image or a missing field.
			m_size = jsonObject.optInt(CONTENT_SIZE);
			m_data = jsonObject.optString(CONTENT_DATA, "");
		}

		/**
		 * The log form keeps cid, contentType and size and leaves out name and data, so the image
		 * payload never reaches the log string.
		 */
		@Override
		public String getLoggingString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(CONTENT_ID, m_cid);
			jsonObject.put(CONTENT_TYPE, m_type);
			jsonObject.put(CONTENT_SIZE, m_size);
			return jsonObject.toString();
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(CONTENT_ID, m_cid);
			jsonObject.put(CONTENT_TYPE, m_type);
			jsonObject.put(CONTENT_NAME, m_name);
			jsonObject.put(CONTENT_SIZE, m_size);
			jsonObject.put(CONTENT_DATA, m_data);
			return jsonObject;
		}

	}

	/**
	 * One email entry in a full-sync list. Scalar fields, the three typed sub-lists and the raw
	 * to/cc arrays are filled by fromJSON and written back by toJSON under the same keys.
	 */
	public static final class EmailItem implements JsonSerializable {

		// Json Message Tag definitions
		private static final String PACKAGE = "application";
		private static final String ITEM_DB_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private static final String DATE_TIME = "dateTime";
		private static final String CONTACT_NAME = "contactName";
		private static final String MAIN_TEXT = "mainText";
		private static final String NUMBER_LIST = "phoneNumber";
		private static final String TEXT_MESSAGE = "textMessage";
		private static final String URL = "url";
		private static final String EMAIL_ADDRESS = "emailAddress";
		private static final String ATTACHED_NUM = "attachedNum";
		private static final String PHOTO = "photo";
		private static final String DEVICE_LAUNCH = "deviceLaunch";
		private static final String ACCESSORY_LAUNCH = "accessoryLaunch";
		private static final String HASIMAGE = "hasImage";
		private static final String TYPE_DISTINGUISH = "typeDistinguish";
		private static final String ACCOUNT_ID = "accountId";
		private static final String IS_EAS_ACCOUNT = "isEASAccount";
		private static final String IS_ITPOLICY_ACCOUNT = "isITPolicyAccount";
	
		private static final String ACCOUNT_NAME  = "accountName";
		private static final String IS_MULTIPLE_RECIPIENTS = "isMultipleRecipients";
		private static final String DISPLAY_NAME  = "displayName";
		private static final String IS_SMS  = "isSMS";
		private static final String ALERT_TYPE  = "alertType";
		private static final String IS_READ  = "isRead";
		private static final String IS_FAVORITE  = "isFavorite";
		private static final String IRM  = "irm";
		
		private static final String IMAGE_DATA  = "ImageData";
		private static final String ATTACH_INFO = "attachInfo";
		
		private static final String TO_LIST_ARRAY = "toList";
		private static final String CC_LIST_ARRAY = "ccList";
		
		
		// Json Message Content definitions
		public String m_package_name;
		/**
		 * Boxed types hold values read with the strict getters. If fromJSON was never called they
		 * stay null, and org.json's put with a null value removes the key instead of writing it.
		 */
		public Integer m_item_db_id;
		public Integer m_notification_id;
		public Long m_date_time;
		public String m_contact_name;
		public String m_main_text;
		public String m_email_address;
		public List<PhoneNumberList> m_numberlist;
		public String m_text_message;
		public String m_url;
		public Integer m_attached_num;
		public String m_photo;
		public String m_device_launch;
		public String m_accessory_launch;
		public Boolean m_has_image;
		public Boolean m_type_distinguish;
		
		/**
		 * Plain ints here and below default to 0 on a new instance, so toJSON always writes these
		 * keys even when they were never set.
		 */
		public int m_account_id; 
		public Boolean m_is_eas; 
		public Boolean m_is_itpolicy;
		
		public String m_account_name;
		public Boolean m_is_multiple_recipients;
		public String m_display_name; 
		public Boolean m_is_sms; 
		public int m_alert_type; 
		public Boolean m_is_read; 
		public int m_favorite; 
		public int m_irm; 
		
		public List<ImageDataList> m_imagelist;
		public List<AttachDataList> m_attachslist;
		/**
		 * Recipient lists are kept as raw JSONArray values and passed through without being parsed
		 * into model objects.
		 */
		public JSONArray m_to_list_array;
		public JSONArray m_cc_list_array;
		
		public String plain_text;
		public String html_text;
		public String toList;
		public String ccList;
		public int body_position;

		
		/**
		 * Fields are read in sequence with two kinds of getter. The get* calls throw JSONException
		 * when a key is missing or has the wrong type, while the opt* calls fall back to "" or 0.
		 * Because fields are assigned as it goes, a throw partway leaves the earlier fields
		 * already overwritten.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = (JSONObject) jsonObj;

			m_package_name = jsonObject.optString(PACKAGE, "");
			m_item_db_id = jsonObject.getInt(ITEM_DB_ID);
			m_notification_id = jsonObject.getInt(NOTIFICATION_ID);

			m_date_time = jsonObject.getLong(DATE_TIME);
			// The one-argument optString also yields an empty string when "contactName" is absent,
			// matching the explicit "" default used elsewhere.
			m_contact_name = jsonObject.optString(CONTACT_NAME);
			m_main_text = jsonObject.optString(MAIN_TEXT, "");

			// "phoneNumber" must be present as an array, even if empty. The list is rebuilt from
			// scratch each call, so entries from a previous parse are discarded.
			JSONArray jsonPhoneNumberArray = jsonObject.getJSONArray(NUMBER_LIST);
			m_numberlist = new ArrayList<PhoneNumberList>();
			for (int i = 0; i < jsonPhoneNumberArray.length(); i++) {
				JSONObject object = jsonPhoneNumberArray.getJSONObject(i);
				PhoneNumberList numberlist = new PhoneNumberList();
				numberlist.fromJSON(object);
				m_numberlist.add(numberlist);
			}

			m_text_message = jsonObject.optString(TEXT_MESSAGE, "");
			m_url = jsonObject.optString(URL, "");
			m_email_address = jsonObject.optString(EMAIL_ADDRESS, "");

			// attachedNum is a required integer read independently of the "attachInfo" array, so
			// the count and the array length are not checked against each other.
			m_attached_num = jsonObject.getInt(ATTACHED_NUM);

			m_photo = jsonObject.optString(PHOTO, "");
			m_device_launch = jsonObject.optString(DEVICE_LAUNCH, "");
			m_accessory_launch = jsonObject.optString(ACCESSORY_LAUNCH, "");
			m_has_image = jsonObject.getBoolean(HASIMAGE);
			m_type_distinguish = jsonObject.getBoolean(TYPE_DISTINGUISH);
			
			m_account_id = jsonObject.getInt(ACCOUNT_ID);
			m_is_eas = jsonObject.getBoolean(IS_EAS_ACCOUNT);
			m_is_itpolicy = jsonObject.getBoolean(IS_ITPOLICY_ACCOUNT);
			
			m_account_name = jsonObject.optString(ACCOUNT_NAME, "");
			m_is_multiple_recipients = jsonObject.getBoolean(IS_MULTIPLE_RECIPIENTS);
			m_display_name = jsonObject.optString(DISPLAY_NAME, "");
			m_is_sms = jsonObject.getBoolean(IS_SMS);
			m_alert_type = jsonObject.getInt(ALERT_TYPE);
			
			m_is_read = jsonObject.getBoolean(IS_READ);
			// "isFavorite" is read as an int, not a boolean, so a JSON true here makes getInt
			// throw.
			m_favorite = jsonObject.getInt(IS_FAVORITE);
			m_irm = jsonObject.getInt(IRM);
			
			
			// Image and attachment arrays are required keys. Each element must itself be a
			// JSONObject, or getJSONObject throws.
			JSONArray jsonImageDataArray = jsonObject.getJSONArray(IMAGE_DATA);
			m_imagelist = new ArrayList<ImageDataList>();
			for (int i = 0; i < jsonImageDataArray.length(); i++) {
				JSONObject object = jsonImageDataArray.getJSONObject(i);
				ImageDataList object_item = new ImageDataList();
				object_item.fromJSON(object);
				m_imagelist.add(object_item);
			}
			
			JSONArray jsonAttachArray = jsonObject.getJSONArray(ATTACH_INFO);
				m_attachslist = new ArrayList<AttachDataList>();
				for (int i = 0; i < jsonAttachArray.length(); i++) {
					JSONObject object = jsonAttachArray.getJSONObject(i);
					AttachDataList object_item = new AttachDataList();
					object_item.fromJSON(object);
					m_attachslist.add(object_item);
				}
				
			// To and cc lists are required and stored as-is, and toJSON writes back the same
			// JSONArray instances.
			m_to_list_array = jsonObject.getJSONArray(TO_LIST_ARRAY);
			m_cc_list_array = jsonObject.getJSONArray(CC_LIST_ARRAY);
		}

		/**
		 * The log form keeps ids, timestamp, flags and counts, but leaves out contact name, main
		 * text, phone numbers, addresses, URLs, recipients and attachments.
		 */
		@Override
		public String getLoggingString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(PACKAGE, m_package_name);
			jsonObject.put(ITEM_DB_ID, m_item_db_id);
			jsonObject.put(NOTIFICATION_ID, m_notification_id);

			jsonObject.put(DATE_TIME, m_date_time);
			
			jsonObject.put(ATTACHED_NUM, m_attached_num);
			jsonObject.put(HASIMAGE, m_has_image);
			jsonObject.put(ACCOUNT_ID, m_account_id);
			jsonObject.put(IS_EAS_ACCOUNT, m_is_eas);
			jsonObject.put(IS_ITPOLICY_ACCOUNT, m_is_itpolicy);

			jsonObject.put(IS_MULTIPLE_RECIPIENTS, m_is_multiple_recipients);
		
			jsonObject.put(IS_SMS, m_is_sms);
			jsonObject.put(ALERT_TYPE, m_alert_type);
			jsonObject.put(IS_READ, m_is_read);
			jsonObject.put(IS_FAVORITE, m_favorite);
			jsonObject.put(IRM, m_irm);
			
			// Each image's log form is added as a string, so the result nests escaped JSON text,
			// for example
			// "ImageData":["{\"cid\":\"a1\",\"contentType\":\"image/png\",\"size\":10}"].
			JSONArray jsonImagArray = new JSONArray();
			for (ImageDataList item : m_imagelist) {
				jsonImagArray.put(item.getLoggingString());
			}
			jsonObject.put(IMAGE_DATA, jsonImagArray);
			return jsonObject.toString();
		}

		/**
		 * Writes every key that fromJSON reads, so a parsed item serialized again keeps the
		 * required keys the receiving fromJSON needs.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(PACKAGE, m_package_name);
			jsonObject.put(ITEM_DB_ID, m_item_db_id);
			jsonObject.put(NOTIFICATION_ID, m_notification_id);

			jsonObject.put(DATE_TIME, m_date_time);
			jsonObject.put(CONTACT_NAME, m_contact_name);
			jsonObject.put(MAIN_TEXT, m_main_text);

			JSONArray jsonPhoneNumberArray = new JSONArray();
			// The loops below need m_numberlist, m_imagelist and m_attachslist to be non-null,
			// either set by fromJSON or assigned by the caller before serializing.
			for (PhoneNumberList item : m_numberlist) {
				jsonPhoneNumberArray.put(item.toJSON());
			}
			jsonObject.put(NUMBER_LIST, jsonPhoneNumberArray);

			jsonObject.put(TEXT_MESSAGE, m_text_message);
			jsonObject.put(URL, m_url);
			jsonObject.put(EMAIL_ADDRESS, m_email_address);

			jsonObject.put(ATTACHED_NUM, m_attached_num);

			jsonObject.put(PHOTO, m_photo);
			jsonObject.put(DEVICE_LAUNCH, m_device_launch);
			jsonObject.put(ACCESSORY_LAUNCH, m_accessory_launch);
			jsonObject.put(HASIMAGE, m_has_image);
			jsonObject.put(TYPE_DISTINGUISH, m_type_distinguish);
			
			jsonObject.put(ACCOUNT_ID, m_account_id);
			jsonObject.put(IS_EAS_ACCOUNT, m_is_eas);
			jsonObject.put(IS_ITPOLICY_ACCOUNT, m_is_itpolicy);
			
			jsonObject.put(ACCOUNT_NAME, m_account_name);
			jsonObject.put(IS_MULTIPLE_RECIPIENTS, m_is_multiple_recipients);
			jsonObject.put(DISPLAY_NAME, m_display_name);
			jsonObject.put(IS_SMS, m_is_sms);
			jsonObject.put(ALERT_TYPE, m_alert_type);
			
			jsonObject.put(IS_READ, m_is_read);
			jsonObject.put(IS_FAVORITE, m_favorite);
			jsonObject.put(IRM, m_irm);
		
			JSONArray jsonImagArray = new JSONArray();
			for (ImageDataList item : m_imagelist) {
				jsonImagArray.put(item.toJSON());
			}
			jsonObject.put(IMAGE_DATA, jsonImagArray);
			
			JSONArray jsonAttachArray = new JSONArray();
			for (AttachDataList item : m_attachslist) {
				jsonAttachArray.put(item.toJSON());
			}
			jsonObject.put(ATTACH_INFO, jsonAttachArray);
			
			// Passing the stored arrays directly puts these exact JSONArray instances inside the
			// returned object.
			jsonObject.put(TO_LIST_ARRAY, m_to_list_array);
			jsonObject.put(CC_LIST_ARRAY, m_cc_list_array);
			return jsonObject;
		}
	}

	/**
	 * One attachment descriptor. Unlike ImageDataList it uses an integer id under "id" and carries
	 * no data payload.
	 */
	public static final class AttachDataList implements JsonSerializable {

		// Json Message Tag definitions
		private static final String CONTENT_ID = "id";
		private static final String CONTENT_TYPE = "contentType";
		private static final String CONTENT_SIZE = "size";
		private static final String CONTENT_NAME = "name";

		// Json Message Content definitions
		private int m_id;
		private String m_type;
		private int m_size;
		private String m_name;

		public void setContentId(int id) {
			m_id = id;
		}

		public void setContentType(String type) {
			m_type = type;
		}

		public void setContentName(String name) {
			m_name = name;
		}

		public void setContentSize(int size) {
			m_size = size;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = (JSONObject) jsonObj;
			// Absent or non-numeric id and size both become 0, and absent type and name become "".
			m_id = jsonObject.optInt(CONTENT_ID);
			m_type = jsonObject.optString(CONTENT_TYPE ,"");
			m_name = jsonObject.optString(CONTENT_NAME, "");
			m_size = jsonObject.optInt(CONTENT_SIZE);
		}

		/**
		 * Attachments hold no payload, so the log string is the full JSON.
		 */
		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(CONTENT_ID, m_id);
			jsonObject.put(CONTENT_TYPE, m_type);
			jsonObject.put(CONTENT_NAME, m_name);
			jsonObject.put(CONTENT_SIZE, m_size);
			return jsonObject;
		}
	}

	/**
	 * Pairs an item id with an integer state code for EmailExistStateIndMessage.
	 */
	public static final class EmailState implements JsonSerializable {
		// Json Message Tag definitions
		private static final String ITEM_ID = "itemId";
		private static final String STATE = "state";

		// Json Message Content definitions
		private int m_itemId;
		private int m_state;

		/**
		 * Empty constructor used before fromJSON fills the fields, as EmailExistStateIndMessage
		 * does for each array element.
		 */
		public EmailState() {
		}

		public EmailState(int id, int state) {
			super();
			m_itemId = id;
			m_state = state;
		}
		
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = (JSONObject) jsonObj;
			m_itemId = jsonObject.optInt(ITEM_ID);
			m_state = jsonObject.optInt(STATE);
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(ITEM_ID, m_itemId);
			jsonObject.put(STATE, m_state);
			return jsonObject;
		}

		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
		}
	}

	/**
	 * Notification indication listing ids of notified messages. msgId starts as "email-noti-ind"
	 * and doAlert defaults to true until the constructor sets it.
	 */
	public static final class EmailNotiIndMessage implements Accessory_AckMessage, JsonSerializable {
		/// Json Message Tag definitions
		private static final String MSG_NOTIFIED_MSG_IDS = "notifiedMessageIds";
		private static final String DO_ALERT = "doAlert";

		/// Json Message Content definitions
		private String m_msgId = "email-noti-ind";
		private int m_seqId;
		private ArrayList<Integer> m_notifiedMsgIdList;
		private boolean m_doAlert = true;

		// constructor
		public EmailNotiIndMessage(int seqId, ArrayList<Integer> notifiedMsgIdList, boolean doAlert) {
			super();
			// The caller's list is stored by reference, so changes the caller makes to it later
			// show up in toJSON output.
			this.m_seqId = seqId;
			this.m_notifiedMsgIdList = notifiedMsgIdList;
			this.m_doAlert = doAlert;
		}

		/**
		 * Produces e.g.
		 * {"msgId":"email-noti-ind","seqId":3,"notifiedMessageIds":[10,11],"doAlert":false}.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", m_msgId);
			jsonObject.put("seqId", m_seqId);

			JSONArray jsonArray = new JSONArray();
			for (int item : m_notifiedMsgIdList) {
				jsonArray.put(item);
			}
			jsonObject.put(MSG_NOTIFIED_MSG_IDS, jsonArray);
			jsonObject.put(DO_ALERT, m_doAlert);
			return jsonObject;
		}

		/**
		 * Takes the raw message String, not a JSONObject, and parses it here. Passing a JSONObject
		 * causes a ClassCastException.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = new JSONObject((String) jsonObj);
			m_msgId = jsonObject.optString("msgId", "");
			m_seqId = jsonObject.optInt("seqId");

			JSONArray jsonArray = jsonObject.optJSONArray(MSG_NOTIFIED_MSG_IDS);
			// Parsed ids are appended to the list already held from the constructor, not to a
			// fresh list.
			for (int i = 0; i < jsonArray.length(); i++) {
				int item = jsonArray.getInt(i);
				m_notifiedMsgIdList.add(item);
			}
			m_doAlert = jsonObject.optBoolean(DO_ALERT);
		}

		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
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
	 * Carries a list of full EmailItem records plus a notification-enabled flag. The caller
	 * chooses msgId, so one class serves more than one message kind.
	 */
	public static class EmailReceivedIndAndFetchedMailsResMessage implements Accessory_AckMessage,
			JsonSerializable {
		/// Json Message Tag definitions
		private static final String EMAIL_FULL_SYNC_ITEM_LIST = "list";
		private static final String MSG_NOTI_ENABLED = "notiEnabled";

		/// Json Message Content definitions
		private String m_msgId;
		private int m_seqId;
		private List<EmailItem> m_email_full_sync_item_list;
		private boolean m_notiEnabled;

		// constructor
		public EmailReceivedIndAndFetchedMailsResMessage(String msgId, ArrayList<EmailItem> m_email_notify_item_list,
				int seqId, boolean notiState) {
			super();
			this.m_msgId = msgId;
			this.m_seqId = seqId;
			// Copies the items into a new list, so later changes to the caller's list do not alter
			// this message.
			this.m_email_full_sync_item_list = new ArrayList<EmailItem>();
			m_email_full_sync_item_list.addAll(m_email_notify_item_list);
			m_notiEnabled = notiState;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", m_msgId);
			jsonObject.put("seqId", m_seqId);
			JSONArray jsonArray = new JSONArray();
			for (EmailItem item : m_email_full_sync_item_list) {
				jsonArray.put(item.toJSON());
			}
			jsonObject.put(EMAIL_FULL_SYNC_ITEM_LIST, jsonArray);
			jsonObject.put(MSG_NOTI_ENABLED, m_notiEnabled);
			return jsonObject;
		}

		/**
		 * Stricter than the other messages: seqId and "list" are required and throw JSONException
		 * when missing, while msgId and notiEnabled fall back to "" and false.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = new JSONObject((String) jsonObj);

			m_msgId = jsonObject.optString("msgId", "");
			m_seqId = jsonObject.getInt("seqId");

			JSONArray jsonMsgItemArray = jsonObject.getJSONArray(EMAIL_FULL_SYNC_ITEM_LIST);
			m_email_full_sync_item_list = new ArrayList<EmailItem>();
			for (int i = 0; i < jsonMsgItemArray.length(); i++) {
				JSONObject object = jsonMsgItemArray.getJSONObject(i);
				EmailItem email_notify_item_object = new EmailItem();
				email_notify_item_object.fromJSON(object);
				m_email_full_sync_item_list.add(email_notify_item_object);
			}

			m_notiEnabled = jsonObject.optBoolean(MSG_NOTI_ENABLED);
		}

		/**
		 * Each item's reduced log string is nested as a string element, keeping message bodies and
		 * addresses out of the log.
		 */
		@Override
		public String getLoggingString() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", m_msgId);
			jsonObject.put("seqId", m_seqId);

			JSONArray jsonMsgItemArray = new JSONArray();
			for (EmailItem item : m_email_full_sync_item_list) {
				jsonMsgItemArray.put(item.getLoggingString());
			}

			jsonObject.put(EMAIL_FULL_SYNC_ITEM_LIST, jsonMsgItemArray);
			jsonObject.put(MSG_NOTI_ENABLED, m_notiEnabled);
			return jsonObject.toString();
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
	 * Base request carrying seqId and an account id. Subclasses must assign m_msgId, since this
	 * class never does, and with it null the "msgId" key is dropped from toJSON output.
	 */
	public static class BasicRequestMessage implements Accessory_AckMessage, JsonSerializable {

		/// Json Message Tag definitions
		protected static final String MSG_ACCID = "accountId";

		/// Json Message Content definitions
		protected String m_msgId;
		protected int m_seqId;
		protected int m_accId;

		// constructor
		public BasicRequestMessage(int seqId, int accid) {
			super();
			this.m_seqId = seqId;
			this.m_accId = accid;
		}

		/**
		 * Serializes only the three base fields. Subclasses with extra fields override this and
		 * start from its result.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", m_msgId);
			jsonObject.put("seqId", m_seqId);
			jsonObject.put(MSG_ACCID, m_accId);
			return jsonObject;
		}

		/**
		 * Parses the raw String. Missing keys become "" for msgId and 0 for seqId and accountId,
		 * with no exception.
		 */
		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = new JSONObject((String) jsonObj);
			m_msgId = jsonObject.optString("msgId", "");
			m_seqId = jsonObject.optInt("seqId");
			m_accId = jsonObject.optInt(MSG_ACCID);
		}

		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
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
	 * Reports the state of existing emails for one account together with a timestamp under
	 * "timestamp". msgId is fixed as "email-exist-state-ind".
	 */
	public static final class EmailExistStateIndMessage implements Accessory_AckMessage, JsonSerializable {
		/// Json Message Tag definitions
		private static final String MSG_STATES = "items";
		private static final String ACCOUNT_ID = "accountId";
		private static final String LATEST_TIMESTAMP = "timestamp";

		/// Json Message Content definitions
		private String m_msgId = "email-exist-state-ind";
		private int m_seqId;
		private List<EmailState> m_stateList;
		private int m_accountId;
		private long m_timestamp;

		// constructor
		public EmailExistStateIndMessage(int seqId, ArrayList<EmailState> stateList, long timestamp, int accountId) {
			super();
			this.m_seqId = seqId;
			// The state list is kept by reference, so toJSON reflects later changes the caller
			// makes to it.
			this.m_stateList = stateList;
			this.m_timestamp = timestamp;
			this.m_accountId = accountId;
		}

		/**
		 * Produces e.g.
		 * {"msgId":"email-exist-state-ind","seqId":5,"accountId":2,"timestamp":1000,"items":[{"itemId":7,"state":1}]}.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msgId", m_msgId);
			jsonObject.put("seqId", m_seqId);
			jsonObject.put(ACCOUNT_ID, m_accountId);
			jsonObject.put(LATEST_TIMESTAMP, m_timestamp);

			JSONArray jsonArray = new JSONArray();
			for (EmailState item : m_stateList) {
				jsonArray.put(item.toJSON());
			}
			jsonObject.put(MSG_STATES, jsonArray);
			return jsonObject;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			JSONObject jsonObject = new JSONObject((String) jsonObj);
			m_msgId = jsonObject.optString("msgId", "");
			m_seqId = jsonObject.optInt("seqId");
			m_accountId = jsonObject.optInt(ACCOUNT_ID);
			m_timestamp = jsonObject.optLong(LATEST_TIMESTAMP);

			// optJSONArray returns null rather than throwing when "items" is absent or not an
			// array. The state list is rebuilt fresh each call.
			JSONArray jsonArray = jsonObject.optJSONArray(MSG_STATES);
			m_stateList = new ArrayList<EmailState>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				EmailState state = new EmailState();
				state.fromJSON(object);
				m_stateList.add(state);
			}
		}

		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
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
	 * A BasicRequestMessage whose msgId is passed in by the caller. It reuses the base toJSON,
	 * fromJSON and logging unchanged.
	 */
	public static class EmailSyncOffMessage extends BasicRequestMessage implements Accessory_AckMessage,
			JsonSerializable {
		// constructor
		public EmailSyncOffMessage(int seqId, int accId, String msgId) {
			super(seqId, accId);
			m_msgId = msgId;
		}
	}

	/**
	 * Request for the latest timestamp of an account, with msgId fixed as
	 * "email-latest-timestamp-req" and two extra flags.
	 */
	public static class LatestTimeStmapRequestMessage extends BasicRequestMessage implements Accessory_AckMessage,
			JsonSerializable {
		private static final String MSG_IS_SCREEN_OFF = "isScreenOff";
		private static final String MSG_IS_INITIAL_SYNC = "isInitialSync";

		private boolean m_isScreenOff;
		private boolean m_isInitialSync;

		public LatestTimeStmapRequestMessage(int seqId, int accId, boolean isScreenOff, boolean isInitialSync) {
			super(seqId, accId);
			m_msgId = "email-latest-timestamp-req";
			m_isScreenOff = isScreenOff;
			m_isInitialSync = isInitialSync;
		}

		@Override
		public Object toJSON() throws JSONException {
			// Extends the base JSON in place, so output holds msgId, seqId, accountId, isScreenOff
			// and isInitialSync.
			JSONObject jsonObject = (JSONObject) super.toJSON();
			jsonObject.put(MSG_IS_SCREEN_OFF, m_isScreenOff);
			jsonObject.put(MSG_IS_INITIAL_SYNC, m_isInitialSync);
			return jsonObject;
		}

		@Override
		public void fromJSON(Object jsonObj) throws JSONException {
			// Reads the base fields itself using the same keys and defaults as
			// BasicRequestMessage.fromJSON, so a change to one must be copied to the other.
			// Missing flags become false.
			JSONObject jsonObject = new JSONObject((String) jsonObj);
			m_msgId = jsonObject.optString("msgId", "");
			m_seqId = jsonObject.optInt("seqId");
			m_accId = jsonObject.optInt(MSG_ACCID);
			m_isScreenOff = jsonObject.optBoolean(MSG_IS_SCREEN_OFF);
			m_isInitialSync = jsonObject.optBoolean(MSG_IS_INITIAL_SYNC);
		}
	}

}
