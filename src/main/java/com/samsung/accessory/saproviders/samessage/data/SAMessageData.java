/*
 * An immutable record of one message's id, date and box type, plus either an address or a message
 * id, depending on which constructor built it.
 */
package com.samsung.accessory.saproviders.samessage.data;

public class SAMessageData
{
     private int mMsgId;
     private long mDate;
     private int mBoxType;
     private String mAddress;
     private String mMessageId;

     /**
      * The message id stays null, so getMessageId returns null for objects built here.
      */
     public SAMessageData(final int msgId, final String address, final long date, final int boxType) {
          super();
          this.mMsgId = msgId;
          this.mAddress = address;
          this.mDate = date;
          this.mBoxType = boxType;
     }

     /**
      * The address stays null, so getAddress returns null for objects built here.
      */
     public SAMessageData(final int msgId, final long date, final int boxType, final String strMessageId) {
          super();
          this.mMsgId = msgId;
          this.mDate = date;
          this.mBoxType = boxType;
          this.mMessageId = strMessageId;
     }

     public int getMsgId() {
          return this.mMsgId;
     }

     public String getAddress() {
          return this.mAddress;
     }

     public long getDate() {
          return this.mDate;
     }

     public int getBoxType() {
          return this.mBoxType;
     }

     public String getMessageId() {
          return this.mMessageId;
     }
}
