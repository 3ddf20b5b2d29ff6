/*
 * Adds a language code, mapped to the Gson key "Language", to the left and top position inherited
 * from ImageInfo. Parceling lets ImageInfo handle the inherited position first and puts the
 * language after it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeNotationPos extends ImageInfo implements Parcelable{
    @SerializedName("Language")
    public String mLanguage;

    public TimeNotationPos(String language, int left, int top) {
        super(left, top);
        mLanguage = language;
    }

    protected TimeNotationPos(Parcel in) {
        // The parent reads its part before the language string because writeToParcel writes the
        // parent's data first.
        super(in);
        mLanguage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLanguage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeNotationPos> CREATOR = new Creator<TimeNotationPos>() {
        @Override
        public TimeNotationPos createFromParcel(Parcel in) {
            return new TimeNotationPos(in);
        }

        @Override
        public TimeNotationPos[] newArray(int size) {
            return new TimeNotationPos[size];
        }
    };
}
