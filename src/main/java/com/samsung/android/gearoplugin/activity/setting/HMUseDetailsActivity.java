package com.samsung.android.gearoplugin.activity.setting;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * Battery use of one watch app that has no app-info page (notifications, watch faces): its icon
 * ("app_icon", a file the watch sent), name ("app_name") and share of the battery in percent
 * ("battery_ratio"), as HMSmartManagerBattery hands them on.
 */
public class HMUseDetailsActivity extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        byte[] icon = HostManagerInterface.getInstance().getImageByteArray(
                HostManagerUtils.getCurrentDeviceID(getActivity()), intent.getStringExtra("app_icon"));
        if (icon != null) {
            ImageView iconView = new ImageView(getActivity());
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(icon, 0, icon.length));
            layout.addView(iconView);
        }
        TextView name = new TextView(getActivity());
        name.setText(intent.getStringExtra("app_name"));
        layout.addView(name);
        TextView ratio = new TextView(getActivity());
        ratio.setText(getString(R.string.battery_usage_percent, intent.getIntExtra("battery_ratio", 0)));
        layout.addView(ratio);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.battery_use_details));
    }
}
