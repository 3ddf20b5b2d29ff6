package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.R;

/**
 * Stand-in for the Samsung Cloud restore screen (a cloud service that is not rebuilt here): like
 * HMBackupCloudActivity, it only tells that Samsung Cloud cannot be reached.
 */
public class HMRestoreCloudActivity extends HMBackupCloudActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bnr_cloud_restore_title;
    }
}
