package com.samsung.android.gearoplugin.watchface.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.controlremote.ControlRemote;
import com.samsung.android.hostmanager.aidl.WatchfaceSetting;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The watch faces settings screen: the current face, and the switches for Always On Display, the
 * notification indicator, the status icons and the ongoing icons with their position (0 bottom
 * centre, 1 bottom right, 2 bottom left). Its control (UiControlWatchfacesSettings) fills it and
 * sends each change to the watch through the listener.
 */
public class WfWatchfacesSettingsFragment extends BaseFragment {
    private static final String TAG = WfWatchfacesSettingsFragment.class.getSimpleName();
    private static final int[] POSITION_BUTTONS = {
            R.id.wf_settings_ongoing_center, R.id.wf_settings_ongoing_right, R.id.wf_settings_ongoing_left};

    public interface WfSettingsFragmentListener {
        void onCheckedChangeAODSwitch(boolean isChecked);

        void onCheckedChangeNotiIndicator(boolean isChecked);

        void onCheckedChangeShowStatus(boolean isChecked);

        void onCheckedChangeOnGoingSwitch(boolean isChecked);

        void onChangeOngoingPos(int position);

        void onDestroy();
    }

    private WfSettingsFragmentListener mListener;
    private View mRootView;
    /** Set while setDataView puts the watch's values in, so that they are not sent back. */
    private boolean mFilling;

    public void setListener(WfSettingsFragmentListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        mRootView = inflater.inflate(R.layout.fragment_wf_watchfaces_settings, container, false);
        initActionBar(getString(R.string.wf_watchfaces_settings_title));
        bindSwitch(R.id.wf_settings_aod_switch, 0);
        bindSwitch(R.id.wf_settings_noti_indicator_switch, 1);
        bindSwitch(R.id.wf_settings_show_status_switch, 2);
        bindSwitch(R.id.wf_settings_ongoing_switch, 3);
        ((RadioGroup) mRootView.findViewById(R.id.wf_settings_ongoing_position)).setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < POSITION_BUTTONS.length; i++) {
                if (POSITION_BUTTONS[i] == checkedId && !mFilling && mListener != null) {
                    mListener.onChangeOngoingPos(i);
                }
            }
        });
        // remote id 1: MainUiControl.UI_CONTROL_ID_WF_SETTINGS (MainUiControl listens once it has a context)
        com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl.getInstance()
                .setContext(com.samsung.android.gearoplugin.HostManagerApplication.getAppContext());
        ControlRemote.getInstance().remoteSetUi(1, this);
        return mRootView;
    }

    private void bindSwitch(int id, int which) {
        ((CompoundButton) mRootView.findViewById(id)).setOnCheckedChangeListener((button, isChecked) -> {
            if (mFilling || mListener == null) {
                return;
            }
            switch (which) {
                case 0:
                    mListener.onCheckedChangeAODSwitch(isChecked);
                    break;
                case 1:
                    mListener.onCheckedChangeNotiIndicator(isChecked);
                    break;
                case 2:
                    mListener.onCheckedChangeShowStatus(isChecked);
                    break;
                default:
                    mListener.onCheckedChangeOnGoingSwitch(isChecked);
                    break;
            }
        });
    }

    /** Shows the watch's settings; nothing while the watch has sent none. */
    public void setDataView(WatchfaceSetting setting) {
        if (setting == null || mRootView == null) {
            return;
        }
        mFilling = true;
        ((CompoundButton) mRootView.findViewById(R.id.wf_settings_aod_switch)).setChecked(setting.isWatchAlwaysOn());
        ((CompoundButton) mRootView.findViewById(R.id.wf_settings_noti_indicator_switch)).setChecked(setting.isNotiIndicator());
        ((CompoundButton) mRootView.findViewById(R.id.wf_settings_show_status_switch)).setChecked(setting.isShowStatus());
        ((CompoundButton) mRootView.findViewById(R.id.wf_settings_ongoing_switch)).setChecked(setting.isOngoingIcon());
        int position = setting.getOngoingIconPosition();
        if (position >= 0 && position < POSITION_BUTTONS.length) {
            ((RadioGroup) mRootView.findViewById(R.id.wf_settings_ongoing_position)).check(POSITION_BUTTONS[position]);
        }
        mFilling = false;
    }

    /** Shows the current watch face. */
    public void setDataView(BitmapDrawable idleClock) {
        if (mRootView != null) {
            ((ImageView) mRootView.findViewById(R.id.wf_settings_idle_clock)).setImageDrawable(idleClock);
        }
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        if (mListener != null) {
            mListener.onDestroy();
        }
        super.onDestroy();
    }
}
