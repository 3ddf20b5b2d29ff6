package com.samsung.android.gearoplugin.watchface.presenter;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.view.N_WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.Wf3rcustomizeMenuFragment;

/**
 * The stylize screen of a third-party watch face on a new watch: its preview above the stylize menu, which
 * N_UiControl3rWfCustomize drives with the host's Save and Cancel buttons.
 */
public class N_3rWfCustomizeFragment extends WfCustomizeFragment {
    private static final String TAG = "N_3rWfCustomizeFragment";

    @Override
    protected Fragment createSettingFragment() {
        return new Wf3rcustomizeMenuFragment();
    }

    @Override
    protected WfPreviewFragment createPreviewFragment() {
        return new N_WfPreviewFragment();
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        MainUiControl.getInstance().setUI(MainUiControl.N_UI_CONTROL_ID_PREVIEW, mPreviewFragment);
        super.onResume();
    }

    @Override
    protected void setUIControl(Fragment fragment) {
        MainUiControl.getInstance().setUI(MainUiControl.N_UI_CONTROL_ID_3R_SETTING_MENU, fragment, getSaveButton(), getCancelButton());
    }
}
