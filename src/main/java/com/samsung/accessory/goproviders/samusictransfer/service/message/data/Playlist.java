/*
 * Holds a playlist as an id string, a name and a track list, with the JSON key names for those
 * fields. The constructors that take a track list copy it into a new ArrayList, so later changes
 * to the caller's list do not show here; the id-and-name constructor leaves the list null.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message.data;

import java.util.ArrayList;
import java.util.List;

public class Playlist {
    public static final String LIST       = "list";
    public static final String ID         = "id";
    public static final String NAME       = "playlistName";

    public String mId;
    public String mName;

    public List<Track> mTrackList;

    public Playlist() {

    }

    public Playlist(long id, String name) {
        mId = Long.toString(id);
        mName = name;
        mTrackList = null;
    }
    public Playlist(String name, List<Track> arTracks) {
        mName = name;
        mTrackList = new ArrayList<>();
        if (arTracks != null) {
            mTrackList.addAll(arTracks);
        }
    }

    public Playlist(long id, String name, List<Track> arTracks) {
        mId = Long.toString(id);
        mName = name;
        mTrackList = new ArrayList<>();
        if (arTracks != null) {
            mTrackList.addAll(arTracks);
        }
    }

    public String getName() {
        return mName;
    }
}
