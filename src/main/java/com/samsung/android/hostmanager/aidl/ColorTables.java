/*
 * Holds a list of ColorItem entries, the id of the selected entry and a type string, and answers
 * lookups for the selected color by id or for any color by name. The selection is an id, not a
 * list index: setCurColorTable sets it by matching channel strings, and getCurColor,
 * getCurColorValue, getSelectedClockHands and getSelectedColorName read it back by scanning for
 * that id. List access is synchronized on the instance, and the items returned by getCurColor and
 * getColorTableList are new objects carrying only the four channel strings.
 */
package com.samsung.android.hostmanager.aidl;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ColorTables implements Parcelable {
    public static final String TYPE_SEC = "sec";
    public static final String TYPE_SEC_EXTRA = "sec_extra";
    @SerializedName("ColorItem") private ArrayList<ColorItem> mColorTableList;
    @SerializedName("SelectedColorTableId") private int mSelectedColorTableId;
    @SerializedName("Type") private String mType;
    private static final String TAG = "ColorTables";

    /**
     * Starts with an empty list, a selection id of 0 and a null type.
     */
    public ColorTables(){
        mColorTableList = new ArrayList<ColorItem>();
        mColorTableList.clear();
        mSelectedColorTableId = 0;
    }
    protected ColorTables(Parcel in) {
        mColorTableList = in.createTypedArrayList(ColorItem.CREATOR);
        mSelectedColorTableId = in.readInt();
        mType = in.readString();
    }

    public static final Creator<ColorTables> CREATOR = new Creator<ColorTables>() {
        @Override
        public ColorTables createFromParcel(Parcel in) {
            return new ColorTables(in);
        }

        @Override
        public ColorTables[] newArray(int size) {
            return new ColorTables[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list write holds the lock, so a concurrent synchronized addColor cannot change
        // the list while it is being written. The order list, id, type must match the Parcel
        // constructor.
        synchronized (this) {
            dest.writeTypedList(mColorTableList);
        }
        dest.writeInt(mSelectedColorTableId);
        dest.writeString(mType);
    }

    public int getSelectedColorTableId() {
        return mSelectedColorTableId;
    }
    public void setSelectedColorTableId(int mSelectedColorTableId) {
        this.mSelectedColorTableId = mSelectedColorTableId;
    }
    public String getType(){
        return mType;
    }
    public void setType(String type){
        mType = type;
    }

    /**
     * Appends without checking for an existing id or name, so duplicates are kept and the lookups
     * by id or name return the first one found.
     */
    public synchronized void addColor(int id, String value, String colorName, String r, String g, String b, String a, String selectedClockHands){
        mColorTableList.add(new ColorItem(id, value, colorName, r, g, b, a, selectedClockHands));
    }
    /**
     * Compares each channel string exactly and does not stop at the first hit, so the last
     * matching entry wins. For example, entries with id 1 and id 4 that both hold 255,0,0,255
     * leave the selection at 4. If nothing matches, the selection stays unchanged.
     */
    public synchronized void setCurColorTable(String r, String g, String b, String a){
        for(ColorItem color : mColorTableList){
            if(color.getR().equals(r) && color.getG().equals(g) && color.getB().equals(b) && color.getA().equals(a)){
                mSelectedColorTableId = color.getColorId();
            }
        }
    }

    public synchronized ColorItem getCurColor(){
        return getColor(mSelectedColorTableId);
    }

    /**
     * Matches names case-insensitively and skips entries whose name is null. It returns the stored
     * item itself, so changes to the result alter the table.
     */
    public synchronized ColorItem getColor(String name) {
        for (ColorItem mColor : mColorTableList) {
            if (mColor.getColorName() != null && mColor.getColorName().equalsIgnoreCase(name)) {
                return mColor;
            }
        }
        return null;
    }

    /**
     * Splits a packed ARGB int into decimal channel strings; for example, 0x80FF0000 becomes R
     * 255, G 0, B 0 and A 128. An unknown name is ignored.
     */
    public synchronized void updateColor(String name, int value){
        ColorItem color = getColor(name);
        if(color == null) return;

        color.setColor(String.valueOf(Color.red(value)), String.valueOf(Color.green(value)),
                String.valueOf(Color.blue(value)), String.valueOf(Color.alpha(value)));
    }

    public synchronized int size(){
        return mColorTableList.size();
    }

    /**
     * Returns a fresh ColorItem built from only the matching entry's R, G, B and A, or null if no
     * entry has the id.
     */
    private synchronized ColorItem getColor(int id) {
        for (ColorItem mColor : mColorTableList) {
            if (mColor.getColorId() == id) {
                return new ColorItem(mColor.getR(), mColor.getG(), mColor.getB(), mColor.getA());
            }
        }
        return null;
    }

    public String getCurColorValue(){
        return getColorValue(mSelectedColorTableId);
    }

    private synchronized String getColorValue(int id) {
        for (ColorItem mColor : mColorTableList) {
            if (mColor.getColorId() == id) {
                return mColor.getColorValue();
            }
        }
        return null;
    }

    /**
     * Builds a new list of new items holding only the channel strings, so callers cannot alter the
     * stored entries through it.
     */
    public synchronized ArrayList<ColorItem> getColorTableList(){
        ArrayList<ColorItem> colorList = new ArrayList<ColorItem>();

        for(ColorItem item : mColorTableList){
            colorList.add(new ColorItem(item.getR(), item.getG(), item.getB(), item.getA()));
        }
        return colorList;
    }

    public synchronized String getSelectedClockHands(){
        for(ColorItem color : mColorTableList){
            if(color.getColorId() == mSelectedColorTableId){
                return color.getSelectedClockHands();
            }
        }
        return null;
    }

    public synchronized String getSelectedColorName(){
        for(ColorItem color : mColorTableList){
            if(color.getColorId() == mSelectedColorTableId){
                return color.getColorName();
            }
        }
        return null;
    }
}
