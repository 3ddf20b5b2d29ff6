/*
 * Holds one radio-group setting: an id, a count string, the selected value, a conditional value
 * and a string array of choices read by position. Values are strings throughout, so any numeric
 * meaning is left to callers. The constructor shares the caller's array, and setItem stores a
 * copy.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemRadioBox {

        String ID = null;
        String Number = null;
        String[] Item = new String[0];
        String Selected = null;
        /**
         * Stays null unless set by the five-argument constructor or setConditionalValue.
         */
        String Conditional_Value = null;

        public SettingsItemRadioBox() {

        }

        /**
         * tItem is stored by reference; later edits to the caller's array show through getItem and
         * getItemString.
         */
        public SettingsItemRadioBox(String aID, String aNumber, String aSelected, String aConditional_Value, String[] tItem) {
            ID = aID;
            Number = aNumber;
            Selected = aSelected;
            Conditional_Value = aConditional_Value;
            Item = tItem;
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
         * clone makes a shallow copy; passing null throws NullPointerException.
         */
        public void setItem(String[] tItem) {
            Item = tItem.clone();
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
         * Returns the stored array itself, not a copy.
         */
        public String[] getItem() {
            return Item;
        }

        /**
         * Throws ArrayIndexOutOfBoundsException when position is outside 0 to length minus one,
         * including every index on the empty default array.
         */
        public String getItemString(int position) {
            return Item[position];
        }

    }
