/*
 * Parcelable record of a buddy entry holding a contact id string, a raw id string and an order
 * number. writeToParcel writes id, raw_id and order, and CREATOR reads them back in that same
 * sequence, so the two must change together.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.os.Parcel;
import android.os.Parcelable;

public class BuddyInfo implements Parcelable {
    
    /**
     * BuddyListAdapter parses this as a long contact id, so it must hold digits.
     */
    public String id;
    public String raw_id;
    public int order;

    public BuddyInfo(String _id, String _raw_id, int _order) {
        this.id = _id;
        this.raw_id = _raw_id;
        this.order = _order;
    }

    public static final Creator<BuddyInfo> CREATOR = new Creator<BuddyInfo>() {
        @Override
        public BuddyInfo createFromParcel(Parcel source) {
            final String _id = source.readString();
            final String _raw_id = source.readString();
            final int _order = source.readInt();
            return new BuddyInfo(_id, _raw_id, _order);
        }

        @Override
        public BuddyInfo[] newArray(int size) {
            return new BuddyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.raw_id);
        dest.writeInt(this.order);
    }
}
