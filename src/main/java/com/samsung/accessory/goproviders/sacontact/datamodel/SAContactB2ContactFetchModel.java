/*
 * Defines the JSON messages of a contact fetch exchange: a request, a response carrying contacts
 * with their phone numbers, and an ack. Each type implements the local JsonSerializable interface
 * with toJSON and fromJSON. The response nests CtListModelJson entries, which in turn nest
 * NumberModelJson entries, and each level's toJSON calls the next. The top-level types parse a
 * String in fromJSON, while the nested types expect an already parsed JSONObject, so callers must
 * pass the matching kind.
 */
package com.samsung.accessory.goproviders.sacontact.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ContactFetchModel {
    /**
     * Typed as Object so that fromJSON can take either a raw String or a JSONObject, depending on
     * the implementing class.
     */
    public interface JsonSerializable {
        public Object toJSON() throws JSONException;

        public void fromJSON(Object object) throws JSONException;
    }

    /* Data model for the contacts fetch response */
    static public final class ContactsFetchResponse implements JsonSerializable {
        public static final String LIST = "list";
        public static final String NUMLOGS = "numLogs";
        public static final String NUMCOUNT = "numCount";
        public static final String RESULT = "result";
        public static final String MSGID = "msgId";
        public static final String INDEX = "index";
        public static final String REASON = "reason";
        public static final String FETCHSTATUS = "fetchStatus";
        public static final String TIMESTAMP_FROM = "timestamp_from";
        public static final String TIMESTAMP_TO = "timestamp_to";

        /**
         * The transient modifier has no effect on the org.json conversion below, which reads and
         * writes these fields explicitly.
         */
        private transient String msgId = "";
        private transient int mNumber = 0;
        /**
         * Not set by the constructor, so a response built locally writes an empty numCount unless
         * fromJSON has filled it.
         */
        private String mNumCount = "";
        private transient String mResult = "";
        private transient int mReason = 0;
        private transient String mIndex = "";

        private transient long mTimeStamp_from = 0;
        private transient long mTimeStamp_to = 0;

        /**
         * Public, and replaced wholesale by fromJSON, so a reference held to an earlier list stops
         * reflecting the response.
         */
        public transient List<CtListModelJson> mList;
        private int mFetchStatus = 0;

        public long getTimeStamp_to() {
            return mTimeStamp_to;
        }

        /**
         * Copies ctList into a new list, so later changes to the caller's list do not reach mList;
         * ctList must not be null. succ maps 0 to "failure", 1 to "success" and anything else to
         * "Invalid".
         */
        public ContactsFetchResponse(int num, List<CtListModelJson> ctList, int succ, int fetchstatus, String msgid, int reason, String index, long timeFrom, long timeTo) {
            mNumber = num;
            msgId = msgid;
            mReason = reason;
            mFetchStatus = fetchstatus;
            mIndex = index;
            mTimeStamp_from = timeFrom;
            mTimeStamp_to = timeTo;
            mList = new ArrayList<>();
            mList.addAll(ctList);
            switch (succ) {
                case 0:
                    mResult = "failure";
                    break;
                case 1:
                    mResult = "success";
                    break;
                default:
                    mResult = "Invalid";
                    break;
            }
        }

        /**
         * Writes every scalar field and then the contact list. Each CtListModelJson must have a
         * non-null numberList, because its toJSON iterates over it.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject object = new JSONObject();
            object.put(MSGID, msgId);
            object.put(NUMLOGS, mNumber);
            object.put(NUMCOUNT, mNumCount);
            object.put(RESULT, mResult);
            object.put(REASON, mReason);
            object.put(FETCHSTATUS, mFetchStatus);
            object.put(INDEX, mIndex);
            object.put(TIMESTAMP_FROM, mTimeStamp_from);
            object.put(TIMESTAMP_TO, mTimeStamp_to);
            JSONArray array = new JSONArray();
            for (CtListModelJson item : mList) {
                array.put(item.toJSON());
            }
            object.put(LIST, array);
            return object;
        }

        /**
         * Expects the JSON text as a String, not a JSONObject, because of the cast. Every key read
         * here must be present or a JSONException is thrown. The contact list is rebuilt from
         * scratch.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject jsonObject = new JSONObject((String) object);
            msgId = jsonObject.getString(MSGID);
            mNumber = jsonObject.getInt(NUMLOGS);
            mNumCount = jsonObject.getString(NUMCOUNT);
            mResult = jsonObject.getString(RESULT);
            mReason = jsonObject.getInt(REASON);
            mIndex = jsonObject.getString(INDEX);
            mTimeStamp_from = jsonObject.getLong(TIMESTAMP_FROM);
            mTimeStamp_to = jsonObject.getLong(TIMESTAMP_TO);
            JSONArray array = jsonObject.getJSONArray(LIST);
            mList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CtListModelJson json = new CtListModelJson();
                json.fromJSON(item);
                mList.add(json);
            }
        }
    }

    /**
     * Represents one contact with an id, name, image and phone numbers. The state value is set
     * only by the constructor and is not written to JSON.
     */
    static public final class CtListModelJson implements JsonSerializable {
        public static final String NUMLIST = "numList";
        public static final String FROM_NAME = "name";
        public static final String FROM_IMAGE = "image";
        public static final String ID = "id";

        private transient String mFromName = "";
        private transient String mFromImage = "";
        private transient long mId = 0;
        private transient int mState = 0;

        public long getId() {
            return mId;
        }

        public int getState() {
            return mState;
        }

        public transient List<NumberModelJson> numberList;

        /**
         * Leaves numberList null, so fromJSON must run before toJSON.
         */
        public CtListModelJson() {
        }

        public CtListModelJson(long id, String name, List<NumberModelJson> numList, String image, int state) {
            mId = id;
            numberList = numList;
            mFromName = name;
            mFromImage = image;
            mState = state;
        }

        /**
         * Takes an already parsed JSONObject, unlike the top-level types. Numbers are read before
         * name and image, and all four keys are required.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = (JSONObject) object;
            mId = json.getLong(ID);
            JSONArray numArray = json.getJSONArray(NUMLIST);
            numberList = new ArrayList<NumberModelJson>();
            for (int index1 = 0; index1 < numArray.length(); index1++) {
                JSONObject JsonNumber = numArray.getJSONObject(index1);
                NumberModelJson phonenumber = new NumberModelJson();
                phonenumber.fromJSON(JsonNumber);
                numberList.add(phonenumber);
            }

            mFromName = json.getString(FROM_NAME);
            mFromImage = json.getString(FROM_IMAGE);
        }

        /**
         * Writes name, image and id, then the phone numbers in list order under numList.
         */
        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(FROM_NAME, mFromName);
            json.put(FROM_IMAGE, mFromImage);
            json.put(ID, mId);
            JSONArray array = new JSONArray();
            for (NumberModelJson number : numberList) {
                array.put(number.toJSON());
            }
            json.put(NUMLIST, array);
            return json;
        }
    }

    /**
     * Represents one phone number and its type, written under the keys phoneNo and type.
     */
    static public final class NumberModelJson implements JsonSerializable {
        transient private String mFrom;
        transient private int mType;

        public static final String NUMBER = "phoneNo";
        public static final String TYPE = "type";

        public NumberModelJson(String from, int type) {
            mFrom = from;
            mType = type;
        }

        public NumberModelJson() {
            mFrom = "";
            mType = 0;
        }

        /**
         * Expects a JSONObject, and both keys are required.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = (JSONObject) object;
            mFrom = json.getString(NUMBER);
            mType = json.getInt(TYPE);
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(NUMBER, mFrom);
            json.put(TYPE, mType);
            return json;
        }
    }

    /* Data model for a contacts fetch request */
    static public final class ContactsFetchRequest implements JsonSerializable {
        /**
         * No constructor sets these fields, so a request holds values only after fromJSON; until
         * then toJSON writes empty strings and false.
         */
        private transient String mNumber = "";
        private transient String msgId = "";
        private transient boolean mPartialUpdate = false;

        public static final String NUMBER = "number";
        public static final String MSGID = "msgId";
        public static final String PARTIAL_UPDATE = "partial_update";

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(MSGID, msgId);
            json.put(NUMBER, mNumber);
            json.put(PARTIAL_UPDATE, mPartialUpdate);

            return json;
        }

        /**
         * Parses a JSON String; msgId, number and partial_update must all be present.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String) object);
            msgId = json.getString(MSGID);
            mNumber = json.getString(NUMBER);
            mPartialUpdate = json.getBoolean(PARTIAL_UPDATE);
        }

        public String getNumber() {
            return mNumber;
        }

        public boolean getPartialUpdate() {
            return mPartialUpdate;
        }

    }

    /* Single Ack to send the fetched contacts*/
    static public final class ContactsAck implements JsonSerializable {
        public static final String START = "start";
        public static final String END = "end";
        public static final String AMOUNT = "amount";
        public static final String MSGID = "msgId";
        /**
         * Spelled TIMESTANP, but its value is "timestamp", which is the key actually read and
         * written.
         */
        public static final String TIMESTANP = "timestamp";

        /**
         * As with the request, these fields get values only from fromJSON; a new ack serialises as
         * zeros and an empty msgId.
         */
        private String msgId = "";

        private int mStart = 0;
        private int mEnd = 0;
        private long mTimeStamp = 0;
        private int mAmount = 0;

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();

            json.put(MSGID, msgId);
            json.put(START, mStart);
            json.put(END, mEnd);
            json.put(AMOUNT, mAmount);
            json.put(TIMESTANP, mTimeStamp);

            return json;
        }

        /**
         * Parses a JSON String; all five keys are required.
         */
        @Override
        public void fromJSON(Object object) throws JSONException {
            JSONObject json = new JSONObject((String) object);
            msgId = json.getString(MSGID);
            mStart = json.getInt(START);
            mEnd = json.getInt(END);
            mAmount = json.getInt(AMOUNT);
            mTimeStamp = json.getLong(TIMESTANP);
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public int getAmount() {
            return mAmount;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

    }
}
