/*
 * Defines the JSON messages exchanged for fetching favourites, behind a nested serialization
 * contract whose fromJSON takes a plain Object. FavouritesAck carries a message id, a start/end
 * range, an amount and a timestamp; FavouritesFetchRequest carries a message id, a count and a
 * partial-update flag. Both turn their fields into a new JSONObject in toJSON and overwrite every
 * field from a JSON string in fromJSON.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2FavoriteFetchModel {
    /**
     * Takes Object rather than JSONObject, so each implementation decides how to read the input;
     * both implementations here cast it to String.
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;
        void fromJSON(Object obj) throws JSONException;
    }
    /**
     * Its fields are private and have no setters, so fromJSON is the only way they change from
     * their zero and empty defaults.
     */
    public static final class FavouritesAck implements JsonSerializable {
        public static final String MSGID = "msgId";
        public static final String START = "start";
        public static final String END = "end";
        public static final String AMOUNT = "amount";
        public static final String TIMESTANP = "timestamp";

        private String msgId = "";
        private int mStart = 0;
        private int mEnd = 0;
        private long mTimeStamp = 0;
        private int mAmount = 0;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MSGID, msgId);
            jsonObject.put(START, mStart);
            jsonObject.put(END, mEnd);
            jsonObject.put(AMOUNT, mAmount);
            jsonObject.put(TIMESTANP, mTimeStamp);
            return jsonObject;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            // The input must be the JSON text itself: a JSONObject argument fails the cast with
            // ClassCastException. Any missing or wrongly typed key makes the getters throw
            // JSONException, which can leave earlier fields already overwritten.
            JSONObject jsonObject = new JSONObject((String)jsonObj);
            msgId = jsonObject.getString(MSGID);
            mStart = jsonObject.getInt(START);
            mEnd = jsonObject.getInt(END);
            mAmount = jsonObject.getInt(AMOUNT);
            mTimeStamp = jsonObject.getLong(TIMESTANP);
        }

        public int getStart(){
            return mStart;
        }

        public int getEnd(){
            return mEnd;
        }

        public int getAmount(){
            return mAmount;
        }

        public long getTimeStamp(){
            return mTimeStamp;
        }
    }
    public static final class FavouritesFetchRequest implements JsonSerializable {
        public static final String MSGID = "msgId";
        public static final String COUNT = "count";
        public static final String PARTIAL_UPDATE = "partial_update";

        /**
         * transient only affects Java serialization; toJSON still writes all three fields.
         */
        private transient String msgId = "";
        private transient int mCount = 0;
        private transient boolean mPartialUpdate = false;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MSGID, msgId);
            jsonObject.put(COUNT, mCount);
            jsonObject.put(PARTIAL_UPDATE, mPartialUpdate);
            return jsonObject;
        }

        @Override
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject jsonObject = new JSONObject((String)jsonObj);
            msgId = jsonObject.getString(MSGID);
            mCount = jsonObject.getInt(COUNT);
            // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything else
            // throws JSONException.
            mPartialUpdate = jsonObject.getBoolean(PARTIAL_UPDATE);
        }
        
        public boolean getPartialUpdate(){
            return mPartialUpdate;
        }
    }
}
