/*
 * Holds one palette-style setting: an id, a count string, the selected value and a string array of
 * items read by position. The constructor keeps the caller's array as is, while setItem stores a
 * copy.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemPaletteItem {

        String ID = null;
        String Number = null;
        /**
         * Starts as an empty array, so getItemString on an object built with the no-argument
         * constructor throws for every index.
         */
        String[] Item = new String[0];
        String Selected = null;

        public SettingsItemPaletteItem() {

        }

        /**
         * tItem is kept by reference, so the caller's later changes to it are visible here.
         */
        public SettingsItemPaletteItem(String aID, String aNumber, String aSelected, String[] tItem) {
            ID = aID;
            Number = aNumber;
            Selected = aSelected;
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

        /**
         * A null tItem throws NullPointerException from clone.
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

        public String[] getItem() {
            return Item;
        }

        /**
         * position must lie from 0 to length minus one; no bounds check is made.
         */
        public String getItemString(int position) {
            return Item[position];
        }

    }
