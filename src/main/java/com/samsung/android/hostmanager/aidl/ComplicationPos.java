/*
 * Parcelable position record that adds a screen id to the coordinates held by ImageInfo, so it can
 * cross a Binder call or be mapped by Gson under the key ScreenId.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComplicationPos extends ImageInfo implements Parcelable {

    @SerializedName("ScreenId")
    public String mScreenId;

    public ComplicationPos() {
    }

    public ComplicationPos(String screenId, int x, int y) {
        super(x, y);
        mScreenId = screenId;
    }

    /**
     * Reads the parent's fields first and then the screen id, the same order writeToParcel writes
     * them, so changing either side alone breaks unparceling.
     */
    protected ComplicationPos(Parcel in) {
        super(in);
        mScreenId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mScreenId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComplicationPos> CREATOR = new Creator<ComplicationPos>() {
        @Override
        public ComplicationPos createFromParcel(Parcel in) {
            return new ComplicationPos(in);
        }

        @Override
        public ComplicationPos[] newArray(int size) {
            return new ComplicationPos[size];
        }
    };
}
