/*
 * List adapter that shows one row per DeviceItem in a backup device picker: a display name, the
 * formatted last backup time, and a check mark on the row at the selected index. Rows are recycled
 * through BackupDeviceHolder, which also keeps each row's original text colors so unselected rows
 * can be reset after showing the highlight color. Names starting with "SM" are shown as a model
 * label, with the raw name appended unless the static GearS2count or GearS3count counter for that
 * label is exactly 1. Those counters are cleared by the constructor and raised by
 * setCDRDeviceList, so that call belongs after construction and before rows are drawn.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class BackupDeviceListAdapter  extends BaseAdapter {

    public static final String TAG = "[R]" + BackupDeviceListAdapter.class.getSimpleName();

    private List<DeviceItem> mDeviceList;
    /**
     * Set by the constructor from this adapter's context.
     */
    private LayoutInflater layoutInflater;
    private Context mContext;
    private int mSelectedIndex;
    private ArrayList<String> CDRDeviceList;

    /**
     * Shared by every adapter instance. A new adapter resets both, and each setCDRDeviceList call
     * adds to them without clearing.
     */
    private static int GearS2count=0;
    private static int GearS3count=0;



    /**
     * With a null context, only the list and context are stored; the method returns before the
     * inflater, the selected index and the counters are set.
     */
    public BackupDeviceListAdapter(Context context, List<DeviceItem> deviceList, int selectedIndex){
        this.mDeviceList = deviceList;
        this.mContext = context;
        if(context == null)
        {
            Log.i(TAG,"BackupDeviceListAdapter context is null!!");
            return;
        }
        this.layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mSelectedIndex = selectedIndex;
        GearS2count=0;
        GearS3count=0;
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackupDeviceHolder holder = null;
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_device_list, null);
            holder = new BackupDeviceHolder();
            holder.devNameandIdView = (TextView)convertView.findViewById(R.id.backup_dev_name);
            holder.lastBackupTimeView = (TextView)convertView.findViewById(R.id.last_backup_time);
            holder.selectedDeviceImage = (ImageView)convertView.findViewById(R.id.select_backup_device);
            // Captured once per inflated row so that later rebinds can undo the selected-row
            // color.
            holder.defaultNameColor = holder.devNameandIdView.getTextColors();
            holder.defaultTimeColor = holder.lastBackupTimeView.getTextColors();

            convertView.setTag(holder);
            convertView.setBackgroundResource(R.color.bnr_popup_bg);
        } else {
            holder = (BackupDeviceHolder)convertView.getTag();
        }

        DeviceItem mAccessoryDefaultInfo = mDeviceList.get(position);

        // Names starting "SM-R76" or "SM-R77" get one model label and other "SM" names the second.
        // For example, "SM-R760" with GearS3count 2 shows the label followed by "(SM-R760)", while
        // with a count of 1 only the label shows. Names not starting with "SM" are shown
        // unchanged.
        if (mAccessoryDefaultInfo.mDeviceName.startsWith("SM")) {
            String phoneModel;
            if (mAccessoryDefaultInfo.mDeviceName.startsWith("SM-R76") || mAccessoryDefaultInfo.mDeviceName.startsWith("SM-R77")) {
                phoneModel = " Gear S3";
            }else{
                phoneModel = " Gear S2";
            }
            phoneModel = phoneModel.trim();
            Log.i(TAG, "getView gearName : "+phoneModel+" GearS3count : "+GearS3count +" GearS2count : "+GearS2count);
            if(phoneModel.equalsIgnoreCase("Gear S3") && GearS3count == 1)
            {
                Log.i(TAG, "getView only 1 S3");
                holder.devNameandIdView.setText(phoneModel);
            }
            else if(phoneModel.equalsIgnoreCase("Gear S2") && GearS2count == 1)
            {
                Log.i(TAG, "getView only 1 S2");
                holder.devNameandIdView.setText(phoneModel);
            }
            else
                holder.devNameandIdView.setText(phoneModel + "(" + mAccessoryDefaultInfo.mDeviceName + ")");
        } else {
            holder.devNameandIdView.setText(mAccessoryDefaultInfo.mDeviceName);
        }
        holder.lastBackupTimeView.setText(HostManagerUtils.getStringTime(mContext, mAccessoryDefaultInfo.mTimeStamp));

        // Both branches set visibility and both colors, because a recycled row may still carry the
        // other state.
        if(mSelectedIndex == position) {
            holder.selectedDeviceImage.setImageDrawable(mContext.getDrawable(R.drawable.bottom_bar_check));
            holder.selectedDeviceImage.setVisibility(View.VISIBLE);
            holder.devNameandIdView.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
            holder.lastBackupTimeView.setTextColor(mContext.getResources().getColor(R.color.gm_color_primary));
        } else {
            holder.selectedDeviceImage.setVisibility(View.INVISIBLE);
            holder.devNameandIdView.setTextColor(holder.defaultNameColor);
            holder.lastBackupTimeView.setTextColor(holder.defaultTimeColor);
        }
        // Extra padding is applied only when SharedCommonUtils.isSamsungDevice() is false and the
        // API level is at least Lollipop.
        if (!SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMainPadding(convertView);
        }
        return convertView;
    }

    /**
     * Converts 20 dp left and 24 dp right to pixels (density 2.0 gives 40 and 48 px) and sets them
     * on main_layout with zero top and bottom padding.
     */
    public void setMainPadding(View view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        int left = Math.round((20.0F * metrics.density));
        int right = Math.round((24.0F * metrics.density));
        RelativeLayout iconTextLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        iconTextLayout.setPadding(left,0,right,0);
    }

    public static class BackupDeviceHolder {
        private TextView devNameandIdView;
        private TextView lastBackupTimeView;
        private ImageView selectedDeviceImage;
        private ColorStateList defaultNameColor;
        private ColorStateList defaultTimeColor;
    }

    /**
     * Sorts each name by the same "SM-R76"/"SM-R77" prefix rule that getView uses. A list of two
     * such models and one other adds 2 to GearS3count and 1 to GearS2count. Rows already drawn are
     * not refreshed here.
     */
    public void setCDRDeviceList(ArrayList<String> cdrdeviceList){
        CDRDeviceList = cdrdeviceList;
        Log.i(TAG, "setCDRDeviceList before GearS3count : "+GearS3count +" GearS2count : "+GearS2count);

        for(String str : CDRDeviceList)
        {
            if (str.startsWith("SM-R76") || str.startsWith("SM-R77")) {
                //Gear S3
                GearS3count++;
            }else {
                //GearS2
                GearS2count++;
            }
        }
        Log.i(TAG, "setCDRDeviceList GearS3count : "+GearS3count +" GearS2count : "+GearS2count);
    }
}
