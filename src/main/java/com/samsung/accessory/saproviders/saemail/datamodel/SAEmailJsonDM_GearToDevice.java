/*
 * Parses and rebuilds the notification-update indication sent from the watch side.
 * EmailUpdateIndMessage.fromJSON takes the raw JSON text, reads the message id and hands the
 * nested "param" object to NotificationUpdateParam.fromJSON. That call fills a package name, an
 * int array of item ids and a notification id. Both types write the same shape back with toJSON,
 * and getLoggingString is that output as a string. Neither type fills its fields at construction,
 * so fromJSON is the only filler and must run before toJSON.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailJsonDM_GearToDevice
{
	public static final class NotificationUpdateParam implements SAEmailJsonDataModel.JsonSerializable
	{
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		
		private String m_package_name;
		/**
		 * Database ids of the items; fromJSON sizes this array from the incoming itemId JSON
		 * array.
		 */
		private int[] m_item_db_id;
		private int m_notification_id;

		public NotificationUpdateParam()
		{
			
		}

		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonEmailCheckParamMsg = new JSONObject();
			// A null package name makes put drop the key, and fromJSON then reads it back as an
			// empty string.
			jsonEmailCheckParamMsg.put(PACKAGE, m_package_name);
			
			JSONArray itemIdArray = new JSONArray();
			for (int ItemId : m_item_db_id) 
			{
				itemIdArray.put(ItemId);
			}
			jsonEmailCheckParamMsg.put(ITEM_ID, itemIdArray);
			
			jsonEmailCheckParamMsg.put(NOTIFICATION_ID, m_notification_id);
			return jsonEmailCheckParamMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException 
		{
			JSONObject json = (JSONObject)obj;
			// A missing package falls back to an empty string rather than null.
			String PackageName = json.optString(PACKAGE, "");
			m_package_name =  PackageName; 
			JSONArray itemObj = json.optJSONArray(ITEM_ID);
			// An empty JSON array gives a zero-length int array here.
			m_item_db_id = new int[itemObj.length()];
			for (int i = 0; i < itemObj.length(); i++) 
			{
				// optInt gives 0 for an element that can't be read as a number, so [5, "x"]
				// becomes {5, 0}.
				m_item_db_id[i] =  itemObj.optInt(i);
			}
			// Unlike the other keys, notificationId is required: getInt throws JSONException when
			// it is missing or not numeric.
			m_notification_id = json.getInt(NOTIFICATION_ID);
		}

		@Override
		public String getLoggingString() throws JSONException 
		{
			return toJSON().toString();
		}
		
		//------------------------ End of JsonSerialable -------------------------------------
		
		public String getPkgName()
		{
			return m_package_name;
		}
		
		public int[] getItemID() 
		{
			return m_item_db_id;
		}
		
		public int getNotificationID()
		{
			return m_notification_id;
		}
	}
	
	
	
	public static final class EmailUpdateIndMessage implements SAEmailJsonDataModel.Accessory_Message, SAEmailJsonDataModel.JsonSerializable
	{
		private static final String MSG_PARAM = "param";
		private String m_msgId;
		private NotificationUpdateParam m_msgCheckParam;
		

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put(MSG_ID, m_msgId);
			jsonMsg.put(MSG_PARAM, m_msgCheckParam.toJSON());
			
			return jsonMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException {
			// The message arrives as JSON text, so obj must be a String here, while the nested
			// param is handed on already parsed as a JSONObject.
			JSONObject json = new JSONObject((String)obj);
			String MsgId = json.optString(MSG_ID, "");
			m_msgId = MsgId;
			JSONObject msgParam = json.optJSONObject(MSG_PARAM);
			m_msgCheckParam = new NotificationUpdateParam();
			m_msgCheckParam.fromJSON(msgParam);
		}

		@Override
		public String getLoggingString() throws JSONException {
			return toJSON().toString();
		}
		
		//----------------- End of JsonSerializable -------------------------------------
		
		@Override
		public String getMsgId() 
		{
			return m_msgId; 
		}
		
		/**
		 * Returned as Object, so callers cast it to NotificationUpdateParam to reach its getters.
		 */
		public Object getMsgNotiUpdateParam()
		{
			return m_msgCheckParam;
		}
	}
	
}
