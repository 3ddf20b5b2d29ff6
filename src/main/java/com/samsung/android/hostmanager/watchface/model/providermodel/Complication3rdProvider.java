/*
 * Holds one complication provider entry of five optional strings. It can travel between processes
 * as a Parcelable and be mapped by Gson through the serialized names. The parcel carries the
 * fields in a fixed order, appId, providerId, iconImage, iconPath and status, which writeToParcel
 * and readFromParcel both keep.
 */
package com.samsung.android.hostmanager.watchface.model.providermodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Complication3rdProvider implements Parcelable {
    @SerializedName("appId")
    private String appId;

    @SerializedName("providerId")
    private String providerId;

    @SerializedName("iconImage")
    private String iconImage;

    @SerializedName("iconPath")
    private String iconPath;

    @SerializedName("status")
    private String status;

    public Complication3rdProvider(String appId, String providerId, String iconImage) {
        this.appId = appId;
        this.providerId = providerId;
        this.iconImage = iconImage;
    }

    /**
     * Only appId is set; the other four fields stay null until their setters are called.
     */
    public Complication3rdProvider(String appId) {
        this.appId = appId;
    }

    /**
     * The no-argument form leaves every field null and is the one to use when all fields are
     * filled in later, for example by Gson.
     */
    public Complication3rdProvider() {

    }

    public String getAppId() {
        return appId;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getStatus() {
        return status;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Used by CREATOR: the object starts empty and readFromParcel fills all five fields.
     */
    public Complication3rdProvider(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly; swapping two lines would put each
        // value into the wrong field on the other side.
        dest.writeString(appId);
        dest.writeString(providerId);
        dest.writeString(iconImage);
        dest.writeString(iconPath);
        dest.writeString(status);
    }

    /**
     * Every field is overwritten from the parcel, so calling this on an existing object replaces
     * its whole state.
     */
    public void readFromParcel(Parcel in) {
        appId = in.readString();
        providerId = in.readString();
        iconImage = in.readString();
        iconPath = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, and no file descriptors.
        return 0;
    }

    /**
     * Android's Parcelable mechanism looks up this static field by name to rebuild objects and
     * arrays of this type.
     */
    public static final Creator<Complication3rdProvider> CREATOR = new Creator<Complication3rdProvider>() {
        @Override
        public Complication3rdProvider createFromParcel(Parcel in) {
            return new Complication3rdProvider(in);
        }

        @Override
        public Complication3rdProvider[] newArray(int size) {
            return new Complication3rdProvider[size];
        }
    };
}
