/*
 * Immutable record of one track chosen for sending: source id as a string, title, file path, album
 * id and byte size. It is Parcelable so lists of it can travel in Bundles, as in the
 * duplicate-track broadcast. The parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.os.Parcel;
import android.os.Parcelable;

public class SendItemInfo implements Parcelable {
    public final String mSourceId;
    public final String mTitle;
    public final String mFileName;
    public final long mAlbumId;
    public final long mSize;

    public SendItemInfo(String sourceId, String title, String fileName, long albumId, long size) {
        this.mSourceId = sourceId;
        this.mFileName = fileName;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mSize = size;
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, path, album id, size. Reordering
     * either side silently mixes up the fields.
     */
    protected SendItemInfo(Parcel in) {
        mSourceId = in.readString();
        mTitle = in.readString();
        mFileName = in.readString();
        mAlbumId = in.readLong();
        mSize = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSourceId);
        dest.writeString(mTitle);
        dest.writeString(mFileName);
        dest.writeLong(mAlbumId);
        dest.writeLong(mSize);
    }

    public static final Creator<SendItemInfo> CREATOR = new Creator<SendItemInfo>() {
        @Override
        public SendItemInfo createFromParcel(Parcel in) {
            return new SendItemInfo(in);
        }

        @Override
        public SendItemInfo[] newArray(int size) {
            return new SendItemInfo[size];
        }
    };

    @Override
    public String toString() {
        // The prefix is Object's class name and hash, followed directly by the field text with no
        // separator.
        return super.toString() +
                "sendItemInfo id: " + mSourceId + ", title: " + mTitle +
                ", filePath : " + mFileName + ", albumId : " + mAlbumId + ", size : " + mSize;
    }
}
