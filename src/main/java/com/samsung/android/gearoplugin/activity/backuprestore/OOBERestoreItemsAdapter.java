/*
 * Renders a list of backup items as rows for a backup/restore screen in two modes. In the idle
 * mode each row shows a checkbox, the last-backup time and a size. In the progress modes
 * (restoring or backing up) each row shows a progress bar or result icon and a status text. The
 * caller shares state with the adapter through public setters (the selection array, the layout
 * state, and the first and last shown indices), and these should be set before the list is
 * refreshed so getView reads consistent values. getView inflates a new row on every call and
 * ignores convertView, so no view state carries over between rows.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.List;

public class OOBERestoreItemsAdapter extends BaseAdapter {
    private static String TAG = "OOBERestoreItemsAdapter";
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<BackupItem> mBackupItems;
    /**
     * One flag per item, indexed by position and sized to the item count at construction. A
     * replacement array passed to setSelectedList must have at least as many entries as the list
     * has items, or getView will index past its end.
     */
    public boolean[] selectedList;
    private boolean setWhileRefreshing = false;
    /**
     * Zero (BNR_STATE_IDLE) selects the checkbox layout and any other value selects the progress
     * layout. BNR_STATE_BACKING_UP then picks the backup texts over the restore texts.
     */
    private int resotreLayoutState = 0;
    public static final int BNR_STATE_IDLE = 0;
    public static final int BNR_STATE_RESTORING = 1;
    public static final int BNR_STATE_BACKING_UP = 3;
    /**
     * Positions of the first and last shown rows in progress mode, used only to decide where a
     * row's divider is hidden; both are -1 until set.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean mIsOOBE;

    public OOBERestoreItemsAdapter(Context context, List<BackupItem> backupItemList, boolean isOOBE) {
        this.mBackupItems = backupItemList;
        this.mContext = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new boolean[mBackupItems.size()];
        mIsOOBE = isOOBE;
    }
    @Override
    public int getCount() {
        return mBackupItems.size();
    }
    @Override
    public Object getItem(int i) {
        return mBackupItems.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    public boolean[] getSelectedList() {
        return this.selectedList;
    }
    public void setSelectedList(boolean[] mSelectedList) {
        this.selectedList = mSelectedList;
    }

    public void setResotreLayoutState(int state) {
        this.resotreLayoutState = state;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        Log.i(TAG, "getView() - called for position: " + position);
        // In progress mode only selected items are bound. Every unselected position gets the
        // separate placeholder layout and returns early without any item data.
        if (resotreLayoutState != 0) {
            if (!selectedList[position]) {
                Log.i(TAG, "getView() - not selected position: " + position);
                itemView = layoutInflater.inflate(R.layout.item_device_null_item, null);
                return itemView;
            }

        }
        itemView = layoutInflater.inflate(R.layout.item_device_backedup_list, null);

        BackupAppHolder backupAppHolder = new BackupAppHolder();
        backupAppHolder.layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        backupAppHolder.backupAppName = (TextView) itemView.findViewById(R.id.backup_app_name);
        backupAppHolder.appBackupStatus = (TextView) itemView.findViewById(R.id.backup_state);
        backupAppHolder.appBackupSize = (TextView) itemView.findViewById(R.id.backup_size);
        backupAppHolder.selectCheckBox = (android.widget.CheckBox) itemView.findViewById(R.id.item_checkbox);
        backupAppHolder.itemIcon = (ImageView) itemView.findViewById(R.id.item_image);
        backupAppHolder.restoreProgressContainer = (RelativeLayout) itemView.findViewById(R.id.item_progress_container);
        backupAppHolder.checkIconSeparator = itemView.findViewById(R.id.check_icon_separator);
        backupAppHolder.itemProgressIcon = (ImageView) itemView.findViewById(R.id.item_progress_icon);
        backupAppHolder.restoreProgressBar = (ProgressBar) itemView.findViewById(R.id.restore_progressbar);
        backupAppHolder.backupListLayout = (RelativeLayout) itemView.findViewById(R.id.item_all_layout);
        RelativeLayout divider = (RelativeLayout) itemView.findViewById(R.id.backup_item_divider);

        BackupItem item = mBackupItems.get(position);
        backupAppHolder.backupAppName.setText(BackupUtils.getDisplayString(mContext, item.itemName));
        backupAppHolder.itemIcon.setImageResource(BackupUtils.getItemIcon(mContext, item.itemName));

        String backupStateString;
        // A positive timestamp means the item was backed up before; zero or a negative value falls
        // back to the no-history text.
        if (item.lastBackupTimeStamp > 0) {
            backupStateString = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, item.lastBackupTimeStamp));
        } else {
            backupStateString = mContext.getResources().getString(R.string.no_backup_history);
        }
        backupAppHolder.appBackupStatus.setText(backupStateString);
        String backupTotalSize;
        // The size line is hidden for the item whose name matches this text, compared
        // case-insensitively. Every other item gets a size string built from its backupSize.
        if(item.itemName.equalsIgnoreCase("Settings, apps, and watch faces")){
            backupAppHolder.appBackupSize.setVisibility(View.GONE);
            backupAppHolder.appBackupSize.setText("");
        } else {
            backupTotalSize = BackupUtils.getDisplaySubTextForApp(mContext, item.itemName, BackupUtils.getBacupSizeString(item.backupSize));
            backupAppHolder.appBackupSize.setText(backupTotalSize);
        }

        // The checkbox state and the spoken checked/not-checked text both come from selectedList,
        // so the two agree for each freshly built row.
        backupAppHolder.selectCheckBox.setChecked(selectedList[position]);
        String checkedStatus;
        if (selectedList[position]) {
            checkedStatus = mContext.getResources().getString(R.string.checked_tts);
        } else {
            checkedStatus = mContext.getResources().getString(R.string.not_checked_tts);
        }
        setWhileRefreshing = true;
        // The accessibility description is built here from the idle-mode texts, before the
        // progress branches below overwrite the size text. In progress modes it therefore still
        // speaks the last-backup and size values.
        itemView.setContentDescription(checkedStatus + ", " + backupAppHolder.backupAppName.getText()
                .toString() + ", " + backupAppHolder.appBackupStatus.getText().toString() + ", " + backupAppHolder.appBackupSize.getText() + ", " + mContext.getResources()
                .getString(R.string.check_box_tts));

        backupAppHolder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backupAppHolder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        backupAppHolder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Progress is applied in every mode but only shows once the progress container is made
        // visible below.
        backupAppHolder.restoreProgressBar.setProgress(item.percentage);

        Log.i(TAG, "getView() mBackupItems.size() : " + mBackupItems.size() + " position : " + position +
                ", resotreLayoutState: " + resotreLayoutState);
        // The last row of the shown range hides its divider and all other rows show it. In idle
        // mode the range is the whole list, so with 3 items rows 0 and 1 show it and row 2 hides
        // it; a single-item list hides it.
        if (resotreLayoutState == 0) {

            if(mBackupItems.size() == 1) {
                divider.setVisibility(View.GONE);
            }else{
                if (position == 0) {
                    divider.setVisibility(View.VISIBLE);
                } else if (position == mBackupItems.size()-1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // In progress mode the range is startIndex..endIndex. With startIndex 1 and endIndex
            // 3, rows 1 and 2 show the divider and row 3 hides it. Equal indices mean one row is
            // shown, and its divider is hidden.
            if(startIndex == endIndex) {
                divider.setVisibility(View.GONE);
            }else{
                if (position == startIndex) {
                    divider.setVisibility(View.VISIBLE);
                } else if (position == endIndex) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

        Log.i(TAG, "itemName: " + item.itemName + ", status: " + item.status + ", percentage: " + item.percentage);

        // This is the idle-mode indent for the divider. The progress branch replaces it with the
        // oobe gap, and whichever value is chosen is applied to the divider at the end.
        int marginStart = mContext.getResources().getDimensionPixelSize(R.dimen.restore_divider_left_gap);

        if (resotreLayoutState == BNR_STATE_IDLE) {
            backupAppHolder.selectCheckBox.setVisibility(View.VISIBLE);
            backupAppHolder.checkIconSeparator.setVisibility(View.VISIBLE);
            backupAppHolder.appBackupStatus.setVisibility(View.VISIBLE);
            backupAppHolder.restoreProgressContainer.setVisibility(View.GONE);
            backupAppHolder.itemProgressIcon.setVisibility(View.GONE);
            // Re-shows the size line for every item except the one hidden earlier, keeping both
            // name checks in step.
            if (!item.itemName.equalsIgnoreCase("Settings, apps, and watch faces")) {
                backupAppHolder.appBackupSize.setVisibility(View.VISIBLE);
            }

            // Only selected rows get a background colour. Unselected rows keep the layout default,
            // and because each row is freshly inflated, no earlier colour remains.
            if (selectedList[position]) {
                backupAppHolder.backupListLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bnr_selected_item_bg_color));
            }
        } else {
            marginStart = mContext.getResources().getDimensionPixelSize(R.dimen.oobe_restore_divider_left_gap);
            backupAppHolder.selectCheckBox.setVisibility(View.GONE);
            backupAppHolder.checkIconSeparator.setVisibility(View.GONE);
            backupAppHolder.appBackupStatus.setVisibility(View.GONE);
            backupAppHolder.restoreProgressContainer.setVisibility(View.VISIBLE);

            // Backup statuses are matched case-insensitively against "SUCCESS" and "failed"; a
            // null or any other status counts as still running.
            if (resotreLayoutState == BNR_STATE_BACKING_UP) {
                backupAppHolder.appBackupSize.setVisibility(View.VISIBLE);
                if (item.status != null && (item.status.equalsIgnoreCase("SUCCESS"))) {
                    backupAppHolder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    backupAppHolder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bottom_bar_check));
                    backupAppHolder.itemProgressIcon.setVisibility(View.VISIBLE);
                    // On success the size line gives way to the status line, which still holds the
                    // last-backup text set above.
                    backupAppHolder.appBackupSize.setVisibility(View.GONE);
                    backupAppHolder.appBackupStatus.setVisibility(View.VISIBLE);
                } else if (item.status != null && (item.status.equalsIgnoreCase("failed"))) {
                    backupAppHolder.appBackupSize.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
                    backupAppHolder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    backupAppHolder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    backupAppHolder.appBackupSize.setVisibility(View.VISIBLE);
                    backupAppHolder.appBackupStatus.setVisibility(View.VISIBLE);

                } else {
                    // Zero percent shows the preparing text; otherwise the percentage is formatted
                    // into the resource string, so 40 gives backup_percent with 40 filled in.
                    if (item.percentage == 0) {
                        backupAppHolder.appBackupSize.setText(mContext.getResources().getString(R.string.bnr_preparing));
                    } else {
                        backupAppHolder.appBackupSize.setText(String.format(mContext.getString(R.string.backup_percent), item.percentage));
                    }
                }
            } else {
                String text = null;

                // Restore statuses use "finished" and "failed". Only the still-running case leaves
                // text null, so that the percentage fallback below fills it.
                if (item.status != null && (item.status.equalsIgnoreCase("finished"))) {
                    backupAppHolder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    backupAppHolder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bottom_bar_check));
                    backupAppHolder.itemProgressIcon.setVisibility(View.VISIBLE);
                    text = mContext.getString(R.string.bnr_restored);
                } else if (item.status != null && (item.status.equalsIgnoreCase("failed"))) {
                    backupAppHolder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    backupAppHolder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    text = mContext.getString(R.string.bnr_status_couldnt_restore_data);
                } else {
                    backupAppHolder.restoreProgressBar.setVisibility(View.VISIBLE);
                    backupAppHolder.itemProgressIcon.setVisibility(View.INVISIBLE);
                }

                // For example, percentage 0 gives the preparing text and 65 gives restored_percent
                // formatted with 65.
                if (text == null) {
                    if (item.percentage == 0) {
                        text = mContext.getString(R.string.bnr_preparing);
                    } else {
                        text = String.format(mContext.getString(R.string.restored_percent), item.percentage);
                    }
                }

                backupAppHolder.appBackupSize.setText(text);
            }
        }

        // The cast requires the divider's parent in item_device_backedup_list to be a
        // LinearLayout. The margin chosen above for the current mode is applied here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
        params.setMarginStart(marginStart);
        divider.setLayoutParams(params);
        return itemView;
    }

    /**
     * Groups the row views looked up in getView. A new holder is filled on each call and is not
     * attached to the view, so it lives only for that call.
     */
    public static class BackupAppHolder {
        private TextView backupAppName;
        private TextView appBackupStatus;
        private TextView appBackupSize;
        private CheckBox selectCheckBox;
        private ImageView itemIcon;
        private LinearLayout layout;
        private RelativeLayout restoreProgressContainer;
        private View checkIconSeparator;
        private ImageView itemProgressIcon;
        private ProgressBar restoreProgressBar;
        private RelativeLayout backupListLayout;
    }
}
