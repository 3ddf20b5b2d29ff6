/*
 * Describes one local image by media id, title, file path, byte size, modification time and send
 * state, and carries it between processes as a Parcelable. writeToParcel and readFromParcel move
 * the six fields in one fixed order, and CREATOR rebuilds instances through the Parcel
 * constructor. isContain treats two images as the same when their paths are equal.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class SAAREmojiLocalImage implements Parcelable {
    private final String TAG = SAAREmojiLocalImage.class.getSimpleName();

    public long id = 0;
    public String title = "";
    public String path = "";
    public long size = 0;
    public long modifyDate = 0 ;
    /**
     * Starts at STATE_WAIT; the three constants below are the only values this class defines for
     * it.
     */
    public int sendState = STATE_WAIT;
    public static final int STATE_WAIT = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_SENT = 2;
    @Override
    public int describeContents() {
        return 0;
    }

    public SAAREmojiLocalImage() {
        SAEmojiStickerLog.i(TAG, "SAAREmojiLocalImage() created");
    }

    public SAAREmojiLocalImage(Parcel src) {
        SAEmojiStickerLog.i(TAG, "SAAREmojiLocalImage() created from parcel");
        readFromParcel(src);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SAAREmojiLocalImage createFromParcel(Parcel source) {
            return new SAAREmojiLocalImage(source);
        }

        @Override
        public SAAREmojiLocalImage[] newArray(int size) {
            return new SAAREmojiLocalImage[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes (long, string, string, long, long, int),
     * or values shift into the wrong fields.
     */
    private void readFromParcel(Parcel src) {
        this.id = src.readLong();
        this.title = src.readString();
        this.path = src.readString();
        this.size = src.readLong();
        this.modifyDate = src.readLong();
        this.sendState = src.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest , int flags) {
        SAEmojiStickerLog.i(TAG, "writeToParcel() flags: " + flags);
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeLong(this.modifyDate);
        dest.writeInt(this.sendState);
    }

    /**
     * Linear scan comparing only path, so records with different ids or titles but the same path
     * count as already contained; an empty list yields false.
     */
    public static boolean isContain(ArrayList<SAAREmojiLocalImage> images, SAAREmojiLocalImage data) {
        for (SAAREmojiLocalImage stored : images) {
            if (stored.path.equals(data.path)) {
                return true;
            }
        }

        return false;
    }
}
