/*
 * Pairs a list of strings with the index of the selected entry and carries both through a Parcel:
 * first the int, then the string list, read back in that order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NotificationVibration implements Parcelable {
    int selectedIndex = 0;
    /**
     * May be null. writeStringList records a null list and createStringArrayList then returns
     * null, so null survives a round trip.
     */
    ArrayList<String> list = null;

    public NotificationVibration() {
    }

    public NotificationVibration(int selectedIndex, ArrayList<String> list) {
        this.selectedIndex = selectedIndex;
        this.list = list;
    }

    /**
     * Reads selectedIndex before the list to mirror writeToParcel; swapping these two reads would
     * misread the whole parcel.
     */
    protected NotificationVibration(Parcel in) {
        selectedIndex = in.readInt();
        list = (ArrayList<String>) in.createStringArrayList();
    }

    public static final Creator<NotificationVibration> CREATOR = new Creator<NotificationVibration>() {
        @Override
        public NotificationVibration createFromParcel(Parcel in) {
            return new NotificationVibration(in);
        }

        @Override
        public NotificationVibration[] newArray(int size) {
            return new NotificationVibration[size];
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
        dest.writeInt(selectedIndex);
        dest.writeStringList(list);
    }
}
