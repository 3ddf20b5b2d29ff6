package com.samsung.accessory.goproviders.samusictransfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.SendItemInfo;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * While its screen is in front, answers what the transfer service reports from the watch: tracks
 * already on the watch (the user sends them again or skips them), no space, a failed send.
 */
public class GearMessageReceiver extends BroadcastReceiver implements BaseActivity.ActivityLifeCycleCallbacks {
    static final String ACTION_DUPLICATE = "com.samsung.android.companionapps.musictransfer.action.duplicate_track_dialog";
    static final String ACTION_LOW_MEMORY = "com.samsung.android.companionapps.musictransfer.action.show_low_memory_manual_dialog";
    static final String ACTION_FAILED = "com.samsung.accessory.goproviders.samusictransfer.action_show_failed_dialog";

    private final Activity mActivity;

    public GearMessageReceiver(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter(ACTION_DUPLICATE);
        filter.addAction(ACTION_LOW_MEMORY);
        filter.addAction(ACTION_FAILED);
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(this, filter);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_DUPLICATE.equals(action)) {
            final List<SendItemInfo> duplicates = intent.getParcelableArrayListExtra("duplicate_info");
            final List<SendItemInfo> others = intent.getParcelableArrayListExtra("send_info");
            new AlertDialog.Builder(mActivity)
                    .setMessage(R.string.tracks_already_on_watch)
                    .setPositiveButton(R.string.send_again, (dialog, which) -> sendDirect(duplicates, others))
                    .setNegativeButton(R.string.skip, (dialog, which) -> sendDirect(others))
                    .show();
        } else if (ACTION_LOW_MEMORY.equals(action)) {
            new AlertDialog.Builder(mActivity).setMessage(R.string.not_enough_space_on_watch)
                    .setPositiveButton(android.R.string.ok, null).show();
        } else if (ACTION_FAILED.equals(action)) {
            new AlertDialog.Builder(mActivity).setMessage(R.string.couldnt_add_tracks_to_watch)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @SafeVarargs
    private final void sendDirect(List<SendItemInfo>... lists) {
        List<Long> ids = new ArrayList<>();
        for (List<SendItemInfo> list : lists) {
            if (list != null) {
                for (SendItemInfo info : list) {
                    ids.add(Long.parseLong(info.mSourceId));
                }
            }
        }
        if (!ids.isEmpty()) {
            long[] trackIds = new long[ids.size()];
            for (int i = 0; i < trackIds.length; i++) {
                trackIds[i] = ids.get(i);
            }
            ServiceCommand.getInstance(mActivity).sendFilesDirect(trackIds);
        }
    }
}
