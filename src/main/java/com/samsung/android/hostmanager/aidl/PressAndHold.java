/*
 * Carries a selected index and a list of strings through a Parcel, writing the int first and the
 * list second, and reads them back in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PressAndHold implements Parcelable {
    int selectedIndex = 0;
    ArrayList<String> list = null;

    /**
     * This is the only public constructor, so callers must supply both values. The list reference
     * is stored as given, and getList returns that same object.
     */
    public PressAndHold(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;
    }

    /**
     * Reads in the order writeToParcel writes. A null list written earlier comes back as null.
     */
    protected PressAndHold(Parcel in) {
        selectedIndex = in.readInt();
        list = in.createStringArrayList();
    }

    public static final Creator<PressAndHold> CREATOR = new Creator<PressAndHold>() {
        @Override
        public PressAndHold createFromParcel(Parcel in) {
            return new PressAndHold(in);
        }

        @Override
        public PressAndHold[] newArray(int size) {
            return new PressAndHold[size];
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
