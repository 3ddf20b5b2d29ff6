package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The watch's colour lens choices and the selected one, in the form of SwipeUpOrDown.
 */
public class ColorLens implements Parcelable {
    private int selectedIndex;
    ArrayList<String> list = new ArrayList<>();

    public ColorLens(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;
    }

    protected ColorLens(Parcel in) {
        selectedIndex = in.readInt();
        list = in.createStringArrayList();
    }

    public static final Creator<ColorLens> CREATOR = new Creator<ColorLens>() {
        @Override
        public ColorLens createFromParcel(Parcel in) {
            return new ColorLens(in);
        }

        @Override
        public ColorLens[] newArray(int size) {
            return new ColorLens[size];
        }
    };

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<String> getList() {
        return list;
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
