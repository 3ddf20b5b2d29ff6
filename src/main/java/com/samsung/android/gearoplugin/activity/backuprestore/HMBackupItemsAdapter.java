/*
 * Binds a list of backup items to rows, each showing a name, a status line, a size and a selection
 * switch. Selection lives in a boolean array that parallels the list and starts all true. The
 * status line depends on the item's stage and status strings: some cases show the last-backup time
 * or "no backup history", others show preparing, progress, failure or canceling text. Rows are
 * recycled through a view-holder stored in each row's tag.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class HMBackupItemsAdapter extends BaseAdapter {

    private static final String TAG = "HMBackupItemsAdapter";
    /**
     * Its size must stay as it was at construction, because both arrays below are sized from it
     * and indexed by position.
     */
    List<BackupItem> mBackupItems;
    /**
     * Public so callers can read or change selections; getView only reads it, and true shows the
     * switch on.
     */
    public boolean[] selectedList;
    Context mContext;
    private LayoutInflater layoutInflater = null;
    /**
     * Holder last bound to each position; with recycling, the same holder can appear at several
     * indices.
     */
    private BackupAppHolder[] mBackupAppHolder;

    @Override
    public int getCount() {
        return mBackupItems.size();
    }

    public HMBackupItemsAdapter(Context context, List<BackupItem> items) {
        mBackupItems = items;
        this.mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new boolean[mBackupItems.size()];
        mBackupAppHolder = new BackupAppHolder[mBackupItems.size()];
        initializeSelectedList();
    }

    private void initializeSelectedList() {
        for(int i = 0; i < selectedList.length; i++) {
            selectedList[i] = true; //By default ON.
        }
    }

    @Override
    public Object getItem(int position) {
        return mBackupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BackupAppHolder backupAppHolder;
        // A new row is inflated only when there is no recycled view; otherwise its holder comes
        // back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_backup_list, null);
            backupAppHolder = new BackupAppHolder();
            backupAppHolder.backupAppName = (TextView) convertView.findViewById(R.id.backup_app_name);
            backupAppHolder.appBackupStatus = (TextView) convertView.findViewById(R.id.backup_state);
            backupAppHolder.appBackupSize = (TextView) convertView.findViewById(R.id.backup_size);
            backupAppHolder.selectSwitch = (Switch) convertView.findViewById(R.id.switch_btn);
            convertView.setTag(backupAppHolder);
        } else {
            backupAppHolder = (BackupAppHolder) convertView.getTag();
        }
        Log.i(TAG, "getView name : " + backupAppHolder.backupAppName);

        mBackupAppHolder[position] = backupAppHolder;
        BackupItem backupItem = mBackupItems.get(position);

        backupAppHolder.backupAppName.setText(BackupUtils.getDisplayString(mContext, backupItem.itemName));
        backupAppHolder.backupAppName.setSelected(true);
        //Marquee code
        backupAppHolder.backupAppName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        backupAppHolder.backupAppName.setMarqueeRepeatLimit(-1);
        backupAppHolder.backupAppName.setSingleLine(true);

        String txtNodeBackupState;
        // A timestamp of 0 or less counts as no history; this string is the default text for
        // several stage branches below.
        if (backupItem.lastBackupTimeStamp > 0) {
            txtNodeBackupState = mContext.getResources().getString(R.string.status_last_backedup, HostManagerUtils.getStringTime(mContext, backupItem.lastBackupTimeStamp));
        } else {
            txtNodeBackupState = mContext.getResources().getString(R.string.no_backup_history);
        }

        Log.i(TAG, backupItem.itemName + " stage=" + backupItem.stage + " status=" + backupItem.status);
        // Example: stage 102 with status "progressing" and percentage 0 shows preparing, while
        // percentage 45 shows the progress string with 45; a null or unknown status at stage 102
        // also shows preparing.
        if (backupItem.stage == 101) {
            backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
        } else if (backupItem.stage == 102) {

            if (backupItem.status != null) {
                if (backupItem.status.equalsIgnoreCase("success") || backupItem.status.equalsIgnoreCase("finished")) {
                    backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
                } else if (backupItem.status.equalsIgnoreCase("progressing")) {
                    if (backupItem.percentage <= 0) {
                        backupAppHolder.appBackupStatus.setText(mContext.getResources().getString(R.string.bnr_preparing));
                    } else {
                        backupAppHolder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_backingup_progress_watch, new Integer(backupItem.percentage)));
                    }
                } else if (backupItem.status.equalsIgnoreCase("failed")) {
                    backupAppHolder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
                } else {
                    backupAppHolder.appBackupStatus.setText(mContext.getResources().getText(R.string.bnr_preparing));
                }
            } else {
                backupAppHolder.appBackupStatus.setText(mContext.getResources().getText(R.string.bnr_preparing));
            }
        } else if (backupItem.stage == 104) {
            // With the constant on the left, a null status matches neither check and falls through
            // to the could-not-back-up text.
            if ("success".equalsIgnoreCase(backupItem.status) || "finished".equalsIgnoreCase(backupItem.status)) {
                backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
            } else if ("cancel".equalsIgnoreCase(backupItem.status)){
                backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
            } else {
                backupAppHolder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
            }
        } else if (backupItem.stage == 103) {
            Log.i(TAG, "inside cancel started");
            // Any status other than success or finished shows canceling text.
            if (!(backupItem.status.equalsIgnoreCase("success") || backupItem.status.equalsIgnoreCase("finished"))) {
                backupAppHolder.appBackupStatus.setText(mContext.getResources().getString(R.string.status_canceling_backup));
            } else {
                backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
            }
        } else {
           // Stages outside 101 to 104 fall back to the last-backup or no-history text.
           backupAppHolder.appBackupStatus.setText(txtNodeBackupState);
        }

        backupAppHolder.appBackupSize.setText(BackupUtils.getBacupSizeString(backupItem.backupSize));

        // Cleared before setChecked so a recycled switch's old listener does not fire while this
        // row is being bound.
        backupAppHolder.selectSwitch.setOnCheckedChangeListener(null);
        backupAppHolder.selectSwitch.setChecked(selectedList[position]);
        String switchOnOff = (selectedList[position]) ? "On" : "Off";
        // Gives accessibility services one description with the name, the On/Off state and the
        // word "Switch".
        convertView.setContentDescription(backupAppHolder.backupAppName.getText() + ", " + switchOnOff +", "+ "Switch");

        backupAppHolder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backupAppHolder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backupAppHolder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        return convertView;
    }

    /**
     * Caches a row's child views so recycled rows skip repeated findViewById calls.
     */
    public static class BackupAppHolder {
        TextView backupAppName;
        TextView appBackupStatus;
        TextView appBackupSize;
        Switch selectSwitch;
    }
}
