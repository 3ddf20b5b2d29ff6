/*
 * Holds one radio-group setting that also carries popup data: an id, a count string, the selected
 * value, a conditional value, a string array of choices, a popup index and popup contents. All
 * values are strings read and replaced through accessors, with no checks or links between fields.
 * The constructor shares the caller's choice array, and setItem stores a copy.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemRadioBoxEx {

        String ID = null;
        String Number = null;
        String[] Item = new String[0];
        String Selected = null;
        String Conditional_Value = null;
        /**
         * Both popup fields stay null unless set by the seven-argument constructor or their
         * setters.
         */
        String Popup_Index = null;
        String Popup_Contents = null;

        public SettingsItemRadioBoxEx() {

        }

        /**
         * Argument order puts tItem before the two popup values; tItem is stored by reference, so
         * later edits to the caller's array are visible here.
         */
        public SettingsItemRadioBoxEx(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem, String aPopup_Index, String tPopupContents) {
            ID = aID;
            Number = aNumber;
            Selected = aSelected;
            Conditional_Value = aConditional_Value;
            Item = tItem;
            Popup_Index = aPopup_Index;
            Popup_Contents = tPopupContents;
        }

        public void setId(String aID) {
            ID = aID;
        }

        public void setNumber(String aNumber) {
            Number = aNumber;
        }

        public void setSelected(String aSelected) {
            Selected = aSelected;
        }

        public void setConditionalValue(String aConditional_Value) {
            Conditional_Value = aConditional_Value;
        }

        /**
         * A null argument throws NullPointerException from clone.
         */
        public void setItem(String[] tItem) {
            Item = tItem.clone();
        }

        public void setPopupIndex(String aPopup_Index) {
            Popup_Index = aPopup_Index;
        }

        public void setPopupContents(String tPopupContents) {
            Popup_Contents = tPopupContents;
        }

        public String getId() {
            return ID;
        }

        public String getNumber() {
            return Number;
        }

        public String getSelected() {
            return Selected;
        }

        public String getConditionalValue() { return Conditional_Value; }

        /**
         * Returns the stored array itself, so writes to it change this object.
         */
        public String[] getItem() {
            return Item;
        }

        /**
         * No range check is made; an index outside the array throws
         * ArrayIndexOutOfBoundsException.
         */
        public String getItemString(int position) {
            return Item[position];
        }

        public String getPopupIndex() {  return Popup_Index; }

        public String getPopupContents() { return Popup_Contents; }
    }
