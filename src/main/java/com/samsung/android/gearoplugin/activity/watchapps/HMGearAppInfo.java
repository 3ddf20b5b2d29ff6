package com.samsung.android.gearoplugin.activity.watchapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The info screen of one watch app (extra "packagename"), opened from the search results and the
 * battery screen in HMSecondFragmentActivity: the app's name and version as the watch's app list
 * has them and, from the battery screen, its share of the battery use ("BatteryRatio", percent).
 */
public class HMGearAppInfo extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String packageName = getActivity().getIntent().getStringExtra("packagename");
        MyAppsSetup app = null;
        for (MyAppsSetup setup : HostManagerInterface.getInstance()
                .getMyAppsSetup(HostManagerUtils.getCurrentDeviceID(getActivity()))) {
            if (setup.getPackageName() != null && setup.getPackageName().equals(packageName)) {
                app = setup;
            }
        }
        initActionBar(app != null && app.getName() != null ? app.getName() : String.valueOf(packageName), false);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (app != null && app.getVersion() != null) {
            TextView version = new TextView(getActivity());
            version.setText(getString(R.string.app_version_text, app.getVersion()));
            layout.addView(version);
        }
        int ratio = getActivity().getIntent().getIntExtra("BatteryRatio", -1);
        if (ratio >= 0) {
            TextView battery = new TextView(getActivity());
            battery.setText(getString(R.string.battery_usage_percent, ratio));
            layout.addView(battery);
        }
        return layout;
    }
}
