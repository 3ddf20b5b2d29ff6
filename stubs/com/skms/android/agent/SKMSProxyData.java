// Stand-in for the SKMS agent's parcelable request (com.skms.android.agent, another app's AIDL type that no
// registry serves): the command code and, for execute, the service and function ids.
package com.skms.android.agent;

import android.os.Parcel;
import android.os.Parcelable;

public class SKMSProxyData implements Parcelable {
    public int mCmd;
    public String mServiceId;
    public String mFCId;

    public SKMSProxyData() {
    }

    protected SKMSProxyData(Parcel in) {
        mCmd = in.readInt();
        mServiceId = in.readString();
        mFCId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCmd);
        dest.writeString(mServiceId);
        dest.writeString(mFCId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SKMSProxyData> CREATOR = new Creator<SKMSProxyData>() {
        @Override
        public SKMSProxyData createFromParcel(Parcel in) {
            return new SKMSProxyData(in);
        }

        @Override
        public SKMSProxyData[] newArray(int size) {
            return new SKMSProxyData[size];
        }
    };
}
