/*
 * Shared types for the email data model. Two plain holders pair a connected peer id and channel id
 * with a data string, and one also carries a listener whose onFinished takes a success flag.
 * Accessory_AckMessage and Accessory_Message define the msgId key, and the first adds the seqId
 * key and accessor. JsonSerializable defines the toJSON, fromJSON and getLoggingString trio.
 */
package com.samsung.accessory.saproviders.saemail.datamodel;

import org.json.JSONException;

public class SAEmailJsonDataModel
{
	public static class MessageStruct
	{
		public String mConnectedPeerId;
		public long mChannelId;
		public String mData;
		
		public MessageStruct( String uConnectedPeerId, long channelId, String data )
		{
			mConnectedPeerId = uConnectedPeerId;
			mChannelId = channelId;
			mData = data;
		}
	}
	
	public static interface SendFinishedListener
	{
		void onFinished( boolean success );
	}
	
	public static class SendMessageStruct{
		public String mConnectedPeerId;
		public long mChannelId;
		public String mData;
		public SendMessageStruct(String uConnectedPeerId, long channelId, String data, SendFinishedListener listener)
		{
			mConnectedPeerId = uConnectedPeerId;
			mChannelId = channelId;
			mData = data;
			mSendFinishedListener = listener;
		}
		public SendFinishedListener mSendFinishedListener;
	}
	
	
	public static interface Accessory_AckMessage
	{
		/**
		 * Interface constants are implicitly public static final, and message classes in this
		 * package refer to them unqualified as JSON keys.
		 */
		static final String MSG_ID = "msgId";
		static final String MSG_SEQID = "seqId";

		public abstract String getMsgId();
		public abstract int getSeqId();
	}
	public static interface Accessory_Message
	{
		static final String MSG_ID = "msgId";

		public abstract String getMsgId();
	}
	
	/**
	 * fromJSON takes Object because its callers pass different forms: top-level messages expect a
	 * JSON string, nested params expect a JSONObject.
	 */
	public static interface JsonSerializable
	{
		public abstract Object toJSON() throws JSONException;
		public abstract void fromJSON(Object obj) throws JSONException;
		public abstract String getLoggingString() throws JSONException;
	}
}
