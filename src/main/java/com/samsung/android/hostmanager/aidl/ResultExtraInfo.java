/*
 * Holds an optional list of favourite strings that can be sent through a Parcel. Through the Gson
 * annotation, Gson serializes it under the JSON key "FavouritesList".
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultExtraInfo implements Parcelable {
    @SerializedName("FavouritesList")
    private ArrayList<String> mFavouritesList = null;

    public ResultExtraInfo() {

    }

    /**
     * writeList and readArrayList are a matched pair: a null list written earlier reads back as
     * null, and a list of strings reads back with the same entries in order.
     */
    protected ResultExtraInfo(Parcel in) {
        mFavouritesList = (ArrayList<String>) in.readArrayList(HashMap.class.getClassLoader());
    }

    /**
     * Empties the list before dropping it, which also empties it for any caller still holding the
     * same list passed to setFavouritesList. Afterwards the field is null and is parcelled as
     * null; calling clear again does nothing.
     */
    public void clear() {
        if (mFavouritesList != null) {
            mFavouritesList.clear();
            mFavouritesList = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mFavouritesList);
    }

    public static final Creator<ResultExtraInfo> CREATOR = new Creator<ResultExtraInfo>() {
        @Override
        public ResultExtraInfo createFromParcel(Parcel in) {
            return new ResultExtraInfo(in);
        }

        @Override
        public ResultExtraInfo[] newArray(int size) {
            return new ResultExtraInfo[size];
        }
    };

    public void setFavouritesList(ArrayList<String> list) {
        mFavouritesList = list;
    }

    public ArrayList<String> getFavouritesList() {
        return mFavouritesList;
    }

}
