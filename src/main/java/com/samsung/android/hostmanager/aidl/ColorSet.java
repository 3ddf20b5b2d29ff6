/*
 * Extends a ColorItem's R, G, B and A strings with a color set id and an integer opacity. Both
 * travel through Gson under the given field names and through an Android Parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColorSet extends ColorItem implements Parcelable{

    @SerializedName("ColorSetId") private String mColorSetId;
    @SerializedName("Opacity") private int mOpacity;

    /**
     * Passes the four channel strings to the ColorItem constructor unchanged and stores the id and
     * opacity as given.
     */
    public ColorSet(String colorSetId, int opacity, String R, String G, String B, String A){
        super(R, G, B, A);
        mColorSetId = colorSetId;
        mOpacity = opacity;
    }

    /**
     * The parent reads its own fields first, then this constructor reads the id and the opacity.
     * This order must match writeToParcel, or values land in the wrong fields.
     */
    protected ColorSet(Parcel in) {
        super(in);
        mColorSetId = in.readString();
        mOpacity = in.readInt();
    }

    public static final Creator<ColorSet> CREATOR = new Creator<ColorSet>() {
        @Override
        public ColorSet createFromParcel(Parcel in) {
            return new ColorSet(in);
        }

        @Override
        public ColorSet[] newArray(int size) {
            return new ColorSet[size];
        }
    };

    public String getColorSetId(){
        return mColorSetId;
    }

    public int getOpacity(){
        return mOpacity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mColorSetId);
        dest.writeInt(mOpacity);
    }
}
