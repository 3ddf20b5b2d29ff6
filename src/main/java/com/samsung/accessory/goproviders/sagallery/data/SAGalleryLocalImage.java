/*
 * Holds one image's id, title, path, size, modification date and send state, and carries these
 * across Parcel boundaries. writeToParcel and readFromParcel use the same field order, so a change
 * to one must be mirrored in the other.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SAGalleryLocalImage implements Parcelable {

	public long id = 0L;
	public String title = "";
	public String path = "";
	public long size = 0L;
	public long modifyDate = 0L;
	/**
	 * Starts at STATE_WAIT; the three STATE_ constants below are the values this field is compared
	 * against.
	 */
	public int sendState = STATE_WAIT;

	public static final int STATE_WAIT = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SENT = 2;

	public SAGalleryLocalImage() {
	};

	/**
	 * Decides membership by path equality only, so two images with different ids but the same path
	 * count as the same entry.
	 */
	public static boolean isContain(ArrayList<SAGalleryLocalImage> list, SAGalleryLocalImage data) {

		for (SAGalleryLocalImage gallery : list) {
			if(gallery.path.equals(data.path)){
				return true;
			}
		}

		return false;
	}
	
	public SAGalleryLocalImage(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		id = in.readLong();
		title = in.readString();
		path = in.readString();
		size = in.readLong();
		modifyDate = in.readLong();
		sendState = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(path);
		dest.writeLong(size);
		dest.writeLong(modifyDate);
		dest.writeInt(sendState);

	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcel rebuilds instances through this Creator, which calls the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR =
			new Parcelable.Creator() {
				public SAGalleryLocalImage createFromParcel(Parcel in) {
					return new SAGalleryLocalImage(in);
				}

				public SAGalleryLocalImage[] newArray(int size) {
					return new SAGalleryLocalImage[size];
				}
			};
}
