/*
 * Holds a watch face's background settings: yes/no options kept as raw strings, a default color,
 * several lists that are read position by position, and a map of gallery paths. Selection runs
 * from a file name to an id. setSelectedWallPaperId finds the name's index in mAllBGList and takes
 * the id at that index of mIdList. The clock-hand, date-button and complication-background getters
 * then find that id's index in mIdList and read the same index of their own list. All list getters
 * return the live lists, so callers that fill them change this object directly.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Background {

    private static final String TAG = Background.class.getSimpleName();

    private static final String FORMAT_DEFAULT = "default";
    private static final String FORMAT_LOCAL = "local";
    private static final String FORMAT_GEAR = "gear";

    private static final String GROUP_PHOTO = "photo";

    /**
     * The is* checks on these option strings treat only the exact value "yes" as true, so "",
     * "no", "YES" or null all read as false.
     */
    private String mGalleryMenu = "";
    private String mChangeableClockHand = "";
    private String mChangeableDateButton = "";
    private String mChangeableComplicationBG = "";
    private String mChangeableFileName = "";
    private String mBGColor = "";
    private String mGalleryGroup = "";
    private String mGalleryType = "";
    private String mSelectedId = "";
    private String mChangeableBGComplication ="";

    /**
     * Starting color: A=255 and R=G=B=88 give Color.argb(255, 88, 88, 88), which is 0xFF585858.
     * The field is final, but its components can still change through setColor on the object that
     * getColor returns.
     */
    private final ColorItem mColor = new ColorItem("88", "88", "88", "255");

    /**
     * Entry i of mIdList, mAllBGList and each non-empty id list below describes the same
     * background. An id list shorter than mIdList makes the matching get(index) throw
     * IndexOutOfBoundsException.
     */
    private final ArrayList<String> mIdList = new ArrayList<>();
    private final ArrayList<String> mClockHandIdList = new ArrayList<>();
    private final ArrayList<String> mDateButtonIdList = new ArrayList<>();
    private final ArrayList<String> mComplicationBGIdList = new ArrayList<>();
    private final ArrayList<String> mAllBGList = new ArrayList<>();
    /**
     * These two are not final, because setSelectedBGList and setCroppedBGList store the caller's
     * list itself instead of copying it.
     */
    private ArrayList<String> mSelectedBGList = new ArrayList<>();
    private ArrayList<String> mCroppedBGList = new ArrayList<>();
    /**
     * Keys are "default", "local" and "gear". A repeated name passed to setGalleryInfo overwrites
     * the earlier value.
     */
    private final HashMap<String, String> mGalleryInfos = new HashMap<>();

    public String getGalleryMenuState() {
        return mGalleryMenu;
    }

    public void setGalleryMenuState(String state) {
        Log.i(TAG, "setGalleryMenuState() : " + state);
        mGalleryMenu = state;
    }

    public boolean isGalleryMenu() {
        return "yes".equals(mGalleryMenu);
    }

    public boolean isChangeableClockHand() {
        return "yes".equals(mChangeableClockHand);
    }

    public boolean isChangeableDateButton() {
        return "yes".equals(mChangeableDateButton);
    }

    public boolean isChangeableComplicationBG() {
        return "yes".equals(mChangeableComplicationBG);
    }

    public boolean isChangeableImageFileName() {
        return "yes".equals(mChangeableFileName);
    }

    public boolean isChangeableBGComplication() {
        return "yes".equals(mChangeableBGComplication);
    }

    public boolean isBGColor() {
        return "yes".equals(mBGColor);
    }

    public void setBGColor(String state) {
        Log.i(TAG, "setBGColor() : " + state);
        mBGColor = state;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public synchronized String getSelectedWallPaperId() {
        Log.i(TAG, "getSelectedWallPaperId() : " + mSelectedId);
        return mSelectedId;
    }

    /**
     * For example, with mAllBGList [a.png, b.png] and mIdList [bg1, bg2], passing b.png sets bg2.
     * The first match wins. A name that is not in the list leaves mSelectedId unchanged and logs
     * nothing.
     */
    public synchronized void setSelectedWallPaperId(String selectedImageFileName) {
        int count = mAllBGList.size();
        for (int i = 0; i < count; i++){
            if (mAllBGList.get(i).equals(selectedImageFileName)){
                mSelectedId = getIdList().get(i);
                Log.d(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                return;
            }
        }
    }

    /**
     * With the initial empty mSelectedId, this finds a match only if mIdList holds an empty id.
     */
    private synchronized int getIndexOfSelectedWallPaperId() {

        int count = mIdList.size();
        for (int i = 0; i < count; i++) {
            if (mIdList.get(i).equals(mSelectedId)) {
                return i;
            }
        }

        Log.e(TAG, "getIndexOfSelectedWallPaperId() - No matched index!!!");
        return -1;
    }

    /**
     * Returns null in two cases: no clock-hand ids were loaded, or the selected id is not in
     * mIdList. The date-button and complication-background getters below follow the same path over
     * their own lists.
     */
    public synchronized String getSelectedClockHandId() {
        if (!mClockHandIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mClockHandIdList.get(index);
            }
        }

        return null;
    }

    public synchronized String getSelectedDateButtonId() {
        if (!mDateButtonIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mDateButtonIdList.get(index);
            }
        }

        return null;
    }

    public synchronized String getSelectedComplicationBGId() {
        if (!mComplicationBGIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();
            if (index != -1) {
                return mComplicationBGIdList.get(index);
            }
        }

        return null;
    }

    /**
     * Uses the first entry of mSelectedBGList as the file name. get(0) runs inside the loop, so an
     * empty mSelectedBGList throws only when mAllBGList is non-empty.
     */
    public synchronized void setSelectedWallPaperId() {
        int count = mAllBGList.size();
        for (int i = 0; i < count; i++){
            if (mAllBGList.get(i).equals(mSelectedBGList.get(0))){
                mSelectedId = getIdList().get(i);
                Log.i(TAG, "setSelectedWallPaperId() : " + mSelectedId);
                return;
            }
        }
    }

    public synchronized ArrayList<String> getIdList() {
        return mIdList;
    }

    public synchronized ArrayList<String> getClockHandIdList() {
        return mClockHandIdList;
    }

    public synchronized ArrayList<String> getDateButtonIdList() {
        return mDateButtonIdList;
    }

    public synchronized ArrayList<String> getComplicationBGIdList() {
        return mComplicationBGIdList;
    }

    public synchronized ArrayList<String> getAllBGList() {
        return mAllBGList;
    }

    public synchronized ArrayList<String> getSelectedBGList() {
        return mSelectedBGList;
    }

    /**
     * Recomputes mSelectedId right after storing the list, so the list needs at least one entry
     * whenever mAllBGList is populated.
     */
    public void setSelectedBGList(ArrayList<String> selectedBgList) {
        mSelectedBGList = selectedBgList;
        setSelectedWallPaperId();
    }

    public synchronized ArrayList<String> getCroppedBGList() {
        return mCroppedBGList;
    }

    public synchronized void setCroppedBGList(ArrayList<String> croppedBGList) {
        mCroppedBGList = croppedBGList;
    }

    public void setClockHandChangeableState(String state) {
        Log.i(TAG, "setClockHandChangeableState() : " + state);
        mChangeableClockHand = state;
    }

    public void setDateButtonChangeableState(String state) {
        Log.i(TAG, "setDateButtonChangeableState() : " + state);
        mChangeableDateButton = state;
    }

    public void setComplicationBGChangeableState(String state) {
        Log.i(TAG, "setComplicationBGChangeableState() : " + state);
        mChangeableComplicationBG = state;
    }

    public void setBGComplicationChangeableState(String state) {
        Log.i(TAG, "setBGComplicationChangeableState() : " + state);
        mChangeableBGComplication = state;
    }

    public void setImageFilenameChangeableState(String state) {
        Log.i(TAG, "setImageFileChangeableState() : " + state);
        mChangeableFileName = state;
    }

    public void setGalleryGroup(String state) {
        Log.i(TAG, "setGalleryGroup() : " + state);
        mGalleryGroup = state;
    }

    /**
     * The comparison is exact and case-sensitive. A null group or the initial empty group gives
     * false.
     */
    public boolean isPhotoGroup() {
        return (mGalleryGroup != null && mGalleryGroup.equals(GROUP_PHOTO));
    }

    public String getGalleryType() {
        return mGalleryType;
    }

    public void setGalleryType(String type) {
        Log.i(TAG, "setGalleryType() : " + type);
        mGalleryType = type;
    }

    public synchronized void setGalleryInfo(String name, String value) {
        mGalleryInfos.put(name, value);
    }

    /**
     * Returns null if mGalleryType is null or no gallery info has been stored. Otherwise it
     * returns the "local" entry, which is itself null if only other keys were stored. The two
     * lookups below work the same way with their own keys.
     */
    public synchronized String getLocalGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_LOCAL);
        }

        Log.e(TAG, "getLocalGalleryPath() is empty");
        return null;
    }

    public synchronized String getGearGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_GEAR);
        }

        Log.e(TAG, "getLocalGalleryPath() is empty");
        return null;
    }

    public synchronized String getDefaultGalleryPath() {
        if (mGalleryType != null && !mGalleryInfos.isEmpty()) {
            return mGalleryInfos.get(FORMAT_DEFAULT);
        }

        Log.e(TAG, "getDefaultGalleryPath() is empty");
        return null;
    }
}
