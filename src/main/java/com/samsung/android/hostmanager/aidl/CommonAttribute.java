/*
 * Wraps a list of Attribute objects that Gson serializes under the name Attribute and that is
 * written to a Parcel as a typed list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommonAttribute implements Parcelable {
    @SerializedName("Attribute") protected ArrayList<Attribute> mAttributes;

    public CommonAttribute() {
        mAttributes = new ArrayList<Attribute>();
    }

    protected CommonAttribute(Parcel in) {
        mAttributes = in.createTypedArrayList(Attribute.CREATOR);
    }

    public static final Creator<CommonAttribute> CREATOR = new Creator<CommonAttribute>() {
        @Override
        public CommonAttribute createFromParcel(Parcel in) {
            return new CommonAttribute(in);
        }

        @Override
        public CommonAttribute[] newArray(int size) {
            return new CommonAttribute[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mAttributes);
    }

    /**
     * Returns the live list rather than a copy, so a caller's additions show up in this object.
     */
    public ArrayList<Attribute> getAttributes() {
        return mAttributes;
    }

    public void addAttribute(Attribute data) {
        mAttributes.add(data);
    }

    /**
     * Builds a new ImageSelection from the given one and appends a new Attribute constructed from
     * each of this object's attributes, so the result holds no Attribute instance from this list.
     * Subclasses extend this to carry their own fields.
     */
    public ImageSelection copy(ImageSelection imageSelection) {
        ImageSelection copy = new ImageSelection(imageSelection);
        for (Attribute at : mAttributes) {
            copy.addAttribute(new Attribute(at));
        }
        return copy;
    }
}
