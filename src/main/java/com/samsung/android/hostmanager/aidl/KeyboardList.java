/*
 * Parcelable pair of a menu flag and a list of Keyboard entries. The flag travels as one byte, 1
 * for true and 0 for false, ahead of the typed list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class KeyboardList implements Parcelable {
    /**
     * Defaults to true, but both constructors overwrite it.
     */
    private boolean keyboardMenu = true;
    private ArrayList<Keyboard> keyboard;

    protected KeyboardList(Parcel in) {
        keyboardMenu = in.readByte() != 0;
        // Uses Keyboard.CREATOR to rebuild each element, so the list must have been written with
        // writeTypedList. A null list comes back as null.
        keyboard = in.createTypedArrayList(Keyboard.CREATOR);
    }

    public KeyboardList(boolean keyboardMenu, ArrayList<Keyboard> keyboard) {
        this.keyboardMenu = keyboardMenu;
        // Stores the given list without copying it.
        this.keyboard = keyboard;
    }

    public boolean isKeyboardMenu() {
        return keyboardMenu;
    }

    public void setKeyboardMenu(boolean keyboardMenu) {
        this.keyboardMenu = keyboardMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Keyboard> getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(ArrayList<Keyboard> keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (keyboardMenu ? 1 : 0));
        dest.writeTypedList(keyboard);
    }

    public static final Creator<KeyboardList> CREATOR = new Creator<KeyboardList>() {
        @Override
        public KeyboardList createFromParcel(Parcel in) {
            return new KeyboardList(in);
        }

        @Override
        public KeyboardList[] newArray(int size) {
            return new KeyboardList[size];
        }
    };
}
