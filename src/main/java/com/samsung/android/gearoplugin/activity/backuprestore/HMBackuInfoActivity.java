/*
 * Shows a static "more information" page listing what a backup covers, filling six text views when
 * the view is created. onCreate also caches the context, the HostManagerInterface instance and the
 * current device id. A configuration change detaches and reattaches the fragment so its view is
 * rebuilt.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMBackuInfoActivity extends BaseFragment {

    public static final String TAG = HMBackuInfoActivity.class.getSimpleName();
    private Context mContext;
    private String mDeviceId = null;
    private HostManagerInterface mHostManagerInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();
        View view = inflater.inflate(R.layout.activity_backup_info, container, false);
        initText(view);
        initActionBar(getString(R.string.more_information));
        return view;
    }

    private void initText(View view) {
        TextView whatIsBackedUpTitle = (TextView) view.findViewById(R.id.what_is_backed_up_title);
        // The marquee only scrolls while the view is selected, hence setSelected(true); a repeat
        // limit of -1 scrolls indefinitely.
        whatIsBackedUpTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        whatIsBackedUpTitle.setMarqueeRepeatLimit(-1);
        whatIsBackedUpTitle.setSelected(true);
        ((TextView) view.findViewById(R.id.backup_info_1)).setText("- " + getResources().getText(R.string.info_app_data_and_settings_for_preloaded_apps));
        ((TextView) view.findViewById(R.id.backup_info_2)).setText("- " + getResources().getText(R.string.info_list_apps_downloaded_and_installed));
        ((TextView) view.findViewById(R.id.backup_info_3)).setText("- " + getResources().getText(R.string.info_watch_face_settings_current_watch_face_current_order));
        ((TextView) view.findViewById(R.id.backup_info_4)).setText("- " + getResources().getText(R.string.info_app_and_widget_settings));
        ((TextView) view.findViewById(R.id.backup_info_5)).setText("- " + getResources().getText(R.string.info_system_settings_display_input_sound_vibration_settings));
        ((TextView) view.findViewById(R.id.backup_info_6)).setText(getResources().getText(R.string.info_some_large_files_wont_be_backed_up));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mHostManagerInterface = HostManagerInterface.getInstance();
        // Only filled while still null; the field starts null, so each new instance reads the
        // current device id once.
        if(mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        // Cleared so the destroyed fragment no longer holds its activity as a context.
        this.mContext = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Detach and attach re-run onCreateView, re-inflating the layout and text for the new
        // configuration; commitAllowingStateLoss avoids an exception if the state has already been
        // saved.
        getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
    }
}
