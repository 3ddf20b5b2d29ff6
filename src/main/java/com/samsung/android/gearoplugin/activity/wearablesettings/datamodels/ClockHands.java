/*
 * Collects every clock-hand set of a watch face together with per-type layout data. ClockHand
 * objects go into a list and are found by the selected group or by id. ClockHandInfo entries are
 * created per type by setClockHandInfoType, then filled with positions and file names through
 * setters that route by type. The info list and the order map start as null and are created on
 * first write, so reads before any write return null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class ClockHands {

    private static final String TAG = ClockHands.class.getSimpleName();
    private String mSelectedGroup = "";
    private ArrayList<ClockHand> mClockHandList = new ArrayList<>();
    private int mInterval = 0;
    private ArrayList<ClockHandInfo> mClockHandInfoList = null;
    private HashMap<String, String> mClockHandOrder = null;

    public String getSelectedGroup() {
        WFLog.i(TAG,"getSelectedGroup() : " + mSelectedGroup);
        return mSelectedGroup;
    }

    public void setSelectedGroup(String state) {
        WFLog.i(TAG,"setSelectedGroup() : " + state);
        mSelectedGroup = state;
    }

    /**
     * Returns the first hand whose group equals mSelectedGroup. A ConcurrentModificationException
     * during the loop is logged and also ends in null, the same result as no match.
     */
    public synchronized ClockHand getSelectedClockHand() {
        try {
            for (ClockHand data : mClockHandList) {
                if (data.getGroup().equals(mSelectedGroup)) {
                    return data;
                }
            }
        } catch(ConcurrentModificationException e) {
            WFLog.e(TAG, "Caught ConcurrentModificationException");
        }

        WFLog.e(TAG, "No matched clockHand!!!");
        return null;
    }

    public synchronized void addToClockHandList(ClockHand clockHand) {
        mClockHandList.add(clockHand);
    }

    public synchronized ArrayList<ClockHand> getClockHandList() {
        return mClockHandList;
    }

    /**
     * Returns the group of the first hand with this id, or "" rather than null when none matches.
     */
    public synchronized String findClockHandGroupById(String cardId) {
        for (ClockHand data : mClockHandList) {
            if (data.getClockHandId().equals(cardId)) {
                WFLog.i(TAG,"findClockHandGroupById() : " + data.getGroup());
                return data.getGroup();
            }
        }
        return "";
    }

    public int getInterval() {
        return mInterval;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    /**
     * Each call appends a new ClockHandInfo even if that type already exists, so one type can have
     * several entries.
     */
    public synchronized void setClockHandInfoType(String type) {
        if(mClockHandInfoList == null) {
            mClockHandInfoList = new ArrayList<>();
        }

        mClockHandInfoList.add(new ClockHandInfo(type));
    }

    /**
     * Reads stop at the first info of the given type. The two setters below write to every info of
     * that type.
     */
    public synchronized ImageInfo getClockHandInfoList(String type, int id) {
        if(mClockHandInfoList != null) {
            for(ClockHandInfo info : mClockHandInfoList) {
                if(info != null && info.getType().equals(type)) {
                    return info.getImageInfo(id);
                }
            }
        }

        return null;
    }

    /**
     * setClockHandInfoType must have run first, because the info list is not null-checked here and
     * a null list throws NullPointerException. An unknown type is ignored.
     */
    public synchronized void setClockHandPos(String type, int id, int left, int top) {
        for(ClockHandInfo info : mClockHandInfoList) {
            if(info.getType().equals(type)) {
                info.addClockHandPos(id, left, top);
            }
        }
    }

    public synchronized void setClockHandImageFiles(String type, String key, String value) {
        for(ClockHandInfo info : mClockHandInfoList) {
            if(info.getType().equals(type)) {
                info.addClockHandImageFiles(key, value);
            }
        }
    }

    /**
     * Returns null if no info list exists yet, if the type is unknown, or if the matching info has
     * no file for this key.
     */
    public synchronized String getClockHandImageFiles(String type, String key) {
        if(mClockHandInfoList == null) {
            return null;
        }

        for(ClockHandInfo info : mClockHandInfoList) {
            if(info.getType().equals(type)) {
                return info.getClockHandImageFiles(key);
            }
        }
        WFLog.e(TAG, "No matched clock Hand Image Files!!!");
        return null;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public synchronized void addClockHandOrder(String key, String value) {
        if(mClockHandOrder == null) {
            mClockHandOrder = new HashMap<>();
        }

        mClockHandOrder.put(key, value);
    }

    public synchronized String getClockHandOrder(String key) {
        if(mClockHandOrder == null) {
            return null;
        }
        return mClockHandOrder.get(key);
    }

}
