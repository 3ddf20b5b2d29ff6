/*
 * Pairs a display content kind from the nested enum with a string payload, named for Gson and
 * carried as a Parcelable.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisplayContent implements Parcelable {

    public enum Type {
        ICON_IMAGE,
        ICON_IMAGE_PRELOAD,
        ICON_COLOR,
        NAME,
        SINGLE_SWITCH,
        EDITABLE,
        CONDITIONAL;

        /**
         * Uppercases the input before valueOf, so "icon_color" maps to ICON_COLOR. A string that
         * matches no constant throws IllegalArgumentException, and null throws
         * NullPointerException.
         */
        public static Type getType(String value) {
            return Type.valueOf(value.toUpperCase());
        }
    }

    @SerializedName("Type")
    private Type mType;

    @SerializedName("Content")
    private String mContent;

    public DisplayContent(Type type, String content) {
        this.mType = type;
        this.mContent = content;
    }

    /**
     * Must read the same fields, in the same order, that writeToParcel writes.
     */
    protected DisplayContent(Parcel in) {
        mContent = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
    }

    public int describeContents() {
        return 0;
    }

    public Type getType() {
        return mType;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    @Override public String toString() {
        return "{DisplayContent type : " + mType +
                ", content : " + mContent + "}";
    }

    /**
     * Rebuilds each instance through the protected parcel constructor.
     */
    public static final Parcelable.Creator<DisplayContent> CREATOR = new Parcelable.Creator<DisplayContent>() {
        @Override
        public DisplayContent createFromParcel(Parcel in) {
            return new DisplayContent(in);
        }

        @Override
        public DisplayContent[] newArray(int size) {
            return new DisplayContent[size];
        }
    };
}
