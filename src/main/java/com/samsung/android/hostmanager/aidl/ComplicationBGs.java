/*
 * Keeps the list of available complication backgrounds and picks the one whose id matches the id a
 * Background reports as selected.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComplicationBGs implements Parcelable {
    private static final String TAG = "ComplicationBGs";
    @SerializedName("ComplicationBG") private ArrayList<ComplicationBG> mComplicationBGs;

    protected ComplicationBGs(Parcel in) {
        mComplicationBGs = in.createTypedArrayList(ComplicationBG.CREATOR);
    }

    public ComplicationBGs(){
        mComplicationBGs = new ArrayList<ComplicationBG>();
    }

    public static final Creator<ComplicationBGs> CREATOR = new Creator<ComplicationBGs>() {
        @Override
        public ComplicationBGs createFromParcel(Parcel in) {
            return new ComplicationBGs(in);
        }

        @Override
        public ComplicationBGs[] newArray(int size) {
            return new ComplicationBGs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mComplicationBGs);
    }

    /**
     * Returns the stored list itself, so callers that add or remove entries change this object.
     */
    public ArrayList<ComplicationBG> getComplicationBGsList() {
        return mComplicationBGs;
    }

    /**
     * Returns the first entry whose id equals background.getSelectedComplicationBGId(), or null
     * when none matches or the list is empty. For example, ids a, b, a with a selected return the
     * first a.
     */
    public ComplicationBG getSelectedComplicationBG(Background background) {
        for(ComplicationBG complicationBG: mComplicationBGs) {
            if(complicationBG.getId().equals(background.getSelectedComplicationBGId())) {
                return complicationBG;
            }
        }
        return null;
    }
}
