/*
 * Reads the message id from a JSON message string and converts tracks to and from JSON. JSONTrack
 * copies a Track's four fields in makeJson, writes them under the Track key constants in toJSON
 * and reads the same keys back in fromJSON, so toJSON output fed to fromJSON restores the track.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {

    /**
     * Throws JSONException if the text is not a JSON object or lacks msgId.
     */
    public static String getMsgId(final String jsonString) throws JSONException {
        JSONObject root = new JSONObject(jsonString);
        return root.getString("msgId");
    }

    public final static class JSONTrack extends Track {

        public static JSONTrack makeJson(final Track track) {
            JSONTrack json = new JSONTrack();
            json.mSize = track.mSize;
            json.mFilename = track.mFilename;
            json.mTitle = track.mTitle;
            json.mAlbumId = track.mAlbumId;
            return json;
        }

        /**
         * Each of the four keys must be present, or JSONException is thrown partway, leaving the
         * fields already read changed.
         */
        public void fromJSON(final JSONObject jsonObj) throws JSONException {
            mSize = jsonObj.getInt(SIZE);
            mFilename = jsonObj.getString(FILENAME);
            mTitle = jsonObj.getString(TITLE);
            mAlbumId = jsonObj.getLong(ALBUMID);
        }

        public JSONObject toJSON() throws JSONException {
            final JSONObject jsonObj = new JSONObject();
            jsonObj.put(SIZE, mSize);
            jsonObj.put(FILENAME, mFilename);
            jsonObj.put(TITLE, mTitle);
            jsonObj.put(ALBUMID, mAlbumId);

            return jsonObj;
        }

        public String getFilePath() {
            return mFilename;
        }

        public String getTitle() {
            return mTitle;
        }

        public long getAlbumId() {
            return mAlbumId;
        }

    }

}
