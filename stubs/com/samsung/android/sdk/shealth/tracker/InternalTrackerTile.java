/*
 * Stand-in for the tracker SDK of the Samsung Health app (a host program, not rebuilt here): the
 * plug-in side of tracker tiles, with the members the health providers call.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

/** One tile of a tracker: template, icon, colour, title and what a tap opens. */
public class InternalTrackerTile {
    public final String trackerId;
    public final String tileId;
    public final int template;
    public int iconResId;
    public int contentColor;
    public int titleResId;
    public int contentIntentType;
    public Intent contentIntent;

    public InternalTrackerTile(Context context, String trackerId, String tileId, int template) {
        if (trackerId == null || tileId == null) {
            throw new IllegalArgumentException("tracker and tile ids are needed");
        }
        this.trackerId = trackerId;
        this.tileId = tileId;
        this.template = template;
    }

    public InternalTrackerTile setIcon(int resId) {
        iconResId = resId;
        return this;
    }

    public InternalTrackerTile setContentColor(int color) {
        contentColor = color;
        return this;
    }

    public InternalTrackerTile setContentIntent(int type, Intent intent) {
        contentIntentType = type;
        contentIntent = intent;
        return this;
    }

    public InternalTrackerTile setTitle(int resId) {
        titleResId = resId;
        return this;
    }
}
