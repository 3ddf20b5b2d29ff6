/*
 * Supplies the rows of a list of devices whose cloud backups are being deleted, and marks each
 * device as deleted or still in progress. Rows are reused through a holder kept as the view's tag.
 * Each row shows the device name, last backup time and size, with a background shape chosen by
 * position. addDeviceToDeletedList records a finished device; getView then shows that row fully
 * opaque with a done icon, and every other row dimmed to 0.4 alpha with a progress bar.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.BackupUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HMManageCloudStorageDeleteListAdapter extends BaseAdapter {

    public final static String TAG =
            HMManageCloudStorageDeleteListAdapter.class.getSimpleName();
    private List<DeviceItem> mDeviceList;
    private List<DeviceItem> mDeleteDoneDeviceList;
    private Context mContext;
    /**
     * Set by the constructor from this adapter's context.
     */
    private LayoutInflater layoutInflater = null;

    public HMManageCloudStorageDeleteListAdapter(Context context,
            List<DeviceItem> devices) {
        mDeviceList = devices;
        mContext = context;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Starts empty; the capacity is only a sizing hint taken from the device count.
        mDeleteDoneDeviceList = new ArrayList<DeviceItem>(devices.size());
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
     * When convertView is null a row is inflated and its holder stored as the tag; otherwise the
     * tag's holder is reused, so every field below is set on each call to overwrite the old row's
     * state.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupDeviceHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.item_cloud_delete_device_list, null);
            holder = new BackupDeviceHolder();
            holder.devNameandIdView =
                (TextView) convertView.findViewById(R.id.backup_device_name);
            holder.lastBackupTimeView =
                (TextView) convertView.findViewById(R.id.backup_date);
            holder.backupSizeView =
                (TextView) convertView.findViewById(R.id.deviceBackupSize);
            holder.deletionDoneView =
                (ImageView) convertView.findViewById(R.id.itemProgressDone);
            holder.deleteProgressBar =
                (SeslProgressBar) convertView.findViewById(R.id.deleteProgressBar);
            holder.parentView = convertView;

            convertView.setTag(holder);
        } else {
            holder = (BackupDeviceHolder) convertView.getTag();
        }

        DeviceItem deviceItem = mDeviceList.get(position);
        holder.devNameandIdView.setText(deviceItem.mDeviceName);
        // Marquee ellipsizing only scrolls on a selected view, and a repeat limit of -1 keeps a
        // long name scrolling without end.
        holder.devNameandIdView.setSelected(true);
        holder.devNameandIdView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        holder.devNameandIdView.setMarqueeRepeatLimit(-1);
        holder.devNameandIdView.setSingleLine(true);

        // Concatenating with "" turns the formatted time into a String.
        holder.lastBackupTimeView.setText(""
                + HostManagerUtils.getStringTime(mContext,
                        deviceItem.mTimeStamp));

        holder.backupSizeView.setText(
                BackupUtils.getBacupSizeString(deviceItem.mTotalSize));

        // Shapes by position: a single device is fully rounded; with three devices, row 0 is
        // top-rounded, row 1 plain and row 2 bottom-rounded.
        if (mDeviceList.size() == 1) {
            holder.parentView.setBackground(mContext.getDrawable(
                    R.drawable.rounded_corner_shape));
        } else if (position == 0) {
            holder.parentView.setBackground(mContext.getDrawable(
                    R.drawable.top_rounded_corner));
        } else if (position == mDeviceList.size() - 1) {
            holder.parentView.setBackground(mContext.getDrawable(
                    R.drawable.bottom_rounded_corner));
        } else {
            holder.parentView.setBackground(mContext.getDrawable(
                    R.drawable.list_shape));
        }

        // Devices already deleted are shown fully opaque with a done mark
        if (mDeleteDoneDeviceList != null) {
            // Found through List.contains, so a match depends on DeviceItem's equals.
            if (mDeleteDoneDeviceList.contains(deviceItem)) {
                Log.i(TAG, "mDeleteDoneDeviceList : " +
                        mDeleteDoneDeviceList.contains(deviceItem) +
                        " deviceItem.mDeviceName : " + deviceItem.mDeviceName);
                holder.parentView.setAlpha(1.0f);
                holder.deletionDoneView.setVisibility(View.VISIBLE);
                holder.deleteProgressBar.setVisibility(View.GONE);
            } else {
                holder.parentView.setAlpha(0.4f);
                holder.deletionDoneView.setVisibility(View.GONE);
                holder.deleteProgressBar.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Skips duplicates; the change shows the next time getView runs for that row.
     */
    public void addDeviceToDeletedList(DeviceItem item) {
        if (!mDeleteDoneDeviceList.contains(item))
            mDeleteDoneDeviceList.add(item);
    }

    /**
     * Holds the views of one row and is reused along with that row through the view's tag.
     */
    public static class BackupDeviceHolder {
        private TextView devNameandIdView;
        private TextView backupSizeView;
        private TextView lastBackupTimeView;
        private ImageView deletionDoneView;
        private View parentView;
        private SeslProgressBar deleteProgressBar;
    }

}
