/*
 * Builds the start response: result, reason, a list of tracks, a list of playlists and a version
 * number. toJSON converts each track with MessageUtils.JSONTrack and each playlist with
 * PlaylistCheckMessage.JSONPlaylist, so playlists carry their tracks when they have them. fromJSON
 * reads back result, reason, tracks and version, but not the playlist array.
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

public class StartMessage extends BaseMessage {
    public static final String RESULT = "result";
    public static final String SUCCESS = "success";
    public static final String DISABLE = "disable";
    public static final String ENABLE = "enable";
    public static final String LIST = "list";
    public static final String REASON = "reason";
    private List<Track> mTrackList;
    public static final String PLAYLIST = "playlist";
    private List<Playlist> mPlaylists;
    public static final String VERSION = "version";
    private int mVersion;
    protected String mResult;
    protected String mReason;

    /**
     * Both lists are copied and null becomes empty, so toJSON can iterate them without null checks
     * and never shares the caller's lists.
     */
    public StartMessage(String msgId, String result, String reason, List<Track> trackList, List<Playlist> playlists) {
        mMessageId = msgId;
        mResult = result;
        mReason = reason;

        mTrackList = new ArrayList<>();
        if (trackList != null) {
            mTrackList.addAll(trackList);
        }

        mPlaylists = new ArrayList<>();
        if (playlists != null) {
            mPlaylists.addAll(playlists);
        }
        // Every message built here reports version 2. Only fromJSON changes it, to whatever
        // version the incoming data holds.
        mVersion = 2;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        json.put(RESULT, mResult);
        json.put(REASON, mReason);
        JSONArray data = new JSONArray();
        MessageUtils.JSONTrack track = null;
        Iterator<Track> iListTrack = mTrackList.iterator();
        while (iListTrack.hasNext()) {
            track = MessageUtils.JSONTrack.makeJson((Track) iListTrack.next());
            data.put(track.toJSON());
        }
        json.put(LIST, data);

        // Playlists go under their own playlist key, separate from the top-level track list. A
        // playlist without tracks is written without a list key.
        JSONArray playlistData = new JSONArray();
        PlaylistCheckMessage.JSONPlaylist playlist = null;
        Iterator<Playlist> iListPlaylist = mPlaylists.iterator();
        while (iListPlaylist.hasNext()) {
            playlist = PlaylistCheckMessage.JSONPlaylist.makeJSON((Playlist) iListPlaylist.next());
            playlistData.put(playlist.toJSON());
        }
        json.put(PLAYLIST, playlistData);
        json.put(VERSION, mVersion);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        // result, reason, list and version are all required. Any missing key throws JSONException
        // and stops the parse partway, keeping the values already read.
        mResult = json.getString(RESULT);
        mReason = json.getString(REASON);
        JSONArray data = json.getJSONArray(LIST);
        mTrackList = new ArrayList<>();
        MessageUtils.JSONTrack track;
        for (int i = 0; i < data.length(); i++) {
            track = new MessageUtils.JSONTrack();
            track.fromJSON(data.getJSONObject(i));
            mTrackList.add(track);
        }
        // The playlist array is not read, so mPlaylists keeps the constructor's copy after
        // parsing.
        mVersion = json.getInt(VERSION);
    }
}
