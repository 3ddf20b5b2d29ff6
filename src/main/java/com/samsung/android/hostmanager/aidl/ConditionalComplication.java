/*
 * Parcelable wrapper pairing an item count with one ConditionalComplicationItem of on/off flags,
 * which Gson reads from the keys itemCount and items. Callers read the flags either as the item
 * object or as the name-to-flag map that the item builds.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ConditionalComplication implements Parcelable {
	@SerializedName("itemCount")
	private int mItemCount;

	@SerializedName("items")
	private ConditionalComplicationItem mConditionalComplicationItem;

	public ConditionalComplication(int count, ConditionalComplicationItem conditionalComplicationItem) {
		this.mItemCount = count;
		this.mConditionalComplicationItem = conditionalComplicationItem;
	}

	/**
	 * The no-arg form marks the count as unset with -1 and starts with an item whose flags are all
	 * false, so the map getter returns a filled map rather than null.
	 */
	public ConditionalComplication() {
		this.mItemCount = -1;
		this.mConditionalComplicationItem = new ConditionalComplicationItem();
	}

	/**
	 * The count is read before the item, matching writeToParcel. The item's class loader lets
	 * readParcelable resolve its CREATOR, and a null item written on the other side comes back
	 * null.
	 */
	protected ConditionalComplication(Parcel in) {
		mItemCount = in.readInt();
		mConditionalComplicationItem = in.readParcelable(ConditionalComplicationItem.class.getClassLoader());
	}

	public static final Creator<ConditionalComplication> CREATOR = new Creator<ConditionalComplication>() {
		@Override
		public ConditionalComplication createFromParcel(Parcel in) {
			return new ConditionalComplication(in);
		}

		@Override
		public ConditionalComplication[] newArray(int size) {
			return new ConditionalComplication[size];
		}
	};

	public int getItemCount() {
		return mItemCount;
	}

	public void setItemCount(int itemCount) {
		this.mItemCount = itemCount;
	}

	/**
	 * Returns null only when the item has been set to null; otherwise returns the item's cached
	 * map.
	 */
	public HashMap<String, Boolean> getConditionalWatchfaceItemHashMap() {
		if (mConditionalComplicationItem != null) {
			return mConditionalComplicationItem.getHashMap();
		} else {
			return null;
		}
	}

	public ConditionalComplicationItem getConditionalWatchfaceItem() {
		return this.mConditionalComplicationItem;
	}

	public void setConditionalWatchfaceItem(ConditionalComplicationItem conditionalComplicationItem) {
		this.mConditionalComplicationItem = conditionalComplicationItem;
	}

	/**
	 * Produces text such as "  itemCount : 2  finedust : true  ultra_finedust : false ...", with
	 * the item's fields appended straight after the count.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("  itemCount : " + mItemCount);
		if (mConditionalComplicationItem != null) {
			stringBuilder.append(mConditionalComplicationItem.toString());
		}
		return stringBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mItemCount);
		dest.writeParcelable(mConditionalComplicationItem, flags);
	}
}
