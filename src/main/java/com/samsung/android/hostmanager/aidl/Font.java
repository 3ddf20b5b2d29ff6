/*
 * Holds a list of font style names, the selected style as a 1-based number kept in string form,
 * and a color item, for Gson and Parcelable use. The selection methods convert between style
 * names, the stored 1-based number and 0-based list indices.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Font implements Parcelable {
    private static final String TAG = "Font";

    @SerializedName("SelectedNum")
    private String mSelectedNum = "";

    @SerializedName("FontStyleList")
    private ArrayList<String> mFontStyleList = new ArrayList<>();

    @SerializedName("ColorItem")
    private ColorItem mColor = new ColorItem();

    public Font() {
    }

    protected Font(Parcel in) {
        mSelectedNum = in.readString();
        mFontStyleList = in.createStringArrayList();
        mColor = in.readParcelable(ColorItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSelectedNum);
        dest.writeStringList(mFontStyleList);
        dest.writeParcelable(mColor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    /**
     * Starts from the first element, so the list must not be empty. With "3" it returns the
     * element at index 2, and non-numeric text keeps the first style. Only NumberFormatException
     * is caught, so a number outside 1..size throws IndexOutOfBoundsException.
     */
    public String getSelectedFontStyle() {
        String fontStyle = mFontStyleList.get(0);
        try {
            fontStyle = mFontStyleList.get(Integer.parseInt(mSelectedNum) - 1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return fontStyle;
    }

    /**
     * An unknown name leaves the selection unchanged; a known name is stored as its 1-based
     * position.
     */
    public void setSelectedFontStyle(String fontStyle) {
        int fontIndex = getFontStyleIndex(fontStyle);
        if (fontIndex != -1)
            setSelectedFontStyleNum(fontIndex);
    }

    /**
     * Returns a 0-based index: "3" gives 2. Unparsable text gives 0, the same index as the first
     * style.
     */
    public int getSelectedFontStyleNum() {
        int selectedFontStyle = 0;
        try {
            selectedFontStyle = Integer.parseInt(mSelectedNum) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return selectedFontStyle;
    }

    public void setSelectedFontStyleNum(String selectedFontStyle) {
        this.mSelectedNum = selectedFontStyle;
    }

    /**
     * Returns a 1-based position so setSelectedFontStyle can store it directly, or -1 when absent.
     * With duplicate names, the first match wins.
     */
    private int getFontStyleIndex(String fontStyle) {
        int count = mFontStyleList.size();
        for (int i = 0; i < count; i++) {
            if (mFontStyleList.get(i).equals(fontStyle))
                return i + 1;
        }
        return -1;
    }

    /**
     * Stores the number as text with no range check against the style list.
     */
    public void setSelectedFontStyleNum(int selectedFontStyle) {
        this.mSelectedNum = String.valueOf(selectedFontStyle);
    }

    public ArrayList<String> getFontStyleList() {
        return mFontStyleList;
    }

    public ColorItem getColor() {
        return mColor;
    }

}
