package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import com.samsung.android.bixbywatch.entity.PermissionsDetail;

public interface ServicePrivacyContract {
    void setServicePrivacyState(String capsuleId, boolean status);

    void showNetworkUnAvailable();

    void launchNextActivity(PermissionsDetail capsulePermission);
}
