/*
 * Describes one selection: its index, id, name, highlight area, a declared candidate count, the
 * index of the selected candidate and the list of candidate items, bound to JSON keys by Gson. An
 * extra progress index with no JSON key starts at -1 on each construction. The six-argument
 * constructor delegates with a fresh empty list, so candidates can then be appended with
 * addCandidate.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A class for watchface's information of the selection.
 */
public class ThirdWatchfaceCustomSelectionInfo {

    /**
     * These -1 and null initial values are overwritten by either constructor, since both end in
     * the seven-argument one, which sets every field.
     */
    @SerializedName("index")
    private int mIndex = -1;
    @SerializedName("id")
    private int mId = -1;
    @SerializedName("name")
    private String mName = "";
    @SerializedName("highlight")
    private ThirdWatchfaceCustomSelectionAreaInfo mHighLight = null;
    @SerializedName("candidatesCount")
    private int mCandidatesCount = -1;
    @SerializedName("selectedCandidateIndex")
    private int mSelectedItemIndex = -1;
    @SerializedName("candidates")
    private ArrayList<ThirdWatchfaceCustomItem> mCandidates = null;
    private int mOnProgressUpdateIndex = -1;

    public ThirdWatchfaceCustomSelectionInfo(int index, int id, String name, ThirdWatchfaceCustomSelectionAreaInfo highLight, int candidatesCount, int selectedItem, ArrayList<ThirdWatchfaceCustomItem> candidates) {
        setIndex(index);
        setID(id);
        setName(name);
        setHighLight(highLight);
        setCandidatesCount(candidatesCount);
        setSelectedIndex(selectedItem);
        setCandidates(candidates);
        // Reset explicitly, so a newly built selection reports -1 until setOnProgressUpdateIndex
        // is called.
        setOnProgressUpdateIndex(-1);
    }

    public ThirdWatchfaceCustomSelectionInfo(int index, int id, String name, ThirdWatchfaceCustomSelectionAreaInfo highLight, int candidatesCount, int selectedItem) {
        this(index, id, name, highLight, candidatesCount, selectedItem, new ArrayList<ThirdWatchfaceCustomItem>());
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setID(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setHighLight(ThirdWatchfaceCustomSelectionAreaInfo highLight) {
        mHighLight = highLight;
    }

    /**
     * The count is stored apart from the list; neither setCandidates nor addCandidate changes it,
     * so it can differ from getCandidates().size().
     */
    public void setCandidatesCount(int candidatesCount) {
        mCandidatesCount = candidatesCount;
    }

    public void setSelectedIndex(int selectedItem) {
        mSelectedItemIndex = selectedItem;
    }

    public void setCandidates(ArrayList<ThirdWatchfaceCustomItem> candidates) {
        mCandidates = candidates;
    }

    public void addCandidate(ThirdWatchfaceCustomItem value) {
        // When the list is null, as after setCandidates(null), the value is dropped without error.
        if (mCandidates != null) {
            mCandidates.add(value);
        }
    }

    public int getIndex() {
        return mIndex;
    }

    public int getID() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public ThirdWatchfaceCustomSelectionAreaInfo getHighLight() {
        return mHighLight;
    }

    public int getCandidatesCount() {
        return mCandidatesCount;
    }

    public int getSelectedIndex() {
        return mSelectedItemIndex;
    }

    /**
     * Returns the live list, so changes made by the caller alter this selection's candidates.
     */
    public ArrayList<ThirdWatchfaceCustomItem> getCandidates() {
        return mCandidates;
    }

    public int getOnProgressUpdateIndex() {
        return mOnProgressUpdateIndex;
    }

    public void setOnProgressUpdateIndex(int index) {
        mOnProgressUpdateIndex = index;
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append("index : " + mIndex);
        info.append(", id : " + mId);
        info.append(", name : " + mName);
        if (mHighLight != null) {
            info.append(", highlight : " + mHighLight.toString());
        }
        info.append(", candidatesCount : " + mCandidatesCount);
        info.append(", selectedCandidateIndex : " + mSelectedItemIndex);
        if (mCandidates != null) {
            // The list's toString calls each item's toString, giving text like "[ index : 0, id :
            // …]".
            info.append(", candidates : " + mCandidates.toString());
        }
        info.append(", mOnProgressUpdateIndex : " + mOnProgressUpdateIndex);

        return info.toString();
    }
}
