/*
 * Holds a list of dials together with the name of the selected group. Selection is found by
 * scanning the list for the first dial whose group equals mSelectedGroup. The parcel form is the
 * group string followed by the typed dial list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Dials implements Parcelable{
    private final static String TAG = "Dials" ;
        
    @SerializedName("SelectedGroup")
    private String mSelectedGroup = "";    

    @SerializedName("Dial")
    private ArrayList<Dial> mDialList = new ArrayList<Dial>();


    public Dials() {}

    protected Dials(Parcel in) {
        mSelectedGroup = in.readString();
        mDialList = in.createTypedArrayList(Dial.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSelectedGroup);        
        dest.writeTypedList(mDialList);
    }

    public static final Parcelable.Creator<Dials> CREATOR = new Parcelable.Creator<Dials>() {
        @Override
        public Dials createFromParcel(Parcel in) {
            return new Dials(in);
        }

        @Override
        public Dials[] newArray(int size) {
            return new Dials[size];
        }
    };

    @Override
    public int describeContents() {        
        return 0;
    }
    
    public String getSelectedGroup() {
        return mSelectedGroup;
    }

    public void setSelectedGroup(String selectedGroup) {
        this.mSelectedGroup = selectedGroup;
    }
    

    /**
     * Returns the first dial whose group equals the selected group. It returns null for no match
     * or an empty list.
     */
    public synchronized Dial getSelectedDial(){
        for(final Dial tmp :mDialList){
            if(tmp.getGroup().equals(this.mSelectedGroup)){
                return tmp;
            }            
        }
        return null;
    }
    
    /**
     * Gives the position of the first matching dial. It returns 0 both when the first dial matches
     * and when nothing matches. For example, with groups a and b, selecting b gives 1, while
     * selecting c gives 0.
     */
    public synchronized int getSelectedDialIndex(){
        int index = 0;
        for(final Dial tmp :mDialList){
            if(tmp.getGroup().equals(this.mSelectedGroup)){
                return index;
            }
            index++;
        }
        return 0;
    }
    
    /**
     * Returns the live list, not a copy, so callers' edits change what the selection methods scan.
     */
    public synchronized ArrayList<Dial> getDialList() {
        return this.mDialList;
    }
    
}
