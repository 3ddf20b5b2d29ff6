/*
 * Carries a list of input language names and the index of the selected one, as a Parcelable.
 * writeToParcel sends the int first and then the string list, and the parcel constructor reads
 * them back in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InputLanguageType implements Parcelable {
    private int selectedItem;
    private ArrayList<String> inputLanguageList;

    public InputLanguageType(int selectedItem, ArrayList<String> inputLanguageList) {
        this.selectedItem = selectedItem;
        // Keeps the caller's list, not a copy, so later changes by the caller show up here.
        this.inputLanguageList = inputLanguageList;
    }

    protected InputLanguageType(Parcel in) {
        selectedItem = in.readInt();
        inputLanguageList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Stores any int; nothing here checks it against the size of inputLanguageList.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    public ArrayList<String> getInputLanguageList() {
        return inputLanguageList;
    }

    public void setInputLanguageList(ArrayList<String> inputLanguageList) {
        this.inputLanguageList = inputLanguageList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedItem);
        // A null list is written as a marker, and createStringArrayList then gives back null.
        dest.writeStringList(inputLanguageList);
    }

    public static final Creator<InputLanguageType> CREATOR = new
            Creator<InputLanguageType>() {
                @Override
                public InputLanguageType createFromParcel(Parcel in) {
                    return new InputLanguageType(in);
                }

                @Override
                public InputLanguageType[] newArray(int size) {
                    return new InputLanguageType[size];
                }
            };
}
