package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import android.net.Uri;

/**
 * One part of a message body: its headers, and its data either in memory or behind a uri.
 */
public class PduPart {
    private byte[] mContentType;
    private byte[] mContentId;
    private byte[] mContentLocation;
    private byte[] mName;
    private byte[] mFilename;
    private int mCharset;
    private byte[] mData;
    private Uri mDataUri;

    public byte[] getContentType() {
        return mContentType;
    }

    public void setContentType(byte[] value) {
        mContentType = value;
    }

    public byte[] getContentId() {
        return mContentId;
    }

    /** Stored as given; a matching id may also come wrapped in angle brackets. */
    public void setContentId(byte[] value) {
        mContentId = value;
    }

    public byte[] getContentLocation() {
        return mContentLocation;
    }

    public void setContentLocation(byte[] value) {
        mContentLocation = value;
    }

    public byte[] getName() {
        return mName;
    }

    public void setName(byte[] value) {
        mName = value;
    }

    public byte[] getFilename() {
        return mFilename;
    }

    public void setFilename(byte[] value) {
        mFilename = value;
    }

    public int getCharset() {
        return mCharset;
    }

    public void setCharset(int charset) {
        mCharset = charset;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public Uri getDataUri() {
        return mDataUri;
    }

    public void setDataUri(Uri uri) {
        mDataUri = uri;
    }
}
