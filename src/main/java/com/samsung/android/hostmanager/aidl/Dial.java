/*
 * Holds one dial entry: a group name, a preview string, an id and a ColorItem. Gson maps these
 * under the annotated JSON keys, and a Parcel round trip writes group, preview, id and color in
 * that order, which the Parcel constructor reads back in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Dial implements Parcelable {
    private final static String TAG = "Dial" ;

    @SerializedName("Group")
    private String mGroup = "";

    @SerializedName("Preview")
    private String mPreview = "";

    @SerializedName("ColorItem")
    private ColorItem mColor = new ColorItem("88", "88", "88", "255");
    
    @SerializedName("ID")
    private String mID;

    public Dial() {
    }

    protected Dial(Parcel in) {
        mGroup = in.readString();
        mPreview = in.readString();
        mID = in.readString();
        // The color is read last because writeToParcel writes it after the three strings.
        mColor = in.readParcelable(ColorItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGroup);
        dest.writeString(mPreview);
        dest.writeString(mID);
        dest.writeParcelable(mColor, flags);        
    }

    public static final Parcelable.Creator<Dial> CREATOR = new Parcelable.Creator<Dial>() {
        @Override
        public Dial createFromParcel(Parcel in) {
            return new Dial(in);
        }

        @Override
        public Dial[] newArray(int size) {
            return new Dial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * @return the mGroup
     */
    public String getGroup() {
        return mGroup;
    }


    /**
     * @param group the mGroup to set
     */
    public void setGroup(final String group) {
        this.mGroup = group;
    }
    
    /**
     * @return the mPreview
     */
    public String getPreview() {
        return mPreview;
    }

    /**
     * @param preview the mPreview to set
     */
    public void setPreview(final String preview) {
        this.mPreview = preview;
    }
    
    /**
     * @return the mColor
     */
    public ColorItem getColor() {
        return this.mColor;
    }

    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }    
}
