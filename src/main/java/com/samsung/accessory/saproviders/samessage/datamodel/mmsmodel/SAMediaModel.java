package com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.events.Event;

import java.util.ArrayList;

/**
 * A media object of a slide: its SMIL tag, type, source name, and its data behind a uri or in
 * memory; playback events on it are kept as actions.
 */
public abstract class SAMediaModel {
    public enum MediaAction {
        NO_ACTIVE_ACTION, START, STOP, PAUSE, SEEK
    }

    protected final Context mContext;
    protected final String mTag;
    protected String mSrc;
    protected String mContentType;
    protected int mDuration;
    private Uri mUri;
    private byte[] mData;
    private final ArrayList<MediaAction> mActions = new ArrayList<>();

    public SAMediaModel(Context context, String tag, String contentType, String src, Uri uri) throws Exception {
        mContext = context;
        mTag = tag;
        mContentType = contentType;
        mSrc = src;
        mUri = uri;
    }

    public SAMediaModel(Context context, String tag, String contentType, String src, byte[] data) {
        mContext = context;
        mTag = tag;
        mContentType = contentType;
        mSrc = src;
        mData = data;
    }

    public String getTag() {
        return mTag;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getContentType() {
        return mContentType;
    }

    public Uri getUri() {
        return mUri;
    }

    void setUri(Uri uri) {
        mUri = uri;
    }

    public byte[] getData() {
        return mData;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public abstract void handleEvent(Event evt);

    protected void appendAction(MediaAction action) {
        mActions.add(action);
    }

    /** The actions of the events handled so far, oldest first. */
    public ArrayList<MediaAction> getActions() {
        return mActions;
    }

    /** Nothing in the provider observes a model, so a change is only recorded in its actions. */
    protected void notifyModelChanged(boolean dataChanged) {
    }

    protected boolean isPlayable() {
        return false;
    }

    protected static boolean isMmsUri(Uri uri) {
        return "mms".equals(uri.getAuthority());
    }

    protected static boolean isMemoUri(Uri uri) {
        return uri.getAuthority() != null && uri.getAuthority().contains("memo");
    }

    /** Reads the playing time of the media behind the uri, in milliseconds. */
    protected void initMediaDuration() throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, mUri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            mDuration = duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            mDuration = 0;
        } finally {
            retriever.release();
        }
    }
}
