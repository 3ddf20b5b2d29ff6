/*
 * Models background settings: yes/no flags for changeable parts, a selected ID, a color, gallery
 * paths keyed by type, and several ID lists aligned by index. A selection starts as a file name
 * looked up in mAllBGList; that index picks the ID from mIdList into mSelectedId. The ID's
 * position in mIdList then picks the matching clock hand, date button and complication background
 * IDs from their lists. Gson fills the fields by their SerializedName keys, the Parcel code copies
 * them in a fixed order, and most list accessors synchronize on the instance.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class Background implements Parcelable {
    private static final String TAG = "Background";

    private static final String FORMAT_LOCAL = "local";
    private static final String FORMAT_GEAR = "gear";
    private static final String FORMAT_DEFAULT = "default";

    private static final String GROUP_PHOTO = "photo";

    /**
     * The flag fields hold strings. The is* checks treat only the exact value "yes" as true, so
     * "Yes", "" or null all read as false.
     */
    @SerializedName("GalleryMenu")
    private String mGalleryMenu = "";

    @SerializedName("ChangeableClockHand")
    private String mChangeableClockHand = "";

    @SerializedName("ChangeableDateButton")
    private String mChangeableDateButton = "";

    @SerializedName("ChangeableComplicationBG")
    private String mChangeableComplicationBG = "";

    @SerializedName("ChangeableFileName")
    private String mChangeableFileName = "";

    @SerializedName("BGColor")
    private String mBGColor = "";

    @SerializedName("GalleryGroup")
    private String mGalleryGroup = "";

    @SerializedName("GalleryType")
    private String mGalleryType = "";

    @SerializedName("SelectedId")
    private String mSelectedId = "";

    @SerializedName("ChangeableBGComplication")
    private String mChangeableBGComplication = "";

    /**
     * Default ColorItem built from four strings. It stays in place until Gson or the Parcel
     * constructor replaces it.
     */
    @SerializedName("ColorItem")
    private ColorItem mColor = new ColorItem("88","88","88", "255");

    /**
     * Aligned by index with mAllBGList: the file name at position i of mAllBGList has its ID at
     * position i here.
     */
    @SerializedName("IdList")
    private ArrayList<String> mIdList = new ArrayList<>();

    /**
     * Indexed like mIdList, so entry i belongs to the background whose ID is at mIdList position
     * i. The date button and complication background lists follow the same rule.
     */
    @SerializedName("ClockHandIdList")
    private ArrayList<String> mClockHandIdList = new ArrayList<>();

    @SerializedName("DateButtonIdList")
    private ArrayList<String> mDateButtonIdList = new ArrayList<>();

    @SerializedName("ComplicationBGIdList")
    private ArrayList<String> mComplicationBGIdList = new ArrayList<>();

    @SerializedName("AllBGList")
    private ArrayList<String> mAllBGList = new ArrayList<>();

    @SerializedName("SelectedBGList")
    private ArrayList<String> mSelectedBGList = new ArrayList<>();

    @SerializedName("CroppedBGList")
    private ArrayList<String> mCroppedBGList = new ArrayList<>();

    /**
     * Maps a path-type key ("local", "gear" or "default") to a path. setGalleryInfo fills it, and
     * the three get*GalleryPath methods read it.
     */
    @SerializedName("GalleryInfos")
    private HashMap<String, String> mGalleryInfos = new HashMap<>();

    public Background() {
    }

    /**
     * The read order must mirror writeToParcel field by field: ten strings, then the ColorItem,
     * then seven string lists.
     */
    protected Background(Parcel in) {
        mGalleryMenu = in.readString();
        mChangeableClockHand = in.readString();
        mChangeableDateButton = in.readString();
        mChangeableComplicationBG = in.readString();
        mChangeableFileName = in.readString();
        mBGColor = in.readString();
        mGalleryGroup = in.readString();
        mGalleryType = in.readString();
        mSelectedId = in.readString();
        mChangeableBGComplication = in.readString();

        // Passing the ColorItem class loader lets the Parcel find the concrete class that
        // writeParcelable recorded.
        mColor = in.readParcelable(ColorItem.class.getClassLoader());

        // Each call builds a new ArrayList from the Parcel. A list that was written as null comes
        // back as null rather than empty.
        mIdList = in.createStringArrayList();
        mClockHandIdList = in.createStringArrayList();
        mDateButtonIdList = in.createStringArrayList();
        mComplicationBGIdList = in.createStringArrayList();
        mAllBGList = in.createStringArrayList();
        mSelectedBGList = in.createStringArrayList();
        mCroppedBGList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mGalleryMenu);
        dest.writeString(mChangeableClockHand);
        dest.writeString(mChangeableDateButton);
        dest.writeString(mChangeableComplicationBG);
        dest.writeString(mChangeableFileName);
        dest.writeString(mBGColor);
        dest.writeString(mGalleryGroup);
        dest.writeString(mGalleryType);
        dest.writeString(mSelectedId);
        dest.writeString(mChangeableBGComplication);

        // writeParcelable records the class name ahead of the object's data, which lets
        // readParcelable rebuild the right type.
        dest.writeParcelable(mColor, flags);

        dest.writeStringList(mIdList);
        dest.writeStringList(mClockHandIdList);
        dest.writeStringList(mDateButtonIdList);
        dest.writeStringList(mComplicationBGIdList);
        dest.writeStringList(mAllBGList);
        dest.writeStringList(mSelectedBGList);
        dest.writeStringList(mCroppedBGList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Background> CREATOR = new Creator<Background>() {
        @Override
        public Background createFromParcel(Parcel in) {
            return new Background(in);
        }

        @Override
        public Background[] newArray(int size) {
            return new Background[size];
        }
    };

    public String getGalleryMenuState() {
        return mGalleryMenu;
    }

    public void setGalleryMenuState(String state) {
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
        mBGColor = state;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public synchronized String getSelectedWallPaperId() {
        return mSelectedId;
    }

    /**
     * Finds imageFileName in mAllBGList and stores the ID at the same index of mIdList. For
     * example, with mAllBGList ["a.png","b.png"] and mIdList ["id1","id2"], "b.png" sets
     * mSelectedId to "id2". The first match wins, and with no match mSelectedId stays unchanged.
     */
    public synchronized void setSelectedWallPaperId(String imageFileName) {
        int size = mAllBGList.size();
        for(int i=0; i<size; i++) {
            if(mAllBGList.get(i).equals(imageFileName)){
                mSelectedId = getIdList().get(i);
                break;
            }
        }
    }

    /**
     * Linear search for mSelectedId in mIdList. It returns the first matching position, or -1 when
     * the ID is absent.
     */
    private synchronized int getIndexOfSelectedWallPaperId() {
        int size = mIdList.size();
        for(int i=0; i<size; i++) {
            if(mIdList.get(i).equals(mSelectedId)){
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns null when the clock hand list is empty or the selected ID is not in mIdList;
     * otherwise it returns the entry at that index. For example, with mIdList ["id1","id2"],
     * mSelectedId "id2" and the list ["h1","h2"], the result is "h2". The index comes from
     * mIdList, so this list must be at least as long.
     */
    public synchronized String getSelectedClockHandId() {
        String value = null;
        if(!mClockHandIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();

            if(index != -1) {
                value = mClockHandIdList.get(index);
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * Same lookup as getSelectedClockHandId, applied to the date button list: null when that list
     * is empty or the ID is not found.
     */
    public synchronized String getSelectedDateButtonId() {
        String value = null;
        if(!mDateButtonIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();

            if(index != -1) {
                value = mDateButtonIdList.get(index);
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * Same lookup as getSelectedClockHandId, applied to the complication background list.
     */
    public synchronized String getSelectedComplicationBGId() {
        String value = null;
        if(!mComplicationBGIdList.isEmpty()) {
            int index = getIndexOfSelectedWallPaperId();

            if(index != -1) {
                value = mComplicationBGIdList.get(index);
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * Works like setSelectedWallPaperId(String) but takes the first element of mSelectedBGList as
     * the file name. That list must be non-empty, or get(0) throws.
     */
    public synchronized void setSelectedWallPaperId() {
        int size = mAllBGList.size();
        for(int i=0; i<size; i++) {
            if(mAllBGList.get(i).equals(mSelectedBGList.get(0))){
                mSelectedId = getIdList().get(i);
                break;
            }
        }
    }

    /**
     * Returns the live list, not a copy, so caller changes alter this object. The lock covers only
     * the read of the field.
     */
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
     * Replaces the list and then immediately recomputes mSelectedId from its first element, so an
     * empty list makes that call throw.
     */
    public void setSelectedBGList(ArrayList<String> selectedBGList) {
        this.mSelectedBGList = selectedBGList;
        setSelectedWallPaperId();
    }

    public synchronized ArrayList<String> getCroppedBGList() {
        return mCroppedBGList;
    }

    public synchronized void setCroppedBGList(ArrayList<String> croppedBGList) {
        this.mCroppedBGList = croppedBGList;
    }

    public void setClockHandChangeableState(String state) {
        mChangeableClockHand = state;
    }

    public void setDateButtonChangeableState(String state) {
        mChangeableDateButton = state;
    }

    public void setComplicationBGChangeableState(String state) {
        mChangeableComplicationBG = state;
    }

    public void setBGComplicationChangeableState(String state) {
        mChangeableBGComplication = state;
    }

    public void setImageFilenameChangeableState(String state) {
        mChangeableFileName = state;
    }

    public void setGalleryGroup(String group) {
        this.mGalleryGroup = group;
    }

    /**
     * Checks for null first, so an unset group reads as not "photo" instead of throwing.
     */
    public boolean isPhotoGroup() {
        return mGalleryGroup != null && mGalleryGroup.equals(GROUP_PHOTO);
    }

    public String getGalleryType() {
        return mGalleryType;
    }

    public void setGalleryType(String type) {
        this.mGalleryType = type;
    }

    public synchronized void setGalleryInfo(String pathType, String path) {
        mGalleryInfos.put(pathType, path);
    }

    /**
     * Returns null when mGalleryType is null or no path has been recorded. Otherwise it returns
     * the path stored under "local", which is itself null if only other keys were set.
     * mGalleryType is only tested for null here, not compared.
     */
    public synchronized String getLocalGalleryPath() {
        String value = null;
        if(mGalleryType != null) {
            if(!mGalleryInfos.isEmpty()) {
                value = mGalleryInfos.get(FORMAT_LOCAL);
            }
        }
        return value;
    }

    /**
     * Same rules as getLocalGalleryPath, using the "gear" key.
     */
    public synchronized String getGearGalleryPath() {
        String value = null;
        if(mGalleryType != null) {
            if(!mGalleryInfos.isEmpty()) {
                value = mGalleryInfos.get(FORMAT_GEAR);
            }
        }
        return value;
    }

    /**
     * Same rules as getLocalGalleryPath, using the "default" key.
     */
    public synchronized String getDefaultGalleryPath() {
        String value = null;
        if(mGalleryType != null) {
            if(!mGalleryInfos.isEmpty()) {
                value = mGalleryInfos.get(FORMAT_DEFAULT);
            }
        }
        return value;
    }
}
