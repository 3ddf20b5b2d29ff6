/*
 * Holds two acknowledged messages and their payloads: NotificationCheckedMessage carries a
 * NotificationCheckedParam under "param", and StateSyncMessage carries a StateSyncMessageParam,
 * which groups seven MessageItemParam id lists by state. Each message fixes its msgId in its
 * constructor and stores a sequence number alongside it. toJSON builds the nested object by
 * calling toJSON on each layer down. fromJSON runs the same path in reverse: the message parses
 * raw JSON text, then hands each nested JSONObject to a freshly created param object.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailJsonDM_Support_S2
{
	public static final class NotificationCheckedMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable
	{
		private static final String MSG_PARAM = "param";
		String m_msgId;
		NotificationCheckedParam m_msgCheckParam;
		int m_seqId;

		/**
		 * Only param and seqId vary per message; msgId is fixed here to the checked indication.
		 */
		public NotificationCheckedMessage(NotificationCheckedParam param , int seqId)
		{
			m_msgId = "email-checked-ind";
			m_msgCheckParam = param;
			m_seqId = seqId;
		}


		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put(MSG_ID, m_msgId);
			// The param is serialized at call time, so changes made to it after construction show
			// up in the output.
			jsonMsg.put(MSG_PARAM, m_msgCheckParam.toJSON());
			jsonMsg.put(MSG_SEQID, m_seqId);
			return jsonMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException
		{
			JSONObject json = new JSONObject((String)obj);
			String MsgId = json.optString(MSG_ID, "");
			m_msgId = MsgId;
			// optInt leaves seqId at 0 when the key is missing, so a message without one is still
			// read.
			m_seqId = json.optInt(MSG_SEQID);
			JSONObject msgParam = json.optJSONObject(MSG_PARAM);
			m_msgCheckParam = new NotificationCheckedParam();
			m_msgCheckParam.fromJSON(msgParam);
		}

		@Override
		public String getLoggingString() throws JSONException
		{
			return toJSON().toString();
		}

		@Override
		public String getMsgId()
		{
			return m_msgId; 
		}
		
		@Override
		public int getSeqId()
		{
			return m_seqId;
		}
	}

	/**
	 * Carries the same three keys as the update param in the gear-to-device model, plus the two
	 * booleans deleteitem and islaunched.
	 */
	public static final class NotificationCheckedParam implements SAEmailJsonDataModel.JsonSerializable
	{
		private static final String PACKAGE = "application";
		private static final String ITEM_ID = "itemId";
		private static final String NOTIFICATION_ID = "notificationId";
		private static final String IS_LAUNCHED = "islaunched";
		private static final String DELETE_ITEM = "deleteitem";

		private String m_package_name;
		private int[] m_item_db_id; 
		private int m_notification_id;
		private boolean m_is_launched; 
		private boolean m_delete_item; 


		public NotificationCheckedParam()
		{

		}

		public NotificationCheckedParam(String Pkg, int[] Id, int NotificationId, boolean deleteItem, boolean isLaunched)
		{
			m_package_name = Pkg;
			// The array is kept by reference, so later writes to it by the caller change what
			// toJSON sends.
			m_item_db_id = Id;
			m_notification_id = NotificationId;
			m_delete_item = deleteItem;
			m_is_launched = isLaunched;
		}
		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonEmailCheckParamMsg = new JSONObject();
			jsonEmailCheckParamMsg.put(PACKAGE, m_package_name);

			JSONArray itemIdArray = new JSONArray();
			// The item array must be set, through the five-argument constructor or fromJSON,
			// before this loop runs.
			for (int ItemId : m_item_db_id) 
			{
				itemIdArray.put(ItemId);
			}
			jsonEmailCheckParamMsg.put(ITEM_ID, itemIdArray);

			jsonEmailCheckParamMsg.put(NOTIFICATION_ID, m_notification_id);
			jsonEmailCheckParamMsg.put(DELETE_ITEM, m_delete_item);
			jsonEmailCheckParamMsg.put(IS_LAUNCHED, m_is_launched);
			return jsonEmailCheckParamMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException 
		{
			JSONObject json = (JSONObject)obj;
			String PackageName = json.optString(PACKAGE, "");
			m_package_name =  PackageName; 
			JSONArray itemObj = json.optJSONArray(ITEM_ID);
			m_item_db_id = new int[itemObj.length()];
			for (int i = 0; i < itemObj.length(); i++) 
			{
				// The cast requires each element to already be held as an Integer; a value such as
				// 3.0 or "3" throws ClassCastException instead of being coerced the way optInt
				// would.
				m_item_db_id[i] = (Integer) itemObj.get(i);
			}

			// All three remaining keys are required: getInt and getBoolean throw JSONException
			// when one is missing, and getBoolean also accepts the strings "true" and "false".
			m_notification_id = json.getInt(NOTIFICATION_ID);
			m_delete_item = json.getBoolean(DELETE_ITEM);
			m_is_launched = json.getBoolean(IS_LAUNCHED);
		}

		@Override
		public String getLoggingString() throws JSONException 
		{
			return toJSON().toString();
		}
	}



	public static final class StateSyncMessage implements SAEmailJsonDataModel.Accessory_AckMessage, SAEmailJsonDataModel.JsonSerializable
	{
		private static final String MSG_PARAM = "param";
		
		String m_msgId;
		StateSyncMessageParam m_msgStateParam;
		int m_seqId;

		public StateSyncMessage(StateSyncMessageParam param, int seqId)
		{
			// As with the checked message, the id is fixed here to the mail-state indication.
			m_msgId = "email-mail-state-ind";
			m_msgStateParam = param;
			m_seqId = seqId;
		}

		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonMsg = new JSONObject();
			jsonMsg.put(MSG_ID, m_msgId);
			jsonMsg.put(MSG_SEQID, m_seqId);
			jsonMsg.put(MSG_PARAM, m_msgStateParam.toJSON());

			return jsonMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException
		{
			JSONObject json = new JSONObject((String)obj);
			String MsgId = json.optString(MSG_ID, "");
			m_msgId = MsgId;
			// A missing seqId reads as 0 rather than failing the parse.
			m_seqId = json.optInt(MSG_SEQID);
			
			JSONObject msgParam = json.optJSONObject(MSG_PARAM);
			m_msgStateParam = new StateSyncMessageParam();
			m_msgStateParam.fromJSON(msgParam);
		}

		@Override
		public String getLoggingString() throws JSONException
		{
			return toJSON().toString();
		}

		@Override
		public String getMsgId()
		{
			return m_msgId; 
		}
		
		@Override
		public int getSeqId()
		{
			return m_seqId;
		}
	}

	/**
	 * Groups seven id lists, one per state change: read, unread, flagged, unflagged, completed,
	 * deleted and removed under irmRemovedItems. Each list is wrapped in its own MessageItemParam,
	 * so every key maps to an object of the form {"itemId": [...]}.
	 */
	public static final class StateSyncMessageParam implements SAEmailJsonDataModel.JsonSerializable
	{
		private static final String READ_ITEMS = "readItems";
		private static final String UNREAD_ITEMS = "unreadItems";
		private static final String FLAG_ITEMS = "flagItems";
		private static final String UNFLAG_ITEMS = "unflagItems";
		private static final String COMPLETE_ITEMS = "completeItems";
		private static final String DELETE_ITEMS = "deleteItems";
		private static final String IRM_ITEMS = "irmRemovedItems";

		MessageItemParam m_read_items;
		MessageItemParam m_unread_items;
		MessageItemParam m_flag_items;
		MessageItemParam m_unflag_items;
		MessageItemParam m_complete_items;
		MessageItemParam m_delete_items;
		MessageItemParam m_irm_items;

		public StateSyncMessageParam()
		{

		}

		public StateSyncMessageParam(MessageItemParam ReadItems, MessageItemParam UnreadItems, MessageItemParam FlagItems,
				MessageItemParam UnflagItems, MessageItemParam CompletedItems, MessageItemParam DeleteItems, MessageItemParam IrmItems)
		{
			m_read_items = ReadItems;
			m_unread_items = UnreadItems;
			m_flag_items = FlagItems;
			m_unflag_items = UnflagItems;
			m_complete_items = CompletedItems;
			m_delete_items = DeleteItems;
			m_irm_items = IrmItems;
		}

		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonEmailStateParamMsg = new JSONObject();

			// All seven params must be non-null here; a state with nothing to report can instead
			// use a MessageItemParam holding a null array, which writes {}.
			jsonEmailStateParamMsg.put(READ_ITEMS, m_read_items.toJSON());
			jsonEmailStateParamMsg.put(UNREAD_ITEMS, m_unread_items.toJSON());
			jsonEmailStateParamMsg.put(FLAG_ITEMS, m_flag_items.toJSON());
			jsonEmailStateParamMsg.put(UNFLAG_ITEMS, m_unflag_items.toJSON());
			jsonEmailStateParamMsg.put(COMPLETE_ITEMS, m_complete_items.toJSON());
			jsonEmailStateParamMsg.put(DELETE_ITEMS, m_delete_items.toJSON());
			jsonEmailStateParamMsg.put(IRM_ITEMS, m_irm_items.toJSON());

			return jsonEmailStateParamMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException 
		{
			JSONObject json = (JSONObject)obj;
			// Each key is read into a new MessageItemParam, so when this returns all seven fields
			// are set and toJSON can run directly on the parsed result.
			JSONObject read_items = json.optJSONObject(READ_ITEMS);
			m_read_items = new MessageItemParam();
			m_read_items.fromJSON(read_items);

			JSONObject unread_items = json.optJSONObject(UNREAD_ITEMS);
			m_unread_items = new MessageItemParam();
			m_unread_items.fromJSON(unread_items);

			JSONObject flag_items = json.optJSONObject(FLAG_ITEMS);
			m_flag_items = new MessageItemParam();
			m_flag_items.fromJSON(flag_items);

			JSONObject unflag_items = json.optJSONObject(UNFLAG_ITEMS);
			m_unflag_items = new MessageItemParam();
			m_unflag_items.fromJSON(unflag_items);

			JSONObject completed_items = json.optJSONObject(COMPLETE_ITEMS);
			m_complete_items = new MessageItemParam();
			m_complete_items.fromJSON(completed_items);

			JSONObject delete_items = json.optJSONObject(DELETE_ITEMS);
			m_delete_items = new MessageItemParam();
			m_delete_items.fromJSON(delete_items);

			JSONObject irm_items = json.optJSONObject(IRM_ITEMS);
			m_irm_items = new MessageItemParam();
			m_irm_items.fromJSON(irm_items);
		}

		@Override
		public String getLoggingString() throws JSONException 
		{
			return toJSON().toString();
		}
	}

	public static final class MessageItemParam implements SAEmailJsonDataModel.JsonSerializable
	{
		private static final String ITEM_ID = "itemId";   

		JSONArray m_item_id; // Array - can be null

		public MessageItemParam()
		{

		}

		/**
		 * The array is stored as given, and null is allowed.
		 */
		public MessageItemParam(JSONArray itemId)
		{
			m_item_id = itemId;
		}

		@Override
		public Object toJSON() throws JSONException
		{
			JSONObject jsonEmailStateParamMsg = new JSONObject();
			// With a null array, put removes the key and the result is {}; fromJSON on that object
			// reads it back as null, so the null survives a round trip.
			jsonEmailStateParamMsg.put(ITEM_ID, m_item_id);
			return jsonEmailStateParamMsg;
		}

		@Override
		public void fromJSON(Object obj) throws JSONException
		{
			JSONObject json = (JSONObject)obj;
			// A missing itemId, or one that is not an array, leaves the array null.
			JSONArray itemId = json.optJSONArray(ITEM_ID);
			m_item_id = itemId; 
		}

		@Override
		public String getLoggingString() throws JSONException 
		{
			return toJSON().toString();
		}
	}
}
