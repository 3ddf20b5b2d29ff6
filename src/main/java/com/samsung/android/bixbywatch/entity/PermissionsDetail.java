package com.samsung.android.bixbywatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions that one service (capsule) holds; handed between the privacy screens.
 */
public class PermissionsDetail implements Parcelable {
    private String capsuleId;
    private String displayName;
    private String iconUrl;
    private List<String> permissions = new ArrayList<>();

    public PermissionsDetail(String capsuleId, String displayName, String iconUrl, List<String> permissions) {
        this.capsuleId = capsuleId;
        this.displayName = displayName;
        this.iconUrl = iconUrl;
        this.permissions = permissions;
    }

    public String getCapsuleId() {
        return capsuleId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capsuleId);
        dest.writeString(displayName);
        dest.writeString(iconUrl);
        dest.writeStringList(permissions);
    }

    public static final Creator<PermissionsDetail> CREATOR = new Creator<PermissionsDetail>() {
        @Override
        public PermissionsDetail createFromParcel(Parcel in) {
            return new PermissionsDetail(in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        }

        @Override
        public PermissionsDetail[] newArray(int size) {
            return new PermissionsDetail[size];
        }
    };
}
