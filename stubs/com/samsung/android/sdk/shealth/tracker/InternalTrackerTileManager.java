/*
 * Stand-in for the tracker SDK of the Samsung Health app (a host program, not rebuilt here): the
 * plug-in side of tracker tiles, with the members the health providers call.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The tiles that Samsung Health shows for its trackers, by tracker and tile id. */
public class InternalTrackerTileManager {
    private static final Map<String, InternalTrackerTile> sTiles = new HashMap<>();

    public InternalTrackerTileManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public void post(InternalTrackerTile tile) {
        synchronized (sTiles) {
            sTiles.put(tile.trackerId + "/" + tile.tileId, tile);
        }
    }

    public void remove(String trackerId, String tileId) {
        synchronized (sTiles) {
            sTiles.remove(trackerId + "/" + tileId);
        }
    }

    /** The tile that Samsung Health shows, or null. */
    public static InternalTrackerTile getPostedTile(String trackerId, String tileId) {
        synchronized (sTiles) {
            return sTiles.get(trackerId + "/" + tileId);
        }
    }
}
