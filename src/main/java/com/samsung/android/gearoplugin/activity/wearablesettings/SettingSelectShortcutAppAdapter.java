/*
 * An ArrayAdapter that shows each MyAppsSetup entry as an icon, a name and a radio button, and
 * turns a tap on a row into the activity's result. getView reuses row views through a ViewHolder,
 * loads the icon from a file in the device folder given by ClockUtils, and checks the radio button
 * of the entry whose class name matches the current shortcut class name. Taps on the row, the
 * radio layout or the button all reach one listener for that position. The listener records the
 * new class name and calls sendResult, which sets result code 8 with the chosen entry's data and
 * finishes the hosting activity.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.clocks.util.RecyclingImageView;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.io.File;
import java.util.ArrayList;

public class SettingSelectShortcutAppAdapter extends ArrayAdapter<MyAppsSetup> {
    private static String TAG = SettingSelectShortcutAppAdapter.class.getSimpleName();
    private FragmentActivity mContext;
    private LayoutInflater mInflater;
    private int mResource;
    /**
     * The same list reference the caller passed in, so it also backs ArrayAdapter's own data.
     */
    private ArrayList<MyAppsSetup> mMyAppsSetupList = null;
    private String mCurrentShortcutAppClassName;
    private String mLocation;

    /**
     * Each listener is bound to one position, and a new one is made on every getView call, so a
     * recycled row always acts on the position it currently shows.
     */
    private class SelectShortcutAppOnClickListener implements View.OnClickListener {
        private int mIdleClockPosition;

        public SelectShortcutAppOnClickListener(int position) {
            this.mIdleClockPosition = position;
        }

        @Override
        public void onClick(View view) {
            // Updating the current class name before sendResult lets the notifyDataSetChanged
            // there redraw the radio buttons with the new choice.
            mCurrentShortcutAppClassName = ((MyAppsSetup) mMyAppsSetupList.get(mIdleClockPosition)).getClassName();
            sendResult(this.mIdleClockPosition);
        }
    }

    public static class ViewHolder {
        public RecyclingImageView appImage;
        public RecyclingImageView appImageDownloaded;
        public TextView appName;
        public RelativeLayout radioBtnLayout;
        public RadioButton radioBtn;
        public RelativeLayout selectAppsView;
        public FrameLayout selectAppLayout;
    }

    public SettingSelectShortcutAppAdapter(FragmentActivity context, int resource, ArrayList<MyAppsSetup> myAppList, String currentShortcutAppClassName, String location) {
        super(context, resource, myAppList);

        WFLog.i(TAG, "SettingSelectShortcutAppAdapter() - Constructor");
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mResource = resource;
        this.mMyAppsSetupList = myAppList;
        this.mCurrentShortcutAppClassName = currentShortcutAppClassName;
        this.mLocation = location;

        WFLog.d(TAG, "mCurrentShortcutAppClassName : " + mCurrentShortcutAppClassName + " / mLocation : " + mLocation);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WFLog.d(TAG, "getView() position = " + position);
        ViewHolder viewHolder;
        // The first time a row view is created, the layout is inflated without a parent and every
        // child view is found once and stored in the tag. Recycled rows read the holder back and
        // skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = this.mInflater.inflate(this.mResource, null);
            viewHolder.selectAppsView = (RelativeLayout) convertView.findViewById(R.id.settings_listview_item_layout);
            viewHolder.selectAppLayout = (FrameLayout) convertView.findViewById(R.id.settings_listview_item_app_icon);
            viewHolder.appImage = (RecyclingImageView) convertView.findViewById(R.id.settings_listview_item_app_icon_imageview);
            viewHolder.appImageDownloaded = (RecyclingImageView) convertView.findViewById(R.id.settings_listview_item_app_downloaded_icon_imageview);
            viewHolder.appName = (TextView) convertView.findViewById(R.id.settings_listview_item_textview);
            viewHolder.radioBtnLayout = (RelativeLayout) convertView.findViewById(R.id.settings_listview_item_radiobutton_layout);
            viewHolder.radioBtn = (RadioButton) convertView.findViewById(R.id.settings_listview_item_radiobutton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Null entries are not bound, but they still get click listeners below.
        if (this.mMyAppsSetupList.get(position) != null) {
            WFLog.d(TAG, "mMyAppsSetupList.get(position).getName() : " + ((MyAppsSetup) this.mMyAppsSetupList.get(position)).getName());
            viewHolder.selectAppLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
            viewHolder.appImage.setVisibility(View.VISIBLE);
            // The icon path is the device folder path joined directly to the entry's image name;
            // for example "F/" and "i.png" give "F/i.png". No separator is added, so the folder
            // path must end with one.
            viewHolder.appImage.setImageURI(Uri.fromFile(new File(ClockUtils.getGMDeviceFolderFullPath(this.mContext) + ((MyAppsSetup) this.mMyAppsSetupList.get(position)).getImageName())));
            viewHolder.appImageDownloaded.setVisibility(View.GONE);
            viewHolder.appName.setText(((MyAppsSetup) this.mMyAppsSetupList.get(position)).getName());

            // The radio button is set only when the entry has a class name. A null class name
            // leaves the button in whatever state the reused row already had.
            String className = ((MyAppsSetup) this.mMyAppsSetupList.get(position)).getClassName();
            if (className != null) {
                if (mCurrentShortcutAppClassName != null && mCurrentShortcutAppClassName.equals(className)) {
                    viewHolder.radioBtn.setChecked(true);
                } else {
                    viewHolder.radioBtn.setChecked(false);
                }
            }
        }

        SelectShortcutAppOnClickListener listener = new SelectShortcutAppOnClickListener(position);
        viewHolder.selectAppsView.setOnClickListener(listener);
        viewHolder.radioBtnLayout.setOnClickListener(listener);
        viewHolder.radioBtn.setOnClickListener(listener);
        return convertView;
    }

    /**
     * The result intent names HMSecondFragmentActivity and carries SettingsMain's class name under
     * "class", together with the chosen entry's name and class name and the location given at
     * construction. finish() then delivers it with result code 8 to the activity that started this
     * one for a result.
     */
    private void sendResult(int idleClockPosition) {
        WFLog.i(TAG, "sendResult() : " + idleClockPosition);
        notifyDataSetChanged();

        Intent intent = new Intent(mContext, HMSecondFragmentActivity.class);
        intent.putExtra("class", SettingsMain.class.getName());
        intent.putExtra("chosenApp", mMyAppsSetupList.get(idleClockPosition).getName());
        intent.putExtra("className", mMyAppsSetupList.get(idleClockPosition).getClassName());
        intent.putExtra("location", mLocation);
        mContext.setResult(8, intent);
        mContext.finish();
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared list, so it reflects removals the fragment made
        // before the adapter was built.
        return this.mMyAppsSetupList.size();
    }
}
