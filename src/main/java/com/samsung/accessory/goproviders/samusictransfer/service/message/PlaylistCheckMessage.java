/*
 * Exchanges playlists as a list array of JSON objects. For sending, each playlist is wrapped with
 * JSONPlaylist.makeJSON and written with its id, its name and, when present, its tracks. When
 * parsing, only each playlist's id and name are read, so no tracks are taken from the incoming
 * data.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Playlist;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistCheckMessage extends BaseMessage {
    private static final String LIST = "list";
    private List<Playlist> mPlaylists;

    public PlaylistCheckMessage(String id) {
        mMessageId = id;
    }

    /**
     * Copies data into a fresh list, and null yields an empty list. With the id-only constructor,
     * mPlaylists stays null until fromJSON runs, yet toJSON iterates it.
     */
    public PlaylistCheckMessage(String id, List<Playlist> data) {
        mMessageId = id;

        List<Playlist> playlist = new ArrayList<>();
        if (data != null) {
            playlist.addAll(data);
        }
        mPlaylists = playlist;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        JSONArray data = new JSONArray();
        JSONPlaylist jsonTrack = null;
        Iterator<Playlist> iListTrack = mPlaylists.iterator();
        while (iListTrack.hasNext()) {
            jsonTrack = JSONPlaylist.makeJSON(iListTrack.next());
            data.put(jsonTrack.toJSON());
        }
        json.put(LIST, data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        JSONArray data = json.getJSONArray(LIST);
        mPlaylists = new ArrayList<>();
        JSONPlaylist track;
        for (int i = 0; i < data.length(); i++) {
            track = new JSONPlaylist();
            // Each element must hold id and playlistName strings. A missing key throws
            // JSONException and stops the parse, leaving mPlaylists only partly filled.
            track.fromJSON(data.getJSONObject(i));
            mPlaylists.add(track);
        }
    }

    public List<Playlist> getPlaylists() {
        return mPlaylists;
    }

    /**
     * A Playlist subclass that adds JSON reading and writing over the inherited id, name and
     * track-list fields.
     */
    public static final class JSONPlaylist extends Playlist {
        public void fromJSON(JSONObject json) throws JSONException {
            mId = json.getString("id");
            mName = json.getString("playlistName");
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("id", mId);
            json.put("playlistName", mName);
            // Without a track list, the list key is left out entirely rather than written as an
            // empty array.
            if (mTrackList != null) {
                JSONArray jArray = new JSONArray();
                Iterator<Track> iTrackList = mTrackList.iterator();
                MessageUtils.JSONTrack track;
                while (iTrackList.hasNext()) {
                    track = MessageUtils.JSONTrack.makeJson(iTrackList.next());
                    jArray.put(track.toJSON());
                }
                json.put(LIST, jArray);
            }
            return json;
        }

        /**
         * Copies the id, the name and the track-list reference, not the tracks themselves, so the
         * wrapper shares its list with the source playlist.
         */
        public static JSONPlaylist makeJSON(Playlist playlist) {
            JSONPlaylist track = new JSONPlaylist();
            track.mId = playlist.mId;
            track.mName = playlist.mName;
            track.mTrackList = playlist.mTrackList;
            return track;
        }
    }
}
