/*
 * Keeps the AM and PM image file names and a list of per-language positions (TimeNotationPos) for
 * a time notation marker. The type strings "AM" and "PM" choose which file name a setter or getter
 * works on. Any other type is ignored when setting and gives null when getting. The list and both
 * names map to Gson keys and are parceled as list, AM name, PM name.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeNotation implements Parcelable {
    public static final String TIME_NOTATION_AM = "AM";
    public static final String TIME_NOTATION_PM = "PM";

    public static final String LANGUAGE_KR = "kr";
    public static final String LANGUAGE_EN = "en";
    public static final String TAG = "TimeNotation";

    @SerializedName("TimeNotationPos")
    private ArrayList<TimeNotationPos> mTimeNotationPos;
    @SerializedName("fileImageName_AM")
    private String mfileImageName_AM;
    @SerializedName("fileImageName_PM")
    private String mfileImageName_PM;

    /**
     * Starts with an empty list so addTimeNotationPos can append at once; both file names start
     * null.
     */
    public TimeNotation() {
        mTimeNotationPos = new ArrayList<>();
        mfileImageName_AM = null;
        mfileImageName_PM = null;
    }

    protected TimeNotation(Parcel in) {
        // A null list written by writeTypedList comes back as null here rather than as an empty
        // list.
        mTimeNotationPos = in.createTypedArrayList(TimeNotationPos.CREATOR);
        mfileImageName_AM = in.readString();
        mfileImageName_PM = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mTimeNotationPos);
        dest.writeString(mfileImageName_AM);
        dest.writeString(mfileImageName_PM);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeNotation> CREATOR = new Creator<TimeNotation>() {
        @Override
        public TimeNotation createFromParcel(Parcel in) {
            return new TimeNotation(in);
        }

        @Override
        public TimeNotation[] newArray(int size) {
            return new TimeNotation[size];
        }
    };

    /**
     * Appends without looking for an existing entry in the same language, so two calls with "en"
     * leave two positions.
     */
    public void addTimeNotationPos(String language, int left, int top) {
        mTimeNotationPos.add(new TimeNotationPos(language, left, top));
    }

    public void setImageFileName(String type, String fileImageName) {
        // The comparison is case-sensitive and puts the constant first, so a null type matches
        // nothing, and "am" does not set the AM name.
        if (TIME_NOTATION_AM.equals(type)) {
            mfileImageName_AM = fileImageName;
        } else if (TIME_NOTATION_PM.equals(type)) {
            mfileImageName_PM = fileImageName;
        }
    }

    /**
     * For example, after setImageFileName("PM", "pm.png"), getFileImageName("PM") returns "pm.png"
     * while getFileImageName("AM") stays null until it is set.
     */
    public String getFileImageName(String type) {
        if (TIME_NOTATION_AM.equals(type)) {
            return mfileImageName_AM;
        } else if (TIME_NOTATION_PM.equals(type)) {
            return mfileImageName_PM;
        }

        return null;
    }
}
