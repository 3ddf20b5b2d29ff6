/*
 * Carries the chosen clock type, background list, complication list, a shown flag and a preview
 * type across a parcel. Instances are built only from a Parcel through CREATOR, because the one
 * constructor takes a Parcel and is protected. Five fields cross the parcel in a fixed order, but
 * the font info is never written or read.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SettingsClockPreviewDisplayInfo implements Parcelable {
    private String mSelectedClockType;
    private ArrayList<String> mSelectedBGList;
    /**
     * mFontInfo is neither written nor read, so it stays null in every instance built from a
     * parcel.
     */
    private Font mFontInfo;
    private ArrayList<Complication> mSelectedComplicationList;
    private boolean mShownState;
    private String mClockPreviewType;

    protected SettingsClockPreviewDisplayInfo(Parcel in) {
        mSelectedClockType = in.readString();
        mSelectedBGList = in.createStringArrayList();
        mSelectedComplicationList = in.createTypedArrayList(Complication.CREATOR);
        // The boolean goes over as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        mShownState = in.readByte() != 0;
        mClockPreviewType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSelectedClockType);
        dest.writeStringList(mSelectedBGList);
        dest.writeTypedList(mSelectedComplicationList);
        dest.writeByte((byte) (mShownState ? 1 : 0));
        dest.writeString(mClockPreviewType);
    }

    public static final Creator<SettingsClockPreviewDisplayInfo> CREATOR = new Creator<SettingsClockPreviewDisplayInfo>() {
        @Override
        public SettingsClockPreviewDisplayInfo createFromParcel(Parcel in) {
            return new SettingsClockPreviewDisplayInfo(in);
        }

        @Override
        public SettingsClockPreviewDisplayInfo[] newArray(int size) {
            return new SettingsClockPreviewDisplayInfo[size];
        }
    };
}
