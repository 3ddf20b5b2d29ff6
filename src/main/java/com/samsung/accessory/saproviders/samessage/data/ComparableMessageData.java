/*
 * Holds the id, box type, message type, date, address and unique id of one message, so lists of
 * them can be sorted newest first and matched against each other. Callers fill it through the
 * setters, isValid checks that the id and the date were set, and isEqualWith decides whether two
 * entries describe the same message.
 */
package com.samsung.accessory.saproviders.samessage.data;

import android.text.TextUtils;

public class ComparableMessageData implements Comparable<ComparableMessageData>
{
     private long mMsgId;
     private int mBoxType;
     private int mMsgType;
     private long mDate;
     private String mAddress;
     private String mUniqueId;

     public long getMsgId() {
          return this.mMsgId;
     }

     public int getMsgType() {
          return this.mMsgType;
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

     public String getUniqueId() {
          return this.mUniqueId;
     }

     public void setMsgId(final long msgId) {
          this.mMsgId = msgId;
     }

     public void setAddress(final String address) {
          this.mAddress = address;
     }

     public void setDate(final long date) {
          this.mDate = date;
     }

     public void setBoxType(final int boxType) {
          this.mBoxType = boxType;
     }

     public void setUniqueId(final String strUniqueId) {
          this.mUniqueId = strUniqueId;
     }

     public void setMsgType(final int nMsgType) {
          this.mMsgType = nMsgType;
     }

     /**
      * Fields start at 0, so a zero or negative id or date counts as unset.
      */
     public boolean isValid() {
          return this.mMsgId > 0L && this.mDate > 0L;
     }

     /**
      * For message type 1 the test depends on this entry's box type: box type 1 compares dates
      * alone, and any other box type needs equal box types and addresses. Every other message type
      * compares unique ids, where TextUtils.equals treats two nulls as equal.
      */
     public boolean isEqualWith(final int nMsgType, final ComparableMessageData target) {
          if (nMsgType == 1) {
               if (this.getBoxType() == 1) {
                    return this.getDate() == target.getDate();
               }
               return this.getBoxType() == target.getBoxType() && TextUtils.equals(this.getAddress(), target.getAddress());
          }
          else {
               return TextUtils.equals(this.getUniqueId(), target.getUniqueId());
          }
     }

     /**
      * The arguments are swapped to sort by descending date: with this.mDate 100 and target.mDate
      * 200, Long.compare(200, 100) is 1, so this entry sorts after the newer one.
      */
     @Override
     public int compareTo(final ComparableMessageData target) {
          return Long.compare(target.mDate, this.mDate);
     }

     public String log() {
          final StringBuilder sb = new StringBuilder();
          sb.append("mMsgId : ").append(this.mMsgId);
          sb.append("mAddress : ").append(this.mAddress);
          sb.append("mDate : ").append(this.mDate);
          sb.append("mBoxType : ").append(this.mBoxType);
          sb.append("mUniqueId : ").append(this.mUniqueId);
          sb.append("mMsgType : ").append(this.mMsgType);
          return sb.toString();
     }
}
