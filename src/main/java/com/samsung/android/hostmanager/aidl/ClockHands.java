/*
 * Holds all hand sets of a clock and the name of the selected group, a timing interval, and
 * per-type position and image data kept in ClockHandInfo entries, plus a key-to-value order map.
 * The selected hand is found by scanning the list for the first hand whose group equals
 * mSelectedGroup. Per-type data needs setClockHandInfoType(type) first, because setClockHandPos
 * and setClockHandImageFiles loop over mClockHandInfoList with no null check. Only the selected
 * group, hand list, interval and info list go through the Parcel; the order map exists only in the
 * object and its Gson form.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class ClockHands implements Parcelable {
    private static final String TAG = "ClockHands";

    @SerializedName("SelectedGroup")
    private String mSelectedGroup = "";

    @SerializedName("ClockHand")
    private ArrayList<ClockHand> mClockHandList = new ArrayList<>();

    @SerializedName("Interval")
    private int mInterval = 0;

    @SerializedName("ClockHandInfoList")
    private ArrayList<ClockHandInfo> mClockHandInfoList = null;

    @SerializedName("ClockHandOrder")
    private HashMap<String, String> mClockHandOrder = null;

    public ClockHands() {
    }

    /**
     * Same order as writeToParcel. The info list comes back null if it was null when written.
     */
    protected ClockHands(Parcel in) {
        mSelectedGroup = in.readString();
        mClockHandList = in.createTypedArrayList(ClockHand.CREATOR);
        mInterval = in.readInt();
        mClockHandInfoList = in.createTypedArrayList(ClockHandInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSelectedGroup);
        dest.writeTypedList(mClockHandList);
        dest.writeInt(mInterval);
        dest.writeTypedList(mClockHandInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClockHands> CREATOR = new Creator<ClockHands>() {
        @Override
        public ClockHands createFromParcel(Parcel in) {
            return new ClockHands(in);
        }

        @Override
        public ClockHands[] newArray(int size) {
            return new ClockHands[size];
        }
    };

    public String getSelectedGroup() {
        return mSelectedGroup;
    }

    public void setSelectedGroup(String selectedGroup) {
        this.mSelectedGroup = selectedGroup;
    }

    /**
     * Returns the first hand in list order whose group matches. Returns null if none matches, or
     * if a ConcurrentModificationException is caught and printed during the scan.
     */
    public synchronized ClockHand getSelectedClockHand() {
        try {
            for (ClockHand clockHand : mClockHandList) {
                if (clockHand.getGroup().equals(mSelectedGroup)) {
                    return clockHand;
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: with groups "a", "b" and "c", a selected group of "b" gives 1. A selected group of
     * "z" gives 0, the same as "a", so a result of 0 does not show that a match was found.
     */
    public synchronized int getSelectedClockHandIndex() {
        int index = 0;
        try {
            for (ClockHand clockHand : mClockHandList) {
                if (clockHand.getGroup().equals(mSelectedGroup)) {
                    return index;
                }
                index++;
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public synchronized void addToClockHandList(ClockHand src) {
        mClockHandList.add(src);
    }

    public synchronized ArrayList<ClockHand> getClockHandList() {
        return mClockHandList;
    }

    /**
     * Returns the group of the first hand with this id, or an empty string when no hand has this
     * id.
     */
    public synchronized String findClockHandGroupById(String id) {
        for (ClockHand clockHand : mClockHandList) {
            if (clockHand.getClockHandId().equals(id)) {
                return clockHand.getGroup();
            }
        }
        return "";
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    /**
     * Each call appends a new entry, even for a type that already exists. Lookups use the first
     * entry of a type, while setClockHandPos and setClockHandImageFiles update every entry of that
     * type.
     */
    public synchronized void setClockHandInfoType(String type) {
        if (mClockHandInfoList == null) {
            mClockHandInfoList = new ArrayList<>();
        }
        mClockHandInfoList.add(new ClockHandInfo(type));
    }

    /**
     * Here index is the ClockHandPos id passed to setClockHandPos, not a list position. Returns
     * null when the type or the id is not found.
     */
    public synchronized ImageInfo getClockHandInfoList(String type, int index) {
        if (mClockHandInfoList != null) {
            for (ClockHandInfo info : mClockHandInfoList) {
                if (info != null && info.getType().equals(type)) {
                    return info.getImageInfo(index);
                }
            }
        }
        return null;
    }

    /**
     * Adds the position to each info entry of this type. A type with no entry is silently ignored.
     */
    public synchronized void setClockHandPos(String type, int index, int left, int top) {
        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                info.addClockHandPos(index, left, top);
            }
        }
    }

    public synchronized void setClockHandImageFiles(String type, String key, String value) {
        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                info.addClockHandImageFiles(key, value);
            }
        }
    }

    /**
     * Only the first entry with this type is asked. Returns null if there is no such entry or no
     * list yet.
     */
    public synchronized String getClockHandImageFiles(String type, String key) {
        if (mClockHandInfoList == null) {
            return null;
        }
        for (ClockHandInfo info : mClockHandInfoList) {
            if (info.getType().equals(type)) {
                return info.getClockHandImageFiles(key);
            }
        }
        return null;
    }

    /**
     * The map is created on first use. put replaces any earlier value for the same key.
     */
    public synchronized void addClockHandOrder(String key, String value) {
        if (mClockHandOrder == null) {
            mClockHandOrder = new HashMap<>();
        }
        mClockHandOrder.put(key, value);
    }

    public synchronized String getClockHandOrder(String key) {
        if (mClockHandOrder == null) {
            return null;
        }
        return mClockHandOrder.get(key);
    }
}
