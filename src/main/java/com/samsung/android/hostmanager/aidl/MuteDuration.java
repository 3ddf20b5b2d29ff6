/*
 * Holds a list of choice strings, the index of the current choice and an end-time string, as a
 * Parcelable. The parcel order is end time, index, then list. The parcel constructor reads in that
 * same order, so the two methods must change together.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MuteDuration implements Parcelable {
    /**
     * Current selected index
     */
    int selectedIndex = 0;
    /**
     * List of Items
     */
    ArrayList<String> list = null;
    /**
     * Mute duration end day _time
     */
    private String muteDurationEndTime;

    /**
     * Reads the end time first even though it is declared last, because writeToParcel writes it
     * first.
     */
    protected MuteDuration(Parcel in) {
        muteDurationEndTime = in.readString();
        selectedIndex = in.readInt();
        list = in.createStringArrayList();
    }

    public String getMuteDurationEndTime() {
        return muteDurationEndTime;
    }

    public void setMuteDurationEndTime(String muteDurationEndTime) {
        this.muteDurationEndTime = muteDurationEndTime;
    }

    public MuteDuration(int selectedIndex, ArrayList<String> array, String muteDurationEndTime) {
        this.selectedIndex = selectedIndex;
        // Keeps the caller's list, not a copy, so later changes by the caller show up here.
        this.list = array;
        this.muteDurationEndTime = muteDurationEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stores any int; nothing here checks it against the list size.
     */
    public void setSelectedIndex(int seleted) {
        this.selectedIndex = seleted;
    }

    public ArrayList<String> getList() {
        return list;
    }

    /**
     * Nothing ties selectedIndex to the list, so replacing the list with a shorter one leaves the
     * index as it was.
     */
    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(muteDurationEndTime);
        dest.writeInt(selectedIndex);
        // writeStringList writes a null list as a marker, and createStringArrayList then returns
        // null, so a null list survives the round trip.
        dest.writeStringList(list);
    }

    public static final Creator<MuteDuration> CREATOR = new
            Creator<MuteDuration>() {
                @Override
                public MuteDuration createFromParcel(Parcel in) {
                    return new MuteDuration(in);
                }

                @Override
                public MuteDuration[] newArray(int size) {
                    return new MuteDuration[size];
                }
            };
}
