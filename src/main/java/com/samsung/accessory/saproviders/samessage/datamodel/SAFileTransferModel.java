/*
 * Groups two SAModel messages about file transfer, each carrying a transfer type under ftType and
 * a list of message ids under msgId. Both write the same JSON layout, an action string, ftType and
 * a msgId array, and they differ only in the action value. NotificationFileTransfer also exposes
 * its parsed values through getters, while NotificationFileTransferReady is built from values and
 * has no getters.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAFileTransferModel
{
     public static class NotificationFileTransferReady implements SAModel
     {
          private static final String GEAR_MSG_ID = "msgId";
          private static final String MSG_TYPE = "ftType";
          private String m_type;
          private long[] m_gearMsgId;

          /**
           * Stores the caller's array itself, not a copy, so later changes to that array show up
           * in toJSON.
           */
          public NotificationFileTransferReady(final String type, final long[] gearMsgIds) {
               this.m_gearMsgId = gearMsgIds;
               this.m_type = type;
          }

          /**
           * ftType is optional and becomes empty when absent. A missing or non-array msgId makes
           * getJSONArray throw JSONException, and by then m_type has already been overwritten.
           */
          @Override
          public void fromJSON(String strText) throws JSONException {
               final JSONObject jsonobject = new JSONObject(strText);
               m_type = jsonobject.optString("ftType", "");
               final JSONArray jsonarray = jsonobject.getJSONArray(GEAR_MSG_ID);
               final int len = jsonarray.length();
               m_gearMsgId = new long[len];
               for (int i = 0; i < len; ++i) {
                    m_gearMsgId[i] = jsonarray.getLong(i);
               }
          }

          @Override
          public JSONObject toJSON() throws JSONException {
               final JSONObject jsonobject = new JSONObject();
               jsonobject.put("action", this.getAction());
               jsonobject.put(MSG_TYPE, this.m_type);

               final JSONArray jsonArray = new JSONArray();
               long[] msgId = this.m_gearMsgId;
               // Copies the ids one by one into a new JSONArray; an empty id array produces an
               // empty msgId array.
               for (int length = msgId.length, i = 0; i < length; ++i) {
                    final long nMsgId = msgId[i];
                    jsonArray.put(nMsgId);
               }
               jsonobject.put(GEAR_MSG_ID, jsonArray);
               return jsonobject;
          }

          @Override
          public String getAction() {
               return "notification_file_transfer_ready";
          }
     }

     /**
      * Has no constructor that takes values, so m_gearMsgId stays null until fromJSON fills it;
      * toJSON reads its length and needs it set first.
      */
     public static class NotificationFileTransfer implements SAModel
     {
          private static final String GEAR_MSG_ID = "msgId";
          private static final String MSG_TYPE = "ftType";
          private String m_type;
          private long[] m_gearMsgId;

          /**
           * Follows the same rules as the ready message: msgId is required and ftType defaults to
           * empty.
           */
          @Override
          public void fromJSON(final String strText) throws JSONException {
               final JSONObject jsonobject = new JSONObject(strText);
               m_type = jsonobject.optString("ftType", "");
               final JSONArray jsonarray = jsonobject.getJSONArray(GEAR_MSG_ID);
               final int size = jsonarray.length();
               m_gearMsgId = new long[size];
               for (int i = 0; i < size; ++i) {
                    m_gearMsgId[i] = jsonarray.getLong(i);
               }
          }

          @Override
          public JSONObject toJSON() throws JSONException {
               final JSONObject jsonobject = new JSONObject();
               jsonobject.put("action", this.getAction());
               jsonobject.put(MSG_TYPE, this.m_type);

               final JSONArray jsonarray = new JSONArray();
               long[] msgId = this.m_gearMsgId;
               for (int length = msgId.length, i = 0; i < length; ++i) {
                    final long nMsgId = msgId[i];
                    jsonarray.put(nMsgId);
               }
               jsonobject.put(GEAR_MSG_ID, jsonarray);
               return jsonobject;
          }

          /**
           * Returns the internal array, so changes made by the caller alter this object.
           */
          public long[] getMsgId() {
               return this.m_gearMsgId;
          }

          public String getType() {
               return this.m_type;
          }

          @Override
          public String getAction() {
               return "notification_file_transfer_noti";
          }

     }

}
