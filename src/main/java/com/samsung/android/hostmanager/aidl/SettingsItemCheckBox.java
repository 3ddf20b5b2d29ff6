/*
 * Holds a two-label check box: an id, a pair of item labels and a checked state of "yes" or "no".
 * It is mapped from JSON by Gson and parcelled as a string, a string array and a string, in that
 * order. ChangeCheckedStatus flips the state and returns the label opposite the one it is given.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingsItemCheckBox implements Parcelable {
    @SerializedName("ID")
    String mID = null;

    /**
     * Starts as an empty array rather than null; ChangeCheckedStatus reads indexes 0 and 1, so it
     * needs at least two labels.
     */
    @SerializedName("Item")
    String [] mItem = new String [0];

    @SerializedName("Checked")
    String mChecked = null;

    public SettingsItemCheckBox() {
    }

    protected SettingsItemCheckBox(Parcel in) {
    	mID = in.readString();
        mItem = in.createStringArray();
        mChecked = in.readString();
    }

    public static final Creator<SettingsItemCheckBox> CREATOR = new Creator<SettingsItemCheckBox>() {
        @Override
        public SettingsItemCheckBox createFromParcel(Parcel in) {
            return new SettingsItemCheckBox(in);
        }

        @Override
        public SettingsItemCheckBox[] newArray(int size) {
            return new SettingsItemCheckBox[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mID);
    	dest.writeStringArray(mItem);
        dest.writeString(mChecked);
    }
    
    public String getId() {
        return mID;
    }

    public void setId(String id) {
    	mID = id;
    }

    public String [] getItem() {
        return mItem;
    }

    public void setItem(String [] item) {
        // Stores a copy, so later changes to the caller's array do not reach this object; getItem
        // returns the held array itself.
        this.mItem = item.clone();
    }

    public String getChecked() {
        return mChecked;
    }

    public void setChecked(String checked) {
        mChecked = checked;
    }

    /**
     * For example, with items {"On", "Off"} and checked "yes", ChangeCheckedStatus("On") sets "no"
     * and returns "Off". Any checked value other than "yes", null included, becomes "yes".
     */
    public String ChangeCheckedStatus(String beforeTxt) {
    	// An empty first label returns null and leaves the checked state alone.
    	if (mItem[0].length() == 0) {
    		return null;
    	}
    	
        // Text that matches neither label takes the second branch and returns the first label.
        if (mItem[0].equals(beforeTxt)) {
            //  If beforeText is first text in Item, then changed text is located second.
            if ("yes".equals(getChecked())) {
                setChecked("no");
            } else {
                setChecked("yes");
            }
            return mItem[1];
        } else {
            //  If beforeText is second text in Item, then changed text is located first.
            if ("yes".equals(getChecked())) {
                setChecked("no");
            } else {
                setChecked("yes");
            }
            return mItem[0];
        }
    }
}
