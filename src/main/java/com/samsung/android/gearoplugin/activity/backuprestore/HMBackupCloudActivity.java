package com.samsung.android.gearoplugin.activity.backuprestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Stand-in for the Samsung Cloud backup screen (Samsung Cloud is an account and cloud service that
 * is not rebuilt here): opened from the account-and-backup, reset and delete-all screens, it only
 * tells that Samsung Cloud cannot be reached, so no backup starts. The restore, backup-and-restore
 * and manage-storage screens are the same stand-in under their own titles.
 */
public class HMBackupCloudActivity extends BaseFragment {

    protected int getTitleRes() {
        return R.string.bnr_cloud_backup_title;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        TextView message = new TextView(getActivity());
        int padding = getResources().getDimensionPixelSize(R.dimen.settings_item_divider_start_margin);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.couldnt_connect_to_samsung_cloud);
        return message;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(getTitleRes()));
    }
}
