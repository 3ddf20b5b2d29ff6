package com.samsung.android.gearoplugin.watchface.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.control.ui.MainUiControl;
import com.samsung.android.gearoplugin.watchface.view.N_WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.WfPreviewFragment;
import com.samsung.android.gearoplugin.watchface.view.customize.WfCustomizeMenuFragment;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

/**
 * The customize screen of a watch face (opened with the extras PackageName, AppName, SettingFile ... of its host
 * activity's intent): the face's preview above its customize menu, with the host's Save and Cancel buttons, which
 * the menu's control drives. Subclasses choose the preview and menu fragments and their control.
 */
public class WfCustomizeFragment extends BaseFragment implements IBackPressListener {
    private static final String TAG = "WfCustomizeFragment";

    protected WfPreviewFragment mPreviewFragment;
    protected Fragment mCustomiseFragment;

    protected Fragment createSettingFragment() {
        return new WfCustomizeMenuFragment();
    }

    protected WfPreviewFragment createPreviewFragment() {
        return new WfPreviewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        View view = inflater.inflate(R.layout.fragment_wf_customize, container, false);
        mPreviewFragment = (WfPreviewFragment) getChildFragmentManager().findFragmentById(R.id.wfCustomizePreviewContainer);
        mCustomiseFragment = getChildFragmentManager().findFragmentById(R.id.wfCustomizeMenuContainer);
        if (mPreviewFragment == null || mCustomiseFragment == null) {
            mPreviewFragment = createPreviewFragment();
            mPreviewFragment.setPreviewUiType(WfPreviewFragment.PREVIEW_UI_CUSTOMIZE);
            mCustomiseFragment = createSettingFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.wfCustomizePreviewContainer, mPreviewFragment)
                    .replace(R.id.wfCustomizeMenuContainer, mCustomiseFragment)
                    .commitNow();
        }
        setBottomButton(CANCEL_SAVE_BUTTON);
        setUIControl(mCustomiseFragment);
        initActionBar(getActivity().getIntent().getStringExtra("AppName"), false); // titled with the face's name
        return view;
    }

    /** Binds the legacy preview to its control; the new-watch screens bind their N_WfPreviewFragment themselves. */
    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        if (!(mPreviewFragment instanceof N_WfPreviewFragment)) {
            MainUiControl.getInstance().setUI(MainUiControl.UI_CONTROL_ID_PREVIEW, mPreviewFragment);
        }
        super.onResume();
    }

    /** Binds the menu fragment to its control, which takes the Save and Cancel buttons. */
    protected void setUIControl(Fragment fragment) {
        MainUiControl.getInstance().setUI(MainUiControl.UI_CONTROL_ID_SETTING_MENU, fragment, getSaveButton(), getCancelButton());
    }

    /** The menu decides: with unsaved changes it asks to save first. */
    @Override
    public boolean onBackPressed() {
        if (mCustomiseFragment instanceof IBackPressListener) {
            return ((IBackPressListener) mCustomiseFragment).onBackPressed();
        }
        return true;
    }
}
