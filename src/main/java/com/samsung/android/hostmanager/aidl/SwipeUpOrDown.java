/*
 * Pairs a list of strings with the index of the selected entry, and parcels them as the int index
 * followed by the string list. The index is stored exactly as given and is never compared with the
 * list size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SwipeUpOrDown implements Parcelable {
    private int selectedIndex;
    /**
     * Starts as an empty list, but both constructors replace it, so it is null if null was passed
     * in or a null list was parceled.
     */
    ArrayList<String> list = new ArrayList<>();

    public SwipeUpOrDown(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;

    }
    protected SwipeUpOrDown(Parcel in) {
        selectedIndex = in.readInt();
        // Reads in the same order writeToParcel writes, index first and then the list.
        list = in.createStringArrayList();
    }

    public static final Creator<SwipeUpOrDown> CREATOR = new Creator<SwipeUpOrDown>() {
        @Override
        public SwipeUpOrDown createFromParcel(Parcel in) {
            return new SwipeUpOrDown(in);
        }

        @Override
        public SwipeUpOrDown[] newArray(int size) {
            return new SwipeUpOrDown[size];
        }
    };

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedIndex);
        dest.writeStringList(list);
    }
}
