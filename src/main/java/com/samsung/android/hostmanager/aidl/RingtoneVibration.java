/*
 * Stores a selected position among a list of strings and sends both through a Parcel, as an int
 * followed by a string list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RingtoneVibration implements Parcelable {
    int selectedIndex = 0;
    ArrayList<String> list = null;

    public RingtoneVibration() {
    }

    /**
     * Keeps the given list by reference; getList returns that same object, so edits through either
     * side are shared.
     */
    public RingtoneVibration(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;
    }

    protected RingtoneVibration(Parcel in) {
        selectedIndex = in.readInt();
        list = (ArrayList<String>) in.createStringArrayList();
    }

    public static final Creator<RingtoneVibration> CREATOR = new Creator<RingtoneVibration>() {
        @Override
        public RingtoneVibration createFromParcel(Parcel in) {
            return new RingtoneVibration(in);
        }

        @Override
        public RingtoneVibration[] newArray(int size) {
            return new RingtoneVibration[size];
        }
    };

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int seleted) {
        this.selectedIndex = seleted;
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
        // Must match the Parcel constructor: index first, then list. A null list is written so
        // that createStringArrayList returns null on the other side.
        dest.writeInt(selectedIndex);
        dest.writeStringList(list);
    }
}
