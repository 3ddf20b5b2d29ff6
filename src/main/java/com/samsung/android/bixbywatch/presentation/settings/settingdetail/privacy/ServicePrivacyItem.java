package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import com.samsung.android.bixbywatch.entity.PermissionsDetail;

/**
 * One service row of the privacy screen: its name, state and the permissions it holds.
 */
public class ServicePrivacyItem {
    private final String capsuleId;
    private final String capsuleName;
    private final String iconUrl;
    private final String status;
    private String capsulePermissions;
    private PermissionsDetail permissionsDetail;

    public ServicePrivacyItem(String capsuleId, String capsuleName, String iconUrl, String status,
                              String capsulePermissions, PermissionsDetail permissionsDetail) {
        this.capsuleId = capsuleId;
        this.capsuleName = capsuleName;
        this.iconUrl = iconUrl;
        this.status = status;
        this.capsulePermissions = capsulePermissions;
        this.permissionsDetail = permissionsDetail;
    }

    public String getCapsuleId() {
        return capsuleId;
    }

    public String getCapsuleName() {
        return capsuleName;
    }

    public String getStatus() {
        return status;
    }

    public String getCapsulePermissions() {
        return capsulePermissions;
    }

    public void setCapsulePermissions(String capsulePermissions) {
        this.capsulePermissions = capsulePermissions;
    }

    public PermissionsDetail getPermissionsDetail() {
        return permissionsDetail;
    }

    public void setPermissionsDetail(PermissionsDetail permissionsDetail) {
        this.permissionsDetail = permissionsDetail;
    }
}
