/*
 * Supplies the rows of a list of devices that have cloud backups, with checkboxes for choosing
 * devices to delete. Rows are reused through a holder kept as the view's tag. Callers set the
 * public selectionEnabled flag to show or hide the checkboxes and the public selectedList array to
 * mark chosen positions. Each getView call then sets the checkbox state and a background chosen
 * from selection and position.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.List;

public class HMManageCloudStorageListAdapter extends BaseAdapter {

    private List<DeviceItem> mDeviceList;
    private Context mContext;
    private LayoutInflater layoutInflater = null;
    /**
     * One flag per device, indexed by position and sized at construction; getView reads
     * selectedList[position], so it must cover every position.
     */
    public boolean[] selectedList;
    public int mSelectedIndex = -1;
    /**
     * Only shows or hides the checkboxes; their checked state is still set from selectedList while
     * hidden.
     */
    public boolean selectionEnabled = false;

    public HMManageCloudStorageListAdapter(Context context,
            List<DeviceItem> devices) {
        mDeviceList = devices;
        mContext = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedList = new boolean[devices.size()];
    }

    public int getCount() {
        return mDeviceList.size();
    }

    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and tags a new row when convertView is null, otherwise reuses the tagged holder;
     * each field is set on every call so a reused row drops its old content.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupDeviceHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_cloud_device_list, null);
            holder = new BackupDeviceHolder();
            holder.devNameandIdView =
                (TextView) convertView.findViewById(R.id.backup_device_name);
            holder.lastBackupTimeView =
                (TextView) convertView.findViewById(R.id.backup_date);
            holder.backupSizeView =
                (TextView) convertView.findViewById(R.id.deviceBackupSize);
            holder.selectToDeleteView =
                (CheckBox) convertView.findViewById(R.id.item_checkbox);
            holder.parentView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (BackupDeviceHolder) convertView.getTag();
        }

        DeviceItem deviceItem = mDeviceList.get(position);
        holder.devNameandIdView.setText(deviceItem.mDeviceName);
        // Marquee ellipsizing only scrolls on a selected view, and a repeat limit of -1 keeps a
        // long name scrolling.
        holder.devNameandIdView.setSelected(true);
        holder.devNameandIdView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.devNameandIdView.setMarqueeRepeatLimit(-1);
        holder.devNameandIdView.setSingleLine(true);

        holder.lastBackupTimeView.setText(""
                + HostManagerUtils.getStringTime(mContext,
                        deviceItem.mTimeStamp));

        holder.backupSizeView.setText(
                BackupUtils.getBacupSizeString(deviceItem.mTotalSize));

        if (selectionEnabled) {
            holder.selectToDeleteView.setVisibility(View.VISIBLE);
        } else {
            holder.selectToDeleteView.setVisibility(View.GONE);
        }

        holder.selectToDeleteView.setChecked(selectedList[position]);
        // A selected row that is last in the list, or the only one, gets the rounded selected
        // drawable; any other selected row gets the flat selected color.
        if (selectedList[position]) {
            convertView.setBackgroundResource(R.color.list_selected_color);
            if (mDeviceList.size() == 1 || position == (mDeviceList.size() - 1)) {
                holder.parentView.setBackground(mContext.getDrawable(
                        R.drawable.bnr_delete_selected_item_bg));
            } else {
                holder.parentView.setBackgroundColor(mContext.getResources()
                        .getColor(R.color.bnr_selected_item_bg_color));
            }
        } else {
            convertView.setBackgroundResource(0);
            // Unselected shapes: for example, with four devices, rows 0 to 2 get the plain ripple
            // and row 3 the bottom-rounded ripple; a single device also gets the bottom-rounded
            // ripple.
            if (mDeviceList.size() == 1) {
                holder.parentView.setBackground(mContext.getDrawable(
                        R.drawable.bottom_rounded_corner_ripple_effect));
            } else if (position == 0) {
                holder.parentView.setBackground(mContext.getDrawable(
                        R.drawable.list_ripple_effect));
            } else if (position == (mDeviceList.size() - 1)) {
                holder.parentView.setBackground(mContext.getDrawable(
                       R.drawable.bottom_rounded_corner_ripple_effect));
            } else {
                holder.parentView.setBackground(mContext.getDrawable(
                        R.drawable.list_ripple_effect));
            }
        }
        return convertView;
    }

    /**
     * Holds the views of one row and is reused along with that row through the view's tag.
     */
    public static class BackupDeviceHolder {
        private TextView devNameandIdView;
        public LinearLayout deviceListLayout;
        private TextView backupSizeView;
        private TextView lastBackupTimeView;
        private CheckBox selectToDeleteView;
        private View parentView;
    }

}
