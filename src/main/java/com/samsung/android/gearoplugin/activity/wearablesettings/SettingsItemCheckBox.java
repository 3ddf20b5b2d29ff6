/*
 * Checkbox model for a settings item: an id, an array of labels and a checked state held as the
 * string "yes" or "no", with a toggle that flips the state and returns a label.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemCheckBox {
    String mID = null;
    String[] mItem = {};
    String mChecked = null;

    public SettingsItemCheckBox() {

    }

    public String getId() {
        return mID;
    }

    public void setId(String aID) {
        this.mID = aID;
    }

    public String[] getItem() {
        return mItem;
    }

    public void setItem(String[] tItem) {
        // Stores a copy of the array, so later writes to the caller's array don't reach this
        // model.
        this.mItem = tItem.clone();
    }

    public String getChecked() {
        return mChecked;
    }

    public void setChecked(String _Checked) {
        this.mChecked = _Checked;
    }

    /**
     * Flips the state on both branches, and any value other than "yes" becomes "yes". It returns
     * the second label when beforeTxt equals the first, and the first label otherwise. Example:
     * labels {"on","off"}, state "yes", beforeTxt "on": the state becomes "no" and "off" is
     * returned. It needs a first label, a second label on the matching branch and a non-null
     * state; an empty first label returns null and leaves the state alone.
     */
    public String ChangeCheckedStatus(String beforeTxt) {
        String mItemOneTag = mItem[0];
        if(mItemOneTag.length() == 0) {
            return null;
        }
        if(mItemOneTag.equals(beforeTxt)) {
            if(this.getChecked().equals("yes"))
                this.setChecked("no");
            else
                this.setChecked("yes");

            return mItem[1];
        } else {
            if(this.getChecked().equals("yes"))
                this.setChecked("no");
            else
                this.setChecked("yes");

            return mItemOneTag;
        }
    }
}
