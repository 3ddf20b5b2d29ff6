/*
 * Bundles a speech rate, a selected index and two lists, one of AvailableTTS and one of
 * DownloadableTTS, for transfer across a parcel. The parcel order is selected index, available
 * list, downloadable list, then speech rate, which differs from the order the fields are declared
 * in. The parcel constructor reads in that parcel order. Both lists default to null and are shared
 * by reference with whoever passes them in or reads them out.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TTSSettings implements Parcelable {
    private int mSpeechRate;
    private int mSelectedIndex;
    private ArrayList<AvailableTTS> mAvailableTTSList = null;
    private ArrayList<DownloadableTTS> mDownloadableTTSList = null;

    /**
     * Must mirror writeToParcel step by step; a null list written by writeTypedList comes back as
     * null from createTypedArrayList, not as an empty list.
     */
    protected TTSSettings(Parcel in) {
        mSelectedIndex = in.readInt();
        mAvailableTTSList = in.createTypedArrayList(AvailableTTS.CREATOR);
        mDownloadableTTSList = in.createTypedArrayList(DownloadableTTS.CREATOR);
        mSpeechRate = in.readInt();
    }

    public ArrayList<AvailableTTS> getAvailableTTSList() {
        return mAvailableTTSList;
    }

    public void setAvailableTTSList(ArrayList<AvailableTTS> availableTTSList) {
        this.mAvailableTTSList = availableTTSList;
    }

    public ArrayList<DownloadableTTS> getDownloadableTTSList() {
        return mDownloadableTTSList;
    }

    public void setDownloadableTTSList(ArrayList<DownloadableTTS> downloadableTTSList) {
        this.mDownloadableTTSList = downloadableTTSList;
    }

    public int getSpeechRate() {
        return mSpeechRate;
    }

    public void setSpeechRate(int speechRate) {
        this.mSpeechRate = speechRate;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
    }

    /**
     * Takes its parameters as index, available list, downloadable list, speech rate, which is the
     * parcel order rather than the field order.
     */
    public TTSSettings(int selectedIndex, ArrayList<AvailableTTS> mAvailableTTSList, ArrayList<DownloadableTTS> mDownloadableTTSList, int speechRate) {
        this.mSelectedIndex = selectedIndex;
        this.mAvailableTTSList = mAvailableTTSList;
        this.mDownloadableTTSList = mDownloadableTTSList;
        this.mSpeechRate = speechRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSelectedIndex);
        dest.writeTypedList(mAvailableTTSList);
        dest.writeTypedList(mDownloadableTTSList);
        // The speech rate goes last, so the parcel constructor reads it only after both lists.
        dest.writeInt(mSpeechRate);
    }

    public static final Creator<TTSSettings> CREATOR = new Creator<TTSSettings>() {
        @Override
        public TTSSettings createFromParcel(Parcel in) {
            return new TTSSettings(in);
        }

        @Override
        public TTSSettings[] newArray(int size) {
            return new TTSSettings[size];
        }
    };
}
