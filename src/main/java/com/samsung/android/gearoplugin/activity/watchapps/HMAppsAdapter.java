package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsTypeDecision;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.TTSSetup;

import java.util.ArrayList;

/**
 * The watch apps screen's list of apps (with their icons from the watch). In settings mode a tap
 * opens the app's settings, which the watch keeps in the app's setting file; in select mode each
 * row has a check box that marks the app (MyAppsSetup.setChecked).
 */
public class HMAppsAdapter extends ArrayAdapter<MyAppsSetup> {
    private final Context mContext;
    private final int mResource;
    private final ArrayList<MyAppsSetup> mAppList;
    private boolean mIsSettingsMode;
    private boolean mIsSelectMode;

    public HMAppsAdapter(Context context, int resource, ArrayList<MyAppsSetup> appList, ArrayList<IMESetup> imeList,
            ArrayList<FontsSetup> fontList, ArrayList<TTSSetup> ttsList) {
        super(context, resource, appList);
        mContext = context;
        mResource = resource;
        mAppList = appList;
    }

    public void setParams(boolean isSettingsMode, boolean isSelectMode) {
        mIsSettingsMode = isSettingsMode;
        mIsSelectMode = isSelectMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(mResource, parent, false);
        final MyAppsSetup app = mAppList.get(position);
        ((TextView) view.findViewById(R.id.watch_app_name)).setText(app.getName());
        ImageView icon = view.findViewById(R.id.watch_app_icon);
        byte[] image = app.getImageName() == null ? null : HostManagerInterface.getInstance().getImageByteArray(
                HostManagerUtils.getCurrentDeviceID(mContext), app.getImageName());
        if (image != null) {
            icon.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } else {
            icon.setImageResource(R.drawable.galaxy_wearable);
        }
        CheckBox checkBox = view.findViewById(R.id.watch_app_check);
        checkBox.setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(app.isChecked());
        checkBox.setOnCheckedChangeListener((button, isChecked) -> app.setChecked(isChecked));
        view.setOnClickListener(v -> {
            if (mIsSelectMode) {
                checkBox.toggle();
            } else if (mIsSettingsMode) {
                openSettings(app);
            }
        });
        return view;
    }

    private void openSettings(MyAppsSetup app) {
        String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        HostManagerUtils.copyAppSettingFile(mContext, deviceId, app.getSettingFileName());
        String folder = ClockUtils.getGMDeviceFolderFullPath(mContext);
        new SettingsTypeDecision(app.getName(), app.getPackageName(), folder + app.getSettingFileName(),
                folder + app.getImageName(), true, app.getPreloadState(), false, mContext).startSetting();
    }
}
