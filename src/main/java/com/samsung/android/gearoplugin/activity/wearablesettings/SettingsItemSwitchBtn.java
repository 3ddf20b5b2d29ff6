/*
 * Switch model for a settings item: an id, an array of labels and a checked state held as "yes" or
 * "no", with a toggle that flips the state and returns a label.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

public class SettingsItemSwitchBtn {
    private String ID = null;
    private String[] Item = {};
    private String SwitchChecked = null;

    public SettingsItemSwitchBtn() {
    }

    public String getId() {
        return ID;
    }
    public void setId(String aID) {
        this.ID = aID;
    }

    public String[] getItem() {
        return Item;
    }
    public void setItem(String[] tItem) {
        // Stores a copy of the given array, so the caller's later writes don't reach it.
        this.Item = tItem.clone();
    }

    public String getSwitchChecked() {
        return SwitchChecked;
    }
    public void setSwitchChecked(String _SwitchChecked) {
        this.SwitchChecked = _SwitchChecked;
    }

    /**
     * Uses the same toggle as the checkbox model, but the comparison is "yes".equals, so a null
     * state counts as not "yes" and becomes "yes". Example: labels {"on","off"}, state null,
     * beforeTxt "x": the state becomes "yes" and "on" is returned. An empty first label returns
     * null and leaves the state alone.
     */
    public String ChangeSwitchCheckedStatus(String beforeTxt) {
        String SwitchItemOneTag = Item[0];

        if (SwitchItemOneTag.isEmpty()) {
            return null;
        }
        if (SwitchItemOneTag.equals(beforeTxt)) {
            if("yes".equals(this.getSwitchChecked()))
                this.setSwitchChecked("no");
            else
                this.setSwitchChecked("yes");

            return Item[1];
        } else {
            if("yes".equals(this.getSwitchChecked()))
                this.setSwitchChecked("no");
            else
                this.setSwitchChecked("yes");

            return SwitchItemOneTag;
        }
    }
}
