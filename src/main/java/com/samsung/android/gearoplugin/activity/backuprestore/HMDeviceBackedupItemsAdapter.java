/*
 * Supplies the rows of a list of backup items, and switches between an idle layout for choosing
 * items and a progress layout used while a backup or restore runs. Callers share the public
 * selectedList array and set the layout state and the start and end indices through setters; each
 * getView call reads all of them. In the idle state every row shows a checkbox, the last backup
 * time and the size. In the other states, positions that are not selected get a placeholder row,
 * and selected rows show status text, a progress bar or a check mark, chosen from the item's
 * status string and percentage.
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

public class HMDeviceBackedupItemsAdapter extends BaseAdapter {

    private static String TAG = HMDeviceBackedupItemsAdapter.class.getSimpleName();

    /**
     * Values for resotreLayoutState: any value other than BNR_STATE_IDLE switches getView to the
     * progress layout, BNR_STATE_BACKING_UP picks the backup status texts, and any other non-idle
     * value picks the restore texts.
     */
    public static final int BNR_STATE_IDLE = 0;
    public static final int BNR_STATE_RESTORING = 1;
    public static final int BNR_STATE_BACKING_UP = 3;
    private List<BackupItem> mBackupItems;
    private Context mContext;
    /**
     * Set by the constructor from this adapter's context.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * One flag per item, indexed by position; getView reads selectedList[position], so the array
     * must have at least as many entries as mBackupItems.
     */
    public boolean[] selectedList;
    private boolean mIsOOBE;
    private boolean setWhileRefreshing = false;
    private int resotreLayoutState = BNR_STATE_IDLE;

    /**
     * Positions of the first and last selected rows, used only in non-idle states to round the top
     * and bottom corners; while both are still -1 they are equal, so each row gets the single-row
     * rounded shape.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    public HMDeviceBackedupItemsAdapter(Context context, List<BackupItem> backupItems, boolean isOOBE) {
        mBackupItems = backupItems;
        mContext = context;
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sized to the list as it stands at construction, with every flag false (nothing
        // selected).
        selectedList = new boolean[mBackupItems.size()];
        mIsOOBE = isOOBE;
    }

    @Override
    public int getCount() {
        return mBackupItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mBackupItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on each call, fills the name, icon, backup time and size, then the
     * selection background and spoken description, then a background shape picked by position, and
     * last the visibility and text for the current layout state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int backgroundResource;
        String string;
        Log.i(TAG, "getView() - called for position: " + position);
        // While backing up or restoring, only selected items are shown
        if (resotreLayoutState != BNR_STATE_IDLE && !selectedList[position]) {
            Log.i(TAG, "getView() - not selected position: " + position);
            // Returns the placeholder layout in place of the item row, so unselected items are not
            // shown as items while a backup or restore runs.
            return layoutInflater.inflate(R.layout.item_device_null_item, null);
        }

        convertView = layoutInflater.inflate(R.layout.item_device_backedup_list, null);
        BackupAppHolder holder = new BackupAppHolder();
        holder.layout = convertView.findViewById(R.id.item_layout);
        holder.backupAppName = convertView.findViewById(R.id.backup_app_name);
        holder.appBackupStatus = convertView.findViewById(R.id.backup_state);
        holder.appBackupSize = convertView.findViewById(R.id.backup_size);
        holder.selectCheckBox = convertView.findViewById(R.id.item_checkbox);
        holder.itemIcon = convertView.findViewById(R.id.item_image);
        holder.restoreProgressContainer = convertView.findViewById(R.id.item_progress_container);
        holder.checkIconSeparator = convertView.findViewById(R.id.check_icon_separator);
        holder.itemProgressIcon = convertView.findViewById(R.id.item_progress_icon);
        holder.restoreProgressBar = convertView.findViewById(R.id.restore_progressbar);
        holder.backupListLayout = convertView.findViewById(R.id.item_all_layout);

        View backupItemDivider = convertView.findViewById(R.id.backup_item_divider);
        BackupItem backupItem = mBackupItems.get(position);

        holder.backupAppName.setText(BackupUtils.getDisplayString(mContext,backupItem.itemName));
        holder.itemIcon.setImageResource(BackupUtils.getItemIcon(mContext,backupItem.itemName));

        String timeString = null;
        // A timestamp above zero is formatted into the "last backed up" text; zero or a negative
        // value shows the no-history text.
        if (backupItem.lastBackupTimeStamp > 0) {
            timeString = mContext.getResources().getString(R.string.status_last_backedup,
                    HostManagerUtils.getStringTime(mContext, backupItem.lastBackupTimeStamp));
        } else {
            timeString = mContext.getResources().getString(R.string.no_backup_history);
        }

        holder.appBackupStatus.setText(timeString);

        // The combined settings item is matched on its raw itemName, ignoring case, and has no
        // size line; every other item shows its size formatted by BackupUtils.
        if(!backupItem.itemName.equalsIgnoreCase("Settings, apps, and watch faces")) {
            string = BackupUtils.getBacupSizeString(backupItem.backupSize);
            string = BackupUtils.getDisplaySubTextForApp(mContext, backupItem.itemName, string);
            holder.appBackupSize.setText(string);
        } else {
            holder.appBackupSize.setVisibility(View.GONE);
        }

        // Set in every state, even idle, where the progress container is hidden further down.
        holder.restoreProgressBar.setProgress(backupItem.percentage);
        holder.selectCheckBox.setChecked(selectedList[position]);
        // backgroundResource holds a string resource id for the spoken checked or unchecked state,
        // not a drawable.
        if (selectedList[position]) {
            convertView.setBackgroundResource(R.color.list_selected_color);
            backgroundResource = R.string.checked_tts;
        } else {
            convertView.setBackgroundResource(0);
            backgroundResource = R.string.not_checked_tts;
        }

        setWhileRefreshing = true;
        // Joins the checked state, name, status text, size text and a checkbox hint with ", " for
        // accessibility; it is built before the state branches below, so it uses the texts set up
        // to this point.
        final String backupDesc = mContext.getResources().getString(backgroundResource)
                + ", "
                + holder.backupAppName.getText().toString()
                +  ", "
                + holder.appBackupStatus.getText().toString()
                + ", "
                + holder.appBackupSize.getText()
                + ", "
                + mContext.getResources().getString(R.string.check_box_tts);
        convertView.setContentDescription(backupDesc);

        holder.backupAppName.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupStatus.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        holder.appBackupSize.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Log.i(TAG, "getView() mBackupItems.size() : " + mBackupItems.size() + " position : " + position + ", resotreLayoutState: " + resotreLayoutState);
        // Idle shapes by position; for example, with three items, position 0 gets a ripple and a
        // divider, 1 gets a ripple and a divider, and 2 gets the bottom-rounded ripple with no
        // divider; a single item gets a ripple with no divider.
        if (resotreLayoutState == BNR_STATE_IDLE) {
            if(mBackupItems.size() == 1) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                backupItemDivider.setVisibility(View.GONE);
            } else if (position == 0) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                backupItemDivider.setVisibility(View.VISIBLE);
            } else if (position == mBackupItems.size() - 1) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                backupItemDivider.setVisibility(View.GONE);
            } else {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                backupItemDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // Non-idle shapes follow the selected run; for example, with startIndex 2 and endIndex
            // 5, row 2 is top-rounded, row 5 is bottom-rounded with no divider, and rows 3 and 4
            // are plain.
            if(startIndex == endIndex){
                holder.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
                backupItemDivider.setVisibility(View.GONE);
            } else if (position == startIndex) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
                backupItemDivider.setVisibility(View.VISIBLE);
            } else if (position == endIndex) {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                backupItemDivider.setVisibility(View.GONE);
            } else {
                holder.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                backupItemDivider.setVisibility(View.VISIBLE);
            }
        }

        Log.i(TAG, "itemName: " + backupItem.itemName + ", status: " + backupItem.status + ", percentage: " + backupItem.percentage);
        // Idle divider inset; the non-idle branch replaces it with the other dimension before the
        // margin is applied at the end.
        int dividerLeftGap = mContext.getResources().getDimensionPixelSize(R.dimen.restore_divider_left_gap);
        if (resotreLayoutState == BNR_STATE_IDLE) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.checkIconSeparator.setVisibility(View.VISIBLE);
            holder.appBackupStatus.setVisibility(View.VISIBLE);
            holder.restoreProgressContainer.setVisibility(View.GONE);
            holder.itemProgressIcon.setVisibility(View.GONE);
            holder.appBackupSize.setVisibility(backupItem.itemName.equalsIgnoreCase("Settings, apps, and watch faces") ? View.GONE : View.VISIBLE);

            // Selected idle rows also tint the inner layout, on top of the outer background set
            // earlier.
            if (selectedList[position]) {
                holder.backupListLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bnr_selected_item_bg_color));
            }
        } else {
            dividerLeftGap = mContext.getResources().getDimensionPixelSize(R.dimen.oobe_restore_divider_left_gap);
            holder.selectCheckBox.setVisibility(View.GONE);
            holder.checkIconSeparator.setVisibility(View.GONE);
            holder.appBackupStatus.setVisibility(View.GONE);
            holder.restoreProgressContainer.setVisibility(View.VISIBLE);
            // Backup status: "SUCCESS" (any case) shows the check mark and the last-backup text,
            // "failed" puts the could-not-back-up message in the size line, and anything else,
            // including null, shows progress text.
            if (resotreLayoutState == BNR_STATE_BACKING_UP) {
                holder.appBackupSize.setVisibility(View.VISIBLE);
                if(backupItem.status != null && backupItem.status.equalsIgnoreCase("SUCCESS")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bottom_bar_check));
                    holder.itemProgressIcon.setVisibility(View.VISIBLE);
                    holder.appBackupSize.setVisibility(View.GONE);
                    holder.appBackupStatus.setVisibility(View.VISIBLE);
                } else if(backupItem.status != null  && backupItem.status.equalsIgnoreCase("failed")) {
                    holder.appBackupSize.setText(mContext.getResources().getString(R.string.status_couldnt_backup_data));
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    holder.appBackupSize.setVisibility(View.VISIBLE);
                    holder.appBackupStatus.setVisibility(View.VISIBLE);
                } else {
                    // A percentage of 0 shows the preparing text; otherwise, for example, 40 is
                    // put into the backup_percent format string.
                    if (backupItem.percentage == 0) {
                        holder.appBackupSize.setText(mContext.getResources().getString(R.string.bnr_preparing));
                    } else {
                        holder.appBackupSize.setText(String.format(mContext.getString(R.string.backup_percent), backupItem.percentage));
                    }
                }
            } else {
                // Restore marks completion with "finished", where the backup branch uses
                // "SUCCESS"; both compare ignoring case, and null falls to the in-progress case.
                String restoreProgress = null;
                if(backupItem.status != null && backupItem.status.equalsIgnoreCase("finished")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setImageDrawable(mContext.getDrawable(R.drawable.bottom_bar_check));
                    holder.itemProgressIcon.setVisibility(View.VISIBLE);
                    restoreProgress = mContext.getString(R.string.bnr_restored);
                } else if(backupItem.status != null  && backupItem.status.equalsIgnoreCase("failed")) {
                    holder.restoreProgressBar.setVisibility(View.INVISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                    restoreProgress = mContext.getString(R.string.bnr_status_couldnt_restore_data);
                } else {
                    holder.restoreProgressBar.setVisibility(View.VISIBLE);
                    holder.itemProgressIcon.setVisibility(View.INVISIBLE);
                }
                // Still null only in the in-progress case, where the text comes from the
                // percentage as it does for backup.
                if (restoreProgress == null) {
                    if (backupItem.percentage == 0) {
                        restoreProgress = mContext.getString(R.string.bnr_preparing);
                    } else {
                        restoreProgress = String.format(mContext.getString(R.string.restored_percent), backupItem.percentage);
                    }
                }
                holder.appBackupSize.setText(restoreProgress);
            }

        }
        // The cast requires the divider to sit in a LinearLayout; the start margin keeps the
        // divider clear of the row's left side by the inset picked above.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) backupItemDivider.getLayoutParams();
        layoutParams.setMarginStart(dividerLeftGap);
        backupItemDivider.setLayoutParams(layoutParams);
        return convertView;
    }

    public boolean[] getSelectedList() {
        return selectedList;
    }

    /**
     * Replaces the shared array reference; its length must cover every position that getView will
     * be asked for.
     */
    public void setSelectedList(boolean[] selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Only stores the state; rows take it up the next time getView runs.
     */
    public void setResotreLayoutState(int resotreLayoutState) {
        this.resotreLayoutState = resotreLayoutState;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Holds the views found in one inflated row; getView builds a new one on each call.
     */
    public static class BackupAppHolder {
        private TextView appBackupSize;
        private TextView appBackupStatus;
        private TextView backupAppName;
        private RelativeLayout backupListLayout;
        private View checkIconSeparator;
        private ImageView itemIcon;
        private ImageView itemProgressIcon;
        private LinearLayout layout;
        private ProgressBar restoreProgressBar;
        private RelativeLayout restoreProgressContainer;
        private CheckBox selectCheckBox;
    }

}
