package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.R;

/**
 * Stand-in for the Samsung Cloud screen that deletes backups from Samsung Cloud (a cloud service
 * that is not rebuilt here): like HMBackupCloudActivity, it only tells that Samsung Cloud cannot
 * be reached.
 */
public class HMManageCloudStorageActivity extends HMBackupCloudActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bnr_cloud_manage_storage_title;
    }
}
