/*
 * Describes a two-state switch: an id, an array of labels in Item, and a SwitchChecked string that
 * the toggle logic treats as "yes" or "no". It can be filled by Gson or passed as a Parcel.
 * ChangeSwitchCheckedStatus flips the checked state and returns the label other than the one
 * passed in.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingsItemSwitchBtn implements Parcelable {
    @SerializedName("ID")
    private String ID = null;

    /**
     * Starts as an empty array rather than null.
     */
    @SerializedName("Item")
    private String[] Item = new String[0];

    @SerializedName("SwitchChecked")
    private String SwitchChecked = null;

    /**
     * Reads in the same order writeToParcel writes: id, label array, checked state.
     */
    protected SettingsItemSwitchBtn(Parcel in) {
        ID =  in.readString();
        Item = in.createStringArray();
        SwitchChecked =  in.readString();
    }

    public static final Creator<SettingsItemSwitchBtn> CREATOR = new Creator<SettingsItemSwitchBtn>() {
        @Override
        public SettingsItemSwitchBtn createFromParcel(Parcel in) {
            return new SettingsItemSwitchBtn(in);
        }
        @Override
        public SettingsItemSwitchBtn[] newArray(int size) {
            return new SettingsItemSwitchBtn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString( ID );
		dest.writeStringArray( Item );
    	dest.writeString( SwitchChecked );
	}
    
    public SettingsItemSwitchBtn() {}

    public String getId() {
    	return ID;
    }
    
    public void setId(String aID) {
    	ID = aID;
    }
    
    public String[] getItem() {
    	return Item;
    }
    
    /**
     * Stores a clone, so later changes to the caller's array do not reach this button; tItem must
     * not be null. getItem, by contrast, returns the stored array itself.
     */
    public void setItem(String[] tItem) {
    	String[] temp_Item = tItem;
    	Item = temp_Item.clone();
    }
    
    public String getSwitchChecked() {
    	return SwitchChecked;
    }
    
    public void setSwitchChecked(String _SwitchChecked) {
    	SwitchChecked = _SwitchChecked;
    }

    /**
     * Any SwitchChecked value other than "yes", including null, becomes "yes"; "yes" becomes "no".
     * Example: Item = {"On", "Off"}, beforeTxt "On", checked "yes" gives checked "no" and returns
     * "Off". Any beforeTxt other than Item[0] returns Item[0]. Needs at least one label, and two
     * when beforeTxt equals Item[0].
     */
    public String ChangeSwitchCheckedStatus(String beforeTxt) {
        // An empty first label returns null and leaves the checked state unchanged.
        if (Item[0].isEmpty()) {
            return null;
        }

        if (Item[0].equals(beforeTxt)) {
            if (("yes").equals(getSwitchChecked())) {
                setSwitchChecked(("no"));
            } else {
                setSwitchChecked(("yes"));
            }

            return Item[1];
        } else {
            if (("yes").equals(getSwitchChecked())){
                setSwitchChecked(("no"));
            } else {
                setSwitchChecked(("yes"));
            }

            return Item[0];
        }
    }
}
