/*
 * Turns rows of a text-template cursor into a list of quick-reply strings and turns that list into
 * JSON for a sync message. The constructor reads every row and closes the cursor. For each row it
 * takes the row's own text or looks up a preset reply in a constant list chosen by device type.
 * toJSON wraps the list under "quick_response" together with the action name as "msgId". fromJSON
 * replaces the list with the string form of each object found under the same key.
 */
package com.samsung.android.hostmanager.textinput.datamodel;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.samessage.datamodel.SAModel;
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SATextTemplateJSonTableModelPOP implements SAModel {
    private static final String TAG = SATextTemplateJSonTableModelPOP.class.getSimpleName();
    private static final String KEY_RECORDS = "quick_response";
    /**
     * Ordered reply strings, filled by the constructor or replaced by fromJSON, and read by the
     * JSON methods and toString.
     */
    private ArrayList<String> mData = null;

    public String getEmijoByUnicode(){
        int emoji = 0x1F603;
        // Character.toChars turns this supplementary code point into a surrogate pair, so the
        // returned string has length 2.
        String string = new String(Character.toChars(emoji));
        return string;
    }

    public SATextTemplateJSonTableModelPOP(Cursor cursor,Context context){
        mData = new ArrayList<String>();
        // Rewinding to before the first row lets the loop read every row, even if the caller has
        // already moved the cursor.
        cursor.moveToPosition(-1);
        String value = null;
        while(cursor.moveToNext()){
            value = null;
            // Column 2 holds the preset index; -1 marks a row whose own text in column 1 is used
            // instead.
            int checkedIndex = cursor.getInt(2);
            Log.d(TAG, "cursor.moveToNext checkedIndex: "+checkedIndex+" String value: "+cursor.getString(1));
            if (checkedIndex == -1) {
                value = cursor.getString(1);
            }else{
                ArrayList<String> quickMsgList;
                if (CommonUtils.isGearOPlugin(context)) {
                    Log.d(TAG, "SATextTemplateJSonTableModelPOP() device is O plugin");
                    quickMsgList = GlobalConst.QUICK_MSG_REPLY_LIST_FOR_S2S3;
                } else {
                    quickMsgList = GlobalConst.QUICK_MSG_REPLY_LIST;
                }
                // preset reply indexes are offset by 12
                checkedIndex = checkedIndex - 12;
                // Example: a stored index of 14 becomes 2 and picks the third preset. An index
                // below 12 or past the end of the list leaves value null, so the row is dropped.
                if (checkedIndex >= 0 && checkedIndex < quickMsgList.size()) {
                    value = quickMsgList.get(checkedIndex);
                    if(value!=null && !value.equals(null) && value.equals("emoticon_smile")) {
                        value = getEmijoByUnicode();
                    }
                }
            }
            if(value!=null){
                mData.add(value);
            }
        }
        // The constructor takes ownership of the cursor and closes it, so callers must not use it
        // afterwards.
        cursor.close();
    }

    public JSONArray getJSONArray() throws JSONException {
        JSONArray responceList = new JSONArray();
        for(String object: mData) {
            responceList.put(object);
        }
        return responceList;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        JSONArray responceList = new JSONArray();
        for(String object: mData) {
            responceList.put(object);
        }

        JSONObject jsonObject = new JSONObject();
        // The result has the shape
        // {"quick_response":[...],"msgId":"mgr_text_template_db_sync_req"}, with entries in cursor
        // order.
        jsonObject.put(KEY_RECORDS, responceList);
        jsonObject.put("msgId", getAction());
        return jsonObject;
    }

    @Override
    public void fromJSON(String jsonString) throws JSONException {

        // The old list is cleared before parsing, so if parsing throws, the model is left empty or
        // only partly filled.
        mData.clear();
        JSONObject responseJSon = new JSONObject(jsonString);
        JSONArray records = responseJSon.getJSONArray(KEY_RECORDS);
        JSONObject oneRecord = null;

        int length = records.length();

        for (int i= 0 ; i < length; i++) {
            oneRecord = (JSONObject)records.getJSONObject(i);
            String s = oneRecord.toString();
            mData.add(s);
        }
    }

    @Override
    public String getAction() {
        return "mgr_text_template_db_sync_req";
    }

    @Override
    public String toString(){
        String strings = "";
        for(String s : mData){
            // Each entry, including the last, is followed by a newline; an empty list gives "".
            strings = strings + s + "\n";
        }
        return strings;
    }
}
