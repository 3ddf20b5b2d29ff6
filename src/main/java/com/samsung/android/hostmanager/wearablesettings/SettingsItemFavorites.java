/*
 * Carries one list-style setting: an id, a count string, the selected value, and three string
 * arrays of item labels, class names and app-widget flags that callers read by position. The
 * four-argument constructor fills only the label array, so the other two stay empty until their
 * setters run. Setters store copies, while the constructor keeps the caller's array.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemFavorites {

        String ID = null;
        String Number = null;
        /**
         * All three arrays start empty rather than null, so a fresh object's array getters return
         * length-zero arrays, but any indexed getter throws ArrayIndexOutOfBoundsException.
         */
        String[] Item = new String[0];
        String[] ClassNameItem = new String[0];
        String[] IsAppWidget = new String[0];
        String Selected = null;

        public SettingsItemFavorites() {

        }

        /**
         * tItem is stored by reference, so later edits to the caller's array show through getItem;
         * a null tItem leaves Item null.
         */
        public SettingsItemFavorites(String aID, String aNumber, String aSelected, String[] tItem) {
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
         * clone gives a shallow copy, so the caller may reuse its array afterwards; a null
         * argument throws NullPointerException.
         */
        public void setItem(String[] tItem) {
            Item = tItem.clone();
        }

        public void setClassNameItem(String[] tClassNameItem) {
            ClassNameItem = tClassNameItem.clone();
        }


        public void setIsAppWidgetItem(String[] tIsAppWidget) {
            IsAppWidget = tIsAppWidget.clone();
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

        /**
         * Returns the internal array itself, so writes into it change this object.
         */
        public String[] getItem() {
            return Item;
        }

        /**
         * No range check: position must be from 0 to length minus one, else
         * ArrayIndexOutOfBoundsException is thrown.
         */
        public String getItemString(int position) {
            return Item[position];
        }

        public String[] getClassNameItem() {  return ClassNameItem;   }

        public String getClassName(int position) {
            return ClassNameItem[position];
        }

        public String[] getIsAppWidgetItem() {  return IsAppWidget; }

        public String getIsAppWidget(int position) {
            return IsAppWidget[position];
        }
    }
