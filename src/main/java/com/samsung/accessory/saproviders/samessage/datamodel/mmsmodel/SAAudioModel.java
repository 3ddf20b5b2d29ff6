/*
 * Audio media model built either from an explicit content type and source or from a content URI.
 * With a URI, the provider row supplies the file name, the MIME type and the optional album and
 * artist extras before the media duration is read. SMIL playback events are mapped to media
 * actions, queued with appendAction and announced through notifyModelChanged(false).
 */
package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;

import java.util.HashMap;

public class SAAudioModel extends SAMediaModel {
    private static final String TAG = "GM/Mms media";
    private static final boolean LOCAL_LOGV = false;
    private final HashMap<String, String> mExtras = new HashMap<String, String>();

    /**
     * The superclass gets a null type and source first, and initModelFromUri fills both; a null
     * uri only logs, leaving them null and skipping initMediaDuration.
     */
    public SAAudioModel(Context context, Uri uri)
            throws Exception {
        this(context, null, null, uri);
        initModelFromUri(uri);
    }

    public SAAudioModel(Context context, String contentType, String src, Uri uri)
            throws Exception {
        super(context, "audio", contentType, src, uri);
    }

    private void initModelFromUri(Uri uri) throws Exception {

        if (uri == null) {
            Log.e(TAG, "Uri is null !!!");
            return;
        }

        if (!"content".equals(uri.getScheme())) {
            throw new Exception("Bad URI: " + uri);
        }

        // A null cursor is treated as a bad URI as well, and any cursor obtained is closed in the
        // finally block on every exit path, including the throws inside it.
        Cursor c = mContext.getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            throw new Exception("Bad URI: " + uri);
        }
        try {
            if (c.moveToFirst()) {

                String name = null;

                // MMS URIs read the _data and ct columns; other providers supply mime_type, and
                // memo URIs take the name from _display_name instead of _data.
                if (isMmsUri(uri)) {
                    name = c.getString(c.getColumnIndexOrThrow("_data"));
                    mContentType = c.getString(c.getColumnIndexOrThrow("ct"));

                } else {
                    if (isMemoUri(uri)) {
                        name = c.getString(c.getColumnIndexOrThrow("_display_name"));
                    } else {
                        name = c.getString(c.getColumnIndexOrThrow("_data"));
                    }
                    mContentType = c.getString(c.getColumnIndexOrThrow("mime_type"));
                    // album and artist are optional: a missing column makes getColumnIndexOrThrow
                    // throw, and that is caught and logged so loading continues, though a missing
                    // album column also skips artist.
                    try {
                        String value = c.getString(c.getColumnIndexOrThrow("album"));
                        if (!TextUtils.isEmpty(value)) {
                            mExtras.put("album", value);
                        }

                        value = c.getString(c.getColumnIndexOrThrow("artist"));
                        if (!TextUtils.isEmpty(value)) {
                            mExtras.put("artist", value);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }

                // Keeps only the text after the last slash, so "/sdcard/a/b.amr" becomes "b.amr";
                // a name with no slash stays whole because lastIndexOf returns -1 and substring
                // starts at 0.
                mSrc = name.substring(name.lastIndexOf('/') + 1);

                if (TextUtils.isEmpty(mContentType)) {
                    throw new Exception("Type of media is unknown.");
                }
            } else {
                throw new Exception("Nothing found: " + uri);
            }
        } finally {
            c.close();
        }

        // Duration is initialised only after the cursor is closed and a content type has been
        // confirmed.
        initMediaDuration();
    }

    @Override
    public void handleEvent(Event evt) {
        // Seek is handled here as well as start, end and pause; any other type still appends
        // NO_ACTIVE_ACTION and notifies listeners.
        String type = evt.getType();
        MediaAction action = MediaAction.NO_ACTIVE_ACTION;

        if (type.equals("SmilMediaStart")) {
            action = MediaAction.START;
        } else if (type.equals("SmilMediaEnd")) {
            action = MediaAction.STOP;
        } else if (type.equals("SmilMediaPause")) {
            action = MediaAction.PAUSE;
        } else if (type.equals("SmilMediaSeek")) {
            action = MediaAction.SEEK;
        }

        appendAction(action);

        notifyModelChanged(false);
    }

    @Override
    protected boolean isPlayable() {
        return true;
    }
}
