/*
 * Stand-in for the tracker SDK of the Samsung Health app (a host program, not rebuilt here): the
 * plug-in side of tracker tiles, with the members the health providers call.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

/** What Samsung Health tells a tracker plug-in. */
public interface TrackerEventListener {
    void onCreate(Context context, String trackerId);

    void onSubscribed(Context context, String trackerId);

    void onUnsubscribed(Context context, String trackerId);

    void onPaused(Context context, String trackerId);

    void onTileRequested(Context context, String trackerId, String tileId);

    void onTileRemoved(Context context, String trackerId, String tileId);
}
