/*
 * Wraps the DateButton list read from the JSON key "DateButton" and sends it across a Parcel as a
 * single typed list. getSelectedDateButton picks the entry whose id equals the selected id held by
 * a given Background.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DateButtons implements Parcelable{

    private final static String TAG = "DateButtons" ;

    @SerializedName("DateButton")
    private ArrayList<DateButton> mDateButtons = new ArrayList<DateButton>();

    public DateButtons() {
    }

    protected DateButtons(Parcel in) {
        mDateButtons = in.createTypedArrayList(DateButton.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDateButtons);
    }

    public static final Parcelable.Creator<DateButtons> CREATOR = new Parcelable.Creator<DateButtons>() {
        @Override
        public DateButtons createFromParcel(Parcel in) {
            return new DateButtons(in);
        }

        @Override
        public DateButtons[] newArray(int size) {
            return new DateButtons[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    

    /**
     * Returns the live list rather than a copy. Callers' changes show up here, and the lock covers
     * only this call, not later use of the list.
     */
    public synchronized ArrayList<DateButton> getDateButtonList(){
        return this.mDateButtons;
    }


    /**
     * Returns the first button whose id equals the selected id, or null if none matches or the
     * list is empty.
     */
    public synchronized DateButton getSelectedDateButton(final Background bgInfo) {        
        for(final DateButton button : mDateButtons){
            if(button.getId().equals(bgInfo.getSelectedDateButtonId())) {
                return button;
            }            
        }
        return null;
    }
    
}
