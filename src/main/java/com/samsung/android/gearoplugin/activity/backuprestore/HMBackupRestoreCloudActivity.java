package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.R;

/**
 * Stand-in for the Samsung Cloud combined backup-and-restore screen of watches of the first
 * backup phase (a cloud service that is not rebuilt here): like HMBackupCloudActivity, it only
 * tells that Samsung Cloud cannot be reached.
 */
public class HMBackupRestoreCloudActivity extends HMBackupCloudActivity {

    @Override
    protected int getTitleRes() {
        return R.string.bnr_cloud_backup_restore_title;
    }
}
