package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One widget placed on the watch, with its position in the widget order.
 */
public class WidgetOrderList implements Parcelable {
    private String mPackageName;
    private String mWidgetID;
    private String mInstanceID;
    private int mOrder;
    private int mCount;

    public WidgetOrderList(String packageName, String widgetID, String instanceID, int order, int count) {
        mPackageName = packageName;
        mWidgetID = widgetID;
        mInstanceID = instanceID;
        mOrder = order;
        mCount = count;
    }

    protected WidgetOrderList(Parcel in) {
        mPackageName = in.readString();
        mWidgetID = in.readString();
        mInstanceID = in.readString();
        mOrder = in.readInt();
        mCount = in.readInt();
    }

    public static final Creator<WidgetOrderList> CREATOR = new Creator<WidgetOrderList>() {
        @Override
        public WidgetOrderList createFromParcel(Parcel in) {
            return new WidgetOrderList(in);
        }

        @Override
        public WidgetOrderList[] newArray(int size) {
            return new WidgetOrderList[size];
        }
    };

    public String getWidgetID() {
        return mWidgetID;
    }

    public int getOrder() {
        return mOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPackageName);
        dest.writeString(mWidgetID);
        dest.writeString(mInstanceID);
        dest.writeInt(mOrder);
        dest.writeInt(mCount);
    }
}
