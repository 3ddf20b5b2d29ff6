/*
 * Carries a list of strings and a selected index across processes; the index is stored and sent
 * through the Parcel unchanged, but getSelectedIndex converts it when read.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TouchFeedback implements Parcelable {
    int selectedIndex = 0;
    ArrayList<String> list = null;

    public TouchFeedback(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;
    }

    protected TouchFeedback(Parcel in) {
        selectedIndex = in.readInt();
        list = in.createStringArrayList();
    }

    /**
     * Zero is returned as is. Any other stored value is counted back from the end of the list, so
     * with five entries a stored 2 yields 3; the list must be non-null for a non-zero index.
     */
    public int getSelectedIndex() {
        if(selectedIndex != 0) {
            int size = list.size();
            return size - selectedIndex;
        }
        return 0;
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

    public static final Creator<TouchFeedback> CREATOR = new Creator<TouchFeedback>() {
        @Override
        public TouchFeedback createFromParcel(Parcel in) {
            return new TouchFeedback(in);
        }

        @Override
        public TouchFeedback[] newArray(int size) {
            return new TouchFeedback[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: the index int first, then the string list.
        dest.writeInt(selectedIndex);
        dest.writeStringList(list);
    }
}
