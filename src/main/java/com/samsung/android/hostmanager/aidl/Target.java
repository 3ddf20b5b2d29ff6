/*
 * Wraps one attribute string, which Gson maps to the JSON key "Attribute". The class is parceled
 * as a single string and is also marked Serializable.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Target implements Serializable, Parcelable {

    @SerializedName("Attribute")
    private String mAttribute;

    public Target(String attribute) {
        mAttribute = attribute;
    }

    /**
     * Reads back the single string written by writeToParcel; a null attribute stays null.
     */
    protected Target(Parcel in) {
        mAttribute = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAttribute);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Target> CREATOR = new Creator<Target>() {
        @Override
        public Target createFromParcel(Parcel in) {
            return new Target(in);
        }

        @Override
        public Target[] newArray(int size) {
            return new Target[size];
        }
    };

    public String getAttribute() {
        return mAttribute;
    }

    @Override
    public String toString() {
        // Renders the attribute inside braces, so an attribute "x" gives "{Target Attribute : x}"
        // and a null attribute gives "{Target Attribute : null}".
        StringBuilder builder = new StringBuilder();
        builder.append("{Target Attribute : ");
        builder.append(mAttribute);
        builder.append("}");
        return builder.toString();
    }
}
