/*
 * Holds a name and a data string that Gson maps to and from the JSON keys "Name" and "Data".
 */
package com.samsung.android.hostmanager.aidl;

import com.google.gson.annotations.SerializedName;

public class SubItem {

    @SerializedName("Name")
    private String mName;
    @SerializedName("Data")
    private String mData;

    public SubItem(String name, String data) {
        mName = name;
        mData = data;
    }

    /**
     * Leaves mName null, so Gson's default output for such an item has no Name entry.
     */
    public SubItem(String data) {
        mData  = data;
    }

    public String getData() {
        return mData;
    }

    public String getName() {
        return mName;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public void setName(String mName) {
        this.mName = mName;
    }
}
